/*
 * Derives a fingerprint of the app's signing certificate and compares a digest of it with an
 * expected value. init must supply the activity first, because getCertFingerprint reads the
 * package manager through it. getCertFingerprint hashes the first signature's X.509 encoding with
 * SHA-1 and formats the hash as colon-separated uppercase hex; getCer and checkSHA1 both pass that
 * trimmed string to EncryptUtil.md5. Exceptions along the way are printed, and the variable that
 * step should have filled stays null.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class CertManager {

    Activity activity;
    String cer;
    /**
     * The expected digest that checkSHA1 compares against; when it is null the check logs an error
     * and fails.
     */
    String realCer;
    void init(Activity activity) {
        this.activity = activity;
    }
    public String getCertFingerprint() {
        PackageManager pm = activity.getPackageManager();
        String packageName = activity.getPackageName();
        int flags = PackageManager.GET_SIGNATURES;
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Signature[] signatures = packageInfo.signatures;
        // Only the first signature is used, even if the package reports several.
        byte[] cert = signatures[0].toByteArray();
        InputStream input = new ByteArrayInputStream(cert);
        CertificateFactory cf = null;
        try {
            cf = CertificateFactory.getInstance("X509");
        } catch (Exception e) {
            e.printStackTrace();
        }
        X509Certificate c = null;
        try {
            c = (X509Certificate) cf.generateCertificate(input);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String hexString = null;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] digest = md.digest(c.getEncoded());
            hexString = byte2HexFormatted(digest);
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (CertificateEncodingException e) {
            e.printStackTrace();
        }
        return hexString;
    }
    private String byte2HexFormatted(byte[] arr) {
        StringBuilder str = new StringBuilder(arr.length * 2);
        for (int i = 0; i < arr.length; i++) {
            // Bytes are sign-extended, so -1 gives "ffffffff" and only its last two characters are
            // kept, while 10 gives "a" and is padded to "0a"; the bytes {10, -1} thus become
            // "0A:FF".
            String h = Integer.toHexString(arr[i]);
            int l = h.length();
            if (l == 1)
                h = "0" + h;
            if (l > 2)
                h = h.substring(l - 2, l);
            str.append(h.toUpperCase());
            // The separator goes only between bytes, never after the last one.
            if (i < (arr.length - 1))
                str.append(':');
        }
        return str.toString();
    }

    public String getCer() {
        Log.d("CertManager" , "getCer: " +getCertFingerprint());
         return EncryptUtil.md5(getCertFingerprint().trim());
    }

    /**
     * Recomputes the digest on each call and keeps it in cer; both sides are trimmed, then
     * compared exactly and case-sensitively.
     */
    public boolean checkSHA1() {
        if (realCer != null) {
            String cerFinger = getCertFingerprint();
            cer = EncryptUtil.md5(cerFinger.trim());
            realCer = realCer.trim();
            if (cer.equals(realCer)) {
                return true;
            }
        }

        else
        {
            Log.e("CertManager", "未给定真实的签名 SHA-1 值");

        }
        return false;
    }

}
