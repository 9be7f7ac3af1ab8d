/*
 * Gives the tests a device's side of the game. It installs the test certificate /cert.der as the
 * package signature through Robolectric's package manager and grants permissions on the
 * application. It computes the fingerprint and MD5 strings the production code is expected to
 * produce, and launches BaseActivity with the bridge reset. Dialog checks go through shownDialog,
 * which runs pending main-thread work before fetching the latest AlertDialog.
 */
package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.pm.Signature;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.math.BigInteger;
import java.security.MessageDigest;

/** What a device gives the game: its signing certificate, permissions, and the game screen. */
final class TestDevice {

    /**
     * The six permissions, in the order the splash requests them; the tests compare whole arrays,
     * so the order matters.
     */
    static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * The certificate is read from the test classpath on every call; if the resource is missing,
     * the stream is null and this throws.
     */
    static byte[] certificate() throws Exception {
        return TestDevice.class.getResourceAsStream("/cert.der").readAllBytes();
    }

    /** Signs the package as a device's installer does. */
    static void signPackage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The signatures of the package info Robolectric keeps are replaced, so later package-info
        // lookups report this certificate.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(certificate())};
    }

    /**
     * Grants go to the application, so the permission checks of every activity see them.
     */
    static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** SHA-1 of the certificate as colon-separated upper-case hex pairs. */
    static String fingerprint() throws Exception {
        byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(certificate());
        StringBuilder hex = new StringBuilder();
        for (byte b : sha1) {
            // The colon goes only between pairs. Formatting a Byte with %02X treats a negative
            // value as unsigned, so each byte always gives two digits, for example -1 gives FF.
            hex.append(hex.length() == 0 ? "" : ":").append(String.format("%02X", b));
        }
        return hex.toString();
    }

    static String md5Hex(String text) throws Exception {
        // BigInteger(1, …) reads the digest as positive and drops leading zero bytes, so %032x
        // pads back to 32 digits: a digest starting 0x0a prints "0a…".
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))));
    }

    /** Starts the main game screen on a signed package, with a fresh bridge. */
    static ActivityController<BaseActivity> startGame() throws Exception {
        // Resetting sInited makes the bridge initialise again for this activity instead of keeping
        // state from an earlier test.
        BaseUtils.sInited = false;
        // Signing comes first so the certificate is in place before setup runs the activity's
        // create, start and resume.
        signPackage();
        return Robolectric.buildActivity(BaseActivity.class).setup();
    }

    static AlertDialog shownDialog() {
        // Idling lets posted work show its dialog first; the latest dialog is null when none was
        // built in this test.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
