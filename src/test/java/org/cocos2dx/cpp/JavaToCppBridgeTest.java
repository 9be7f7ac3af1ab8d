/*
 * Starts the game with TestDevice.startGame and calls JavaToCppBridge's static methods as native
 * code would. These cover the build-config lookup, the safe area, the dp-to-px conversion, the
 * clipboard, QuickSDK init and the permission helpers. Every call needs a started BaseActivity
 * behind it.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;

import com.quicksdk.QuickSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class JavaToCppBridgeTest {

    @Test
    @Config(qualifiers = "w640dp-h360dp-440dpi")
    public void nativeGameReadsConfigAndCallsHelpers() throws Exception {
        BaseActivity game = TestDevice.startGame().get();
        assertEquals("release", JavaToCppBridge.getBuildConfig("BUILD_TYPE"));
        assertEquals("quick", JavaToCppBridge.getBuildConfig("FLAVOR"));
        assertEquals("1", JavaToCppBridge.getBuildConfig("IS_QUICK_INIT"));
        // An unknown key gives an empty string, not null.
        assertEquals("", JavaToCppBridge.getBuildConfig("NO_SUCH_KEY"));
        // CER equals the MD5 hex of the signing fingerprint, the same value CertManager.getCer
        // gives.
        assertEquals(TestDevice.md5Hex(TestDevice.fingerprint()), JavaToCppBridge.getBuildConfig("CER"));
        int width = game.getResources().getDisplayMetrics().widthPixels;
        // The safe area is reported as "left:right". With no notch it starts at 0.0 and ends at
        // the full pixel width.
        assertEquals("0.0:" + (float) width, JavaToCppBridge.getBuildConfig("GetSafeArea"));
        assertEquals(82, JavaToCppBridge.Tran_dpTo_px(30));

        JavaToCppBridge.setClipBord("invite-code");
        // A string of only spaces leaves the earlier clip in place.
        JavaToCppBridge.setClipBord("   ");
        // The clip is read only after the main looper has run any work the bridge posted there.
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite-code", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("unhandle case getClipBord", JavaToCppBridge.getClipBord());

        // The notifier's successes count must reach exactly 1 after one tryInitQuickSDK.
        BaseActivityTest.CountingInitNotifier notifier = new BaseActivityTest.CountingInitNotifier();
        QuickSDK.getInstance().setInitNotifier(notifier);
        JavaToCppBridge.tryInitQuickSDK();
        assertEquals(1, notifier.successes);
    }

    @Test
    public void permissionHelpersRequestOnlyWhatIsMissing() throws Exception {
        BaseActivity game = TestDevice.startGame().get();
        String[] needed = {android.Manifest.permission.INTERNET};
        JavaToCppBridge.setNeedPermission(needed);
        // The array is changed after being handed over, yet the request below still names
        // INTERNET, so the bridge keeps its own copy.
        needed[0] = android.Manifest.permission.READ_PHONE_STATE;
        assertFalse(JavaToCppBridge.isPermissionOK(game));
        // true here means a request was made, because INTERNET is still missing.
        assertTrue(JavaToCppBridge.requestPermissionIfNecessary());
        assertEquals(android.Manifest.permission.INTERNET, shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);

        TestDevice.grant(android.Manifest.permission.INTERNET);
        assertTrue(JavaToCppBridge.isPermissionOK(game));
        // Once everything needed is granted, no request is made and false is returned.
        assertFalse(JavaToCppBridge.requestPermissionIfNecessary());
    }
}
