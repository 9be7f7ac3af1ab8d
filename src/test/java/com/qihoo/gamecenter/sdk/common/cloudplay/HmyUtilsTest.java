/*
 * Robolectric tests for HmyUtils, which reads a per-package <pkg>.info JSON file from a fixed
 * directory on external storage. The file's version decides how its fields are stored: 1.0.0 in
 * clear text, 1.1.0 DES-encrypted and Base64-encoded twice, while 2.0.0 yields no login info.
 * Helpers write the files and record them so the @After hook can delete them; des and decrypt
 * rebuild the cipher on the JVM to check what HmyUtils emits. Reports are encrypted with the info
 * file's secretkey when one exists, and otherwise with a built-in key.
 */
package com.qihoo.gamecenter.sdk.common.cloudplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class HmyUtilsTest {

    /**
     * Absolute path, so the files land outside any per-test temporary directory and must be
     * removed by hand.
     */
    private static final String DIR = "/sdcard/hmcp-apkinfos/";
    private final Activity ctx = Robolectric.buildActivity(Activity.class).get();
    private final String pkg = ctx.getPackageName();
    /**
     * Every file written through write, in order; payActionOnlyOnCloudHost uses the first entry as
     * its host path.
     */
    private final List<File> written = new ArrayList<>();

    /** Writes a file on the device's storage; it is removed after the test. */
    private void write(String name, String text) throws Exception {
        File file = new File(DIR + name);
        // mkdirs also creates subfolders in the name, such as the bid folder that holds the ext
        // file.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        written.add(file);
    }

    /**
     * All fields except channelid are passed in, and channelid is always ch1. A second call
     * overwrites the same <pkg>.info file.
     */
    private void info(String version, String token, String secretKey, String payAction, String bid) throws Exception {
        write(pkg + ".info", new JSONObject().put("version", version).put("token", token).put("channelid", "ch1")
                .put("secretkey", secretKey).put("payaction", payAction).put("bid", bid).toString());
    }

    @After
    public void removeFiles() {
        // Also called mid-test to simulate a missing info file. The list is not cleared, so the
        // later @After call repeats the deletes, which then just return false.
        for (File file : written) {
            file.delete();
        }
    }

    private static byte[] des(int mode, byte[] data, String key) throws Exception {
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        // The same key bytes serve as the CBC IV, which must match the 8-byte DES block, so every
        // key used here is exactly 8 UTF-8 bytes.
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(k, "DES"), new IvParameterSpec(k));
        return cipher.doFinal(data);
    }

    private static String decrypt(String payload, String key) throws Exception {
        // The MIME decoder skips line breaks, so payloads wrapped at 76 characters still decode.
        return new String(des(Cipher.DECRYPT_MODE, Base64.getMimeDecoder().decode(payload), key), StandardCharsets.UTF_8);
    }

    /** A field as version 1.1.0 stores it: DES under the field key, Base64 twice. */
    private static String encryptedField(String value) throws Exception {
        Base64.Encoder b64 = Base64.getEncoder();
        // Encrypts, Base64-encodes, then encodes the Base64 bytes again. For example, "tok2" pads
        // to one 8-byte block, which becomes 12 characters after the first pass and 16 after the
        // second.
        return b64.encodeToString(b64.encode(des(Cipher.ENCRYPT_MODE, value.getBytes(StandardCharsets.UTF_8), "KEY_HERE")));
    }

    @Test
    public void loginInfoDependsOnVersion() throws Exception {
        info("1.0.0", "tok", "abcdefgh", "1", "b7");
        HmyUtils.LoginInfo plain = HmyUtils.getHmyLoginInfo(ctx);
        assertEquals("tok", plain.token);
        assertEquals("ch1", HmyUtils.getHmyChannelId(ctx));
        assertEquals("abcdefgh", HmyUtils.getHmySecretKey(ctx));
        assertEquals("1.0.0", HmyUtils.getHmyVersion(ctx));
        // Under 1.0.0, getHmyBid ignores the stored b7 and answers a fixed default.
        assertEquals("YOUR_DEFAULT_BID", HmyUtils.getHmyBid(ctx));

        // Overwrites the same info file, so HmyUtils must re-read it rather than keep the earlier
        // values.
        info("1.1.0", encryptedField("tok2"), encryptedField("hgfedcba"), "1", encryptedField("b8"));
        HmyUtils.LoginInfo decrypted = HmyUtils.getHmyLoginInfo(ctx);
        assertEquals("tok2", decrypted.token);
        assertEquals("hgfedcba", decrypted.secretKey);
        // Under 1.1.0 the bid is decrypted from the file instead of defaulting.
        assertEquals("b8", HmyUtils.getHmyBid(ctx));

        info("2.0.0", "tok", "abcdefgh", "1", "b7");
        assertNull(HmyUtils.getHmyLoginInfo(ctx));
        removeFiles();
        assertNull(HmyUtils.getHmyLoginInfo(ctx));
        // Without an info file the bid is empty, not the default that 1.0.0 gives.
        assertEquals("", HmyUtils.getHmyBid(ctx));
    }

    @Test
    public void baseUrlFromCidAndExtFile() throws Exception {
        info("1.0.0", "tok", "abcdefgh", "1", "b7");
        // The cid file holds comma-separated ids with spaces; the first id is trimmed, so " c1
        // ,c2" gives c1.
        write(pkg + "-cid", " c1 ,c2");
        assertEquals("c1", HmyUtils.getHmyCid(ctx));
        // No <bid>/<cid>-ext.json exists yet, so there is no base URL.
        assertEquals("", HmyUtils.getHmyBaseUrl(ctx));

        write("YOUR_DEFAULT_BID/c1-ext.json", "{\"baseUrl\":\"http://localhost:8080\"}");
        String url = HmyUtils.getHmyBaseUrl(ctx);
        // URL layout: baseUrl, then /messageService/send/, the bid, the cid and a slash, followed
        // by Base64 of a client-info JSON.
        String prefix = "http://localhost:8080/messageService/send/YOUR_DEFAULT_BID/c1/";
        assertTrue(url, url.startsWith(prefix));
        // The suffix decodes with the basic decoder, which rejects line breaks, so it must be one
        // unwrapped line.
        JSONObject client = new JSONObject(new String(Base64.getDecoder().decode(url.substring(prefix.length())), StandardCharsets.UTF_8));
        assertEquals(pkg, client.getString("pkgname"));
    }

    @Test
    public void payActionOnlyOnCloudHost() throws Exception {
        info("1.0.0", "tok", "abcdefgh", "1", "b7");
        String host = written.get(0).getPath();
        // Answers -1 when the host path is absent, and otherwise the info file's payaction: "1"
        // gives 1 and "0" gives 0.
        assertEquals(-1, HmyUtils.checkPayAction(ctx, true, host + ".none"));
        assertEquals(1, HmyUtils.checkPayAction(ctx, true, host));
        info("1.0.0", "tok", "abcdefgh", "0", "b7");
        assertEquals(0, HmyUtils.checkPayAction(ctx, true, host));
    }

    @Test
    public void reportsAreEncryptedWithInfoKeyElseBuiltIn() throws Exception {
        // With no info file the text is encrypted under the built-in key, and empty text stays
        // empty instead of being encrypted.
        assertEquals("abc", decrypt(HmyUtils.encryptForHmy(ctx, "abc"), "YOUR_KEY"));
        assertEquals("", HmyUtils.encryptForHmy(ctx, ""));

        info("1.0.0", "tok", "abcdefgh", "1", "b7");
        // With an info file, its secretkey abcdefgh is used instead; the heartbeat nests game
        // facts under gameinfo with g_-prefixed keys.
        JSONObject game = new JSONObject(decrypt(HmyUtils.getHeartbeatPayload(ctx), "abcdefgh")).getJSONObject("gameinfo");
        assertEquals(pkg, game.getString("g_pkgname"));
        assertEquals("地牢求生2", game.getString("g_appname"));
        assertEquals("1.0", game.getString("g_gamever"));
        assertEquals("YOUR_APP_KEY", game.getString("g_appkey"));
        // The pay info carries the info file's payaction as phone_assistant.pay, here 1, next to
        // the same gameinfo.
        JSONObject pay = new JSONObject(decrypt(HmyUtils.getEncryptedPayInfo(ctx), "abcdefgh"));
        assertEquals(1, pay.getJSONObject("phone_assistant").getInt("pay"));
        assertEquals(pkg, pay.getJSONObject("gameinfo").getString("g_pkgname"));
    }

    @Test
    public void decryptionDecodesBase64OnceMoreThanEncryption() {
        String once = HmyUtils.encryptString("secret", "abcdefgh");
        String twice = Base64.getEncoder().encodeToString(once.getBytes(StandardCharsets.UTF_8));
        // encryptString Base64-encodes once, while decryptString expects a second Base64 layer, as
        // in the 1.1.0 fields; given the single-encoded text it answers "" rather than throwing.
        assertEquals("secret", HmyUtils.decryptString(twice, "abcdefgh"));
        assertEquals("", HmyUtils.decryptString(once, "abcdefgh"));
    }
}
