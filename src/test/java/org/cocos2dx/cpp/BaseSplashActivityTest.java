/*
 * Drives BaseSplashActivity under Robolectric through its agreement dialogs and its permission
 * requests, with TestDevice supplying grants, signing and the latest shown dialog. The boolean
 * "isAgreePrivacy" in the engine's "Cocos2dxPrefsFile" preferences picks the path. When it is
 * unset, launch shows the agreement dialog, then a confirm dialog whose checkbox must be ticked
 * before BaseActivity starts. When it is set, the splash skips the dialogs and goes straight to
 * checking permissions. Each test reads dialogs only after TestDevice.shownDialog has idled the
 * main looper, so work the activity posted has run first.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.CheckBox;

import com.frozenfrog.DungeonSurvival.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BaseSplashActivityTest {

    /**
     * AlertDialog has no public getter for its title, so the title is read through the Robolectric
     * shadow.
     */
    private static String title(AlertDialog dialog) {
        return shadowOf(dialog).getTitle().toString();
    }

    /**
     * Clicking goes through the button's own listener, as a tap would. The dialog must already be
     * showing, because its buttons exist only after it has been created.
     */
    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
    }

    @Test
    public void launchShowsAgreementDialog() {
        Robolectric.buildActivity(BaseSplashActivity.class).setup();
        AlertDialog dialog = TestDevice.shownDialog();
        assertTrue(dialog.isShowing());
        assertEquals("声明与条款", title(dialog));
        // The positive button of the agreement dialog is exit and the negative one is continue, so
        // the rest of this class uses BUTTON_NEGATIVE to move forward.
        assertEquals("退出", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("继续", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void firstRunNeedsTickedBoxToOpenGame() {
        BaseSplashActivity splash = Robolectric.buildActivity(BaseSplashActivity.class).setup().get();
        // Continue on the agreement opens the confirm dialog, whose checkbox starts unticked.
        click(TestDevice.shownDialog(), AlertDialog.BUTTON_NEGATIVE);
        AlertDialog confirm = TestDevice.shownDialog();
        assertEquals("请确认声明与条款", title(confirm));
        assertFalse(((CheckBox) confirm.findViewById(R.id.my_checkbox)).isChecked());

        // Continue while the box is unticked gives a toast asking for the tick and shows the
        // confirm dialog again. No activity is started.
        click(confirm, AlertDialog.BUTTON_NEGATIVE);
        AlertDialog again = TestDevice.shownDialog();
        assertEquals("您需要先勾选单选框后，才能继续游戏", ShadowToast.getTextOfLatestToast());
        assertEquals("请确认声明与条款", title(again));
        assertNull(shadowOf(splash).getNextStartedActivity());

        // On the confirm dialog the positive button goes back to the agreement dialog rather than
        // leaving.
        click(again, AlertDialog.BUTTON_POSITIVE);
        AlertDialog agreement = TestDevice.shownDialog();
        assertEquals("声明与条款", title(agreement));

        click(agreement, AlertDialog.BUTTON_NEGATIVE);
        AlertDialog last = TestDevice.shownDialog();
        ((CheckBox) last.findViewById(R.id.my_checkbox)).setChecked(true);
        // With the box ticked, continue starts BaseActivity and finishes the splash.
        click(last, AlertDialog.BUTTON_NEGATIVE);
        // The result is ignored; the call only idles the looper so the posted start runs before it
        // is checked.
        TestDevice.shownDialog();
        assertEquals(BaseActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void returningPlayerSkipsDialogsAndChecksPermissions() throws Exception {
        // Opening the game leaves "isAgreePrivacy" true, which the next splash reads to skip the
        // dialogs.
        TestDevice.startGame();
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).getBoolean("isAgreePrivacy", false));

        // With all six permissions already granted, a returning player's splash opens the game
        // directly and shows no dialog.
        TestDevice.grant(TestDevice.PERMISSIONS);
        BaseSplashActivity granted = Robolectric.buildActivity(BaseSplashActivity.class).setup().get();
        TestDevice.shownDialog();
        assertEquals(BaseActivity.class.getName(), shadowOf(granted).getNextStartedActivity().getComponent().getClassName());
        assertNull(TestDevice.shownDialog());
    }

    @Test
    public void permissionResultOpensGameAsksAgainOrExplains() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the flag is stored before setup creates the splash.
        app.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).edit().putBoolean("isAgreePrivacy", true).commit();
        BaseSplashActivity splash = Robolectric.buildActivity(BaseSplashActivity.class).setup().get();
        TestDevice.shownDialog();
        // With nothing granted, the splash asks for all of PERMISSIONS in their order, using
        // request code 1, and shows no dialog.
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(TestDevice.PERMISSIONS, request.requestedPermissions);
        assertNull(TestDevice.shownDialog());

        // A fresh int array is all zeros and PERMISSION_GRANTED is 0, so this reports six grants,
        // and the game opens.
        int[] granted = new int[6];
        splash.onRequestPermissionsResult(1, TestDevice.PERMISSIONS, granted);
        assertEquals(BaseActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // This results array is shorter than the names it comes with. The expectations below
        // follow what the device has granted, not this array.
        int[] denied = {PackageManager.PERMISSION_DENIED};
        String[] storage = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // After the three network grants, the permissions still missing from PERMISSIONS are
        // exactly the three in storage.
        TestDevice.grant(Manifest.permission.INTERNET, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_NETWORK_STATE);
        // While a rationale may be shown for every missing permission, a denial makes the splash
        // ask again for all three, without a dialog.
        for (String permission : storage) {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        splash.onRequestPermissionsResult(1, storage, denied);
        assertArrayEquals(storage, shadowOf(splash).getLastRequestedPermission().requestedPermissions);
        assertNull(TestDevice.shownDialog());

        // Once READ_PHONE_STATE no longer offers a rationale, the same denial shows the "missing
        // required permissions" dialog with an OK button instead of asking.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, false);
        splash.onRequestPermissionsResult(1, storage, denied);
        AlertDialog dialog = TestDevice.shownDialog();
        assertEquals("缺失必备权限", title(dialog));
        assertEquals("确定", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

        // With READ_PHONE_STATE granted, only storage[1] and storage[2] are requested again:
        // READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE.
        TestDevice.grant(Manifest.permission.READ_PHONE_STATE);
        splash.onRequestPermissionsResult(1, storage, denied);
        assertArrayEquals(Arrays.copyOfRange(storage, 1, 3), shadowOf(splash).getLastRequestedPermission().requestedPermissions);
    }
}
