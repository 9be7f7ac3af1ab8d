/*
 * Tests BaseActivity's startup through TestDevice helpers. As task root it records privacy
 * consent, keeps the screen on, registers itself with JavaToCppBridge together with a CER value
 * derived from a fingerprint, and requests permissions with request code 1. The SDK is initialized
 * only after the grant results arrive. A denial either shows a dialog or, when a rationale may be
 * shown, asks again for the ungranted permissions; a non-root instance sets nothing up.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import com.quicksdk.QuickSDK;
import com.quicksdk.notifier.InitNotifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /** Counts init reports as the game's init notifier; the last failure message is kept. */
    static class CountingInitNotifier implements InitNotifier {
        int successes;
        String failure;

        @Override
        public void onSuccess() {
            successes++;
        }

        @Override
        public void onFailed(String message, String trace) {
            failure = message;
        }
    }

    /**
     * Reads the consent flag from the preferences file the game screen writes; it is false when
     * never written.
     */
    private static boolean agreed() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE)
                .getBoolean("isAgreePrivacy", false);
    }

    @Test
    public void gameScreenSetsUpBridgeAndInitsSdkOncePermitted() throws Exception {
        CountingInitNotifier notifier = new CountingInitNotifier();
        QuickSDK.getInstance().setInitNotifier(notifier);
        // Counts creations across all activities, so a value of 1 means the game screen started
        // without relaunching itself or opening another screen.
        int[] created = new int[1];
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { created[0]++; }
            public void onActivityStarted(Activity a) {}
            public void onActivityResumed(Activity a) {}
            public void onActivityPaused(Activity a) {}
            public void onActivityStopped(Activity a) {}
            public void onActivitySaveInstanceState(Activity a, Bundle b) {}
            public void onActivityDestroyed(Activity a) {}
        });
        BaseActivity game = TestDevice.startGame().get();
        assertEquals(1, created[0]);

        assertTrue(agreed());
        assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertSame(game, JavaToCppBridge.getActivity());
        // CER is the MD5 hex of TestDevice's fingerprint.
        assertEquals(TestDevice.md5Hex(TestDevice.fingerprint()), JavaToCppBridge.getBuildConfig("CER"));
        assertEquals(1, shadowOf(game).getLastRequestedPermission().requestCode);
        assertArrayEquals(TestDevice.PERMISSIONS, shadowOf(game).getLastRequestedPermission().requestedPermissions);
        // No init yet, because the SDK waits for the permission answer.
        assertEquals(0, notifier.successes);

        // new int[6] is six zeros, each equal to PERMISSION_GRANTED, so all six count as granted
        // and init succeeds once.
        game.onRequestPermissionsResult(1, TestDevice.PERMISSIONS, new int[6]);
        assertEquals(1, notifier.successes);
    }

    @Test
    public void turnDuringPermissionRequestKeepsGameScreen() throws Exception {
        CountingInitNotifier notifier = new CountingInitNotifier();
        QuickSDK.getInstance().setInitNotifier(notifier);
        ActivityController<BaseActivity> controller = TestDevice.startGame();
        BaseActivity game = controller.get();
        Configuration turned = new Configuration(game.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The same instance must survive the turn, which requires the activity to handle the
        // change itself instead of being recreated.
        controller.configurationChange(turned);
        assertSame(game, controller.get());
        assertSame(game, JavaToCppBridge.getActivity());
        // No init either, so the turn must not count as a permission answer.
        assertEquals(0, notifier.successes);
    }

    @Test
    public void deniedShowsExitDialogOrAsksAgain() throws Exception {
        BaseActivity game = TestDevice.startGame().get();
        // Only one result is passed for the six requested permissions, and it is
        // PERMISSION_DENIED.
        int[] denied = {PackageManager.PERMISSION_DENIED};
        game.onRequestPermissionsResult(1, TestDevice.PERMISSIONS, denied);
        AlertDialog dialog = TestDevice.shownDialog();
        assertTrue(dialog.isShowing());
        assertEquals("必备权限缺失，无法正常初始化", shadowOf(dialog).getTitle().toString());
        assertEquals("确定", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

        // One permission is granted and a rationale is allowed for the two storage ones; the retry
        // then asks for the five not yet granted.
        TestDevice.grant(Manifest.permission.READ_PHONE_STATE);
        shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        game.onRequestPermissionsResult(1, TestDevice.PERMISSIONS, denied);
        assertEquals(5, shadowOf(game).getLastRequestedPermission().requestedPermissions.length);
    }

    @Test
    public void notTaskRootSetsNothingUp() throws Exception {
        // Reset first, so a true value after setup could only come from this instance.
        BaseUtils.sInited = false;
        TestDevice.signPackage();
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class);
        // Set before setup, so the check made while the activity is created sees it.
        shadowOf(controller.get()).setIsTaskRoot(false);
        BaseActivity game = controller.setup().get();
        // Nothing is written, requested or initialized when the activity is not the task root.
        assertFalse(agreed());
        assertNull(shadowOf(game).getLastRequestedPermission());
        assertFalse(BaseUtils.sInited);
    }
}
