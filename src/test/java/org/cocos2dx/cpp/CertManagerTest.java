/*
 * Checks that CertManager reads the certificate TestDevice.signPackage installed. Its fingerprint
 * is the colon-separated SHA-1 of that certificate, getCer is the MD5 hex of that fingerprint, and
 * checkSHA1 compares realCer with that MD5.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CertManagerTest {

    @Test
    public void fingerprintAndCheckFollowTheSigningCertificate() throws Exception {
        // Signing must come before init so the package info already carries the certificate.
        TestDevice.signPackage();
        CertManager cert = new CertManager();
        cert.init(Robolectric.buildActivity(Activity.class).get());

        String fingerprint = cert.getCertFingerprint();
        assertEquals(TestDevice.fingerprint(), fingerprint);
        // 20 SHA-1 bytes give 20 two-digit pairs plus 19 colons: 40 + 19 = 59.
        assertEquals(59, fingerprint.length());
        assertEquals(TestDevice.md5Hex(fingerprint), cert.getCer());

        assertFalse(cert.checkSHA1());
        // Surrounding space and a newline still match, so checkSHA1 does not require an exact
        // string.
        cert.realCer = " " + TestDevice.md5Hex(fingerprint) + "\n";
        assertTrue(cert.checkSHA1());
        cert.realCer = TestDevice.md5Hex("another");
        assertFalse(cert.checkSHA1());
    }
}
