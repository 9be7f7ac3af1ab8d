/*
 * Reads cloud-play configuration files kept under a fixed external storage folder, keyed by
 * package name, and builds JSON reports encrypted with DES for upload. getHmyLoginInfo parses the
 * package's .info JSON and decrypts its token, channel id, secret key and bid for versions 1.1.0
 * and 1.2.0. Every getHmy* accessor re-reads and re-parses that file on each call, since nothing
 * is cached. getHmyBaseUrl joins a base URL from a per-bid ext.json with the bid, the cid from a
 * separate -cid file and encoded client info. The heartbeat and pay builders encrypt JSON with the
 * configured secret key or SECRET_KEY, and return empty in the avatar environment.
 */
package com.qihoo.gamecenter.sdk.common.cloudplay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.io.File;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * 读取云游戏环境下的配置信息，并对上报数据进行加密的工具类
 */
public class HmyUtils {


    /**
     * Returns null for a null context, an empty or unparsable file, or an unlisted version such as
     * "2.0.0". An empty version or "1.0.0" returns every field as read. Versions "1.1.0" and
     * "1.2.0" decrypt four fields, and a field that fails to decrypt becomes "" instead of failing
     * the whole result. The from and payAction fields are never decrypted.
     */
    public static LoginInfo getHmyLoginInfo(Context ctx) {
        DebugLog.log("getHmyLoginInfo start ctx=" + ctx);
        if (ctx != null) {
            String info = getHmyInfoValue(ctx);
            // getHmyInfoValue returns "" rather than null on failure, so length() here is safe.
            DebugLog.log("getHmyLoginInfo info length=" + info.length());
            if (!TextUtils.isEmpty(info)) {
                try {
                    LoginInfo li = new LoginInfo();
                    JSONObject jsonObj = new JSONObject(info);
                    li.version = JsonUtil.getString(jsonObj, "version");
                    li.token = JsonUtil.getString(jsonObj, "token");
                    li.channelId = JsonUtil.getString(jsonObj, "channelid");
                    li.secretKey = JsonUtil.getString(jsonObj, "secretkey");
                    li.from = JsonUtil.getString(jsonObj, "from");
                    li.payAction = JsonUtil.getString(jsonObj, "payaction");
                    li.bid = JsonUtil.getString(jsonObj, "bid");

                    if (TextUtils.isEmpty(li.version) || "1.0.0".equalsIgnoreCase(li.version)) {
                        return li;
                    }
                    if ("1.1.0".equalsIgnoreCase(li.version) || "1.2.0".equalsIgnoreCase(li.version)) {
                        DebugLog.log("start szhmy version decry123...");
                        li.token = decryptField(li.token);
                        DebugLog.log("info decry token 是否为空？" + TextUtils.isEmpty(li.token));
                        li.channelId = decryptField(li.channelId);
                        DebugLog.log("info decry channelid=" + li.channelId);
                        li.secretKey = decryptField(li.secretKey);
                        DebugLog.log("info decry secretkey 是否为空？" + TextUtils.isEmpty(li.secretKey));
                        li.bid = decryptField(li.bid);
                        DebugLog.log("info decry bid=" + li.bid);
                        return li;
                    }
                    return null;
                } catch (Exception e) {
                }
            }
        }
        return null;
    }

    /**
     * For an empty or "1.0.0" version, any bid in the file is replaced by the fixed default.
     * Otherwise the decrypted bid is returned, which can be "". Returns "" when no login info can
     * be read.
     */
    public static String getHmyBid(Context ctx) {
        DebugLog.log("start getHmyBid...");

        LoginInfo li = getHmyLoginInfo(ctx);

        if (li != null) {

            if (TextUtils.isEmpty(li.version) || "1.0.0".equalsIgnoreCase(li.version)) {
                li.bid = "YOUR_DEFAULT_BID";
            }
            DebugLog.log("start getHmyBid bid end =" + li.bid);
            return li.bid;
        }
        return "";
    }


    /**
     * Returns "" when login info is unavailable; otherwise it returns whatever getHmyLoginInfo
     * left in secretKey, decrypted for versions 1.1.0 and 1.2.0.
     */
    public static String getHmySecretKey(Context ctx) {
        DebugLog.log("getHmySecretKey start");
        String secretKey = "";
        LoginInfo li = getHmyLoginInfo(ctx);
        if (li != null) {
            DebugLog.log("getHmySecretKey secretkey 是否为空？" + TextUtils.isEmpty(li.secretKey));
            secretKey = li.secretKey;
        }
        return secretKey;
    }

    public static String getHmyVersion(Context ctx) {
        DebugLog.log("getHmyVersion start");
        String version = "";
        LoginInfo li = getHmyLoginInfo(ctx);
        if (li != null) {
            DebugLog.log("getHmyVersion end =" + li.version);
            version = li.version;
        }
        return version;
    }

    public static String getHmyChannelId(Context ctx) {
        DebugLog.log("getHmyChannelValue start");
        String channelId = "";
        LoginInfo li = getHmyLoginInfo(ctx);
        if (li != null) {
            DebugLog.log("getHmyChannelValue channelid=" + li.channelId);
            channelId = li.channelId;
        }
        return channelId;
    }

    /**
     * Returns the payaction value as read, because it is never decrypted for any version.
     */
    private static String getHmyPayAction(Context ctx) {
        DebugLog.log("getHmyPayAction start");
        String payAction = "";
        LoginInfo li = getHmyLoginInfo(ctx);
        if (li != null) {
            DebugLog.log("getHmyPayAction payaction=" + li.payAction);
            payAction = li.payAction;
        }
        return payAction;
    }


    /**
     * For example, bid "b1" and cid "c9" give "/sdcard/hmcp-apkinfos/b1/c9-ext.json". The bid and
     * the cid each cause a separate file read.
     */
    private static String getHmyExtJsonPath(Context ctx) {
        String bid = getHmyBid(ctx);
        DebugLog.log("start getHmyExtjsonPath bid=" + bid);
        return HYINFO_PATH_COMMON + bid + "/" + getHmyCid(ctx) + "-ext.json";
    }

    /**
     * Returns "" when the ext file is empty, lacks baseUrl, or any step throws. Otherwise it
     * appends "/messageService/send/<bid>/<cid>/<encoded client info>" to the base, since
     * File.separator is "/" on Android. Note that bid and cid are read again here rather than
     * reused from the path lookup.
     */
    public static String getHmyBaseUrl(Context ctx) {
        DebugLog.log("===========getHmyBaseUrl start=========" + ctx);
        String baseUrl = "";
        try {
            String baseUrlFilePath = getHmyExtJsonPath(ctx);
            DebugLog.log("===========getHmyBaseUrl baseUrlFilePath=========" + baseUrlFilePath);
            String baseUrl_jsonValue = SdkUtils.readFile(baseUrlFilePath);
            DebugLog.log("===========getHmyBaseUrl baseUrlFilePath jsonContent=========" + baseUrl_jsonValue);
            if (!TextUtils.isEmpty(baseUrl_jsonValue)) {
                JSONObject jsonObj = new JSONObject(baseUrl_jsonValue);
                baseUrl = JsonUtil.getString(jsonObj, "baseUrl");
                DebugLog.log("===jsonContent 解析 baseUrl=" + baseUrl);
                if (TextUtils.isEmpty(baseUrl)) {
                    return "";
                }
                String info = SdkUtils.getClientInfo(ctx);
                String BASE64Info = EncodeUtil.encode(info);
                String bid = getHmyBid(ctx);
                DebugLog.log("getHmyBaseUrl bid=" + bid);
                baseUrl += "/messageService/send/" + bid + File.separator + getHmyCid(ctx) + File.separator + BASE64Info;
                DebugLog.log("getHmyBaseUrl final url temp = " + baseUrl);
            }
        } catch (Exception e) {
        }
        // Trims only the outer whitespace of the combined URL.
        return baseUrl.trim();
    }

    /**
     * If getPackageName throws, the package part is empty and the path becomes
     * "/sdcard/hmcp-apkinfos/-cid".
     */
    private static String getHmyCidPath(Context ctx) {
        String packageName = "";
        try {
            packageName = ctx.getPackageName();
        } catch (Exception e) {

        }
        String cidFilePath = HYINFO_PATH_COMMON + packageName + "-cid";
        return cidFilePath;
    }

    /**
     * Keeps only the first comma-separated token, trimmed; for example, " c9 ,x" gives "c9". A
     * missing file or a failed read leaves "".
     */
    public static String getHmyCid(Context ctx) {
        DebugLog.log("===========getHmyCidValue start=========" + ctx);
        String CID_value = "";
        try {
            String cidFilePath = getHmyCidPath(ctx);
            DebugLog.log("===========getHmyCidValue cidFilePath=========" + cidFilePath);
            String cidStr = SdkUtils.readFile(cidFilePath);
            DebugLog.log("===========getHmyCidValue cidFilePath cidStr=========" + cidStr);
            String[] cidStrArr = cidStr.split(",");
            if (cidStrArr != null && cidStrArr.length > 0) {
                CID_value = cidStrArr[0].trim();
            }
        } catch (Exception e) {
        }
        DebugLog.log("===========getHmyCidValue cidFilePath cid value =========" + CID_value.trim());
        return CID_value.trim();
    }

    /**
     * For example, package "com.a.b" gives "/sdcard/hmcp-apkinfos/com.a.b.info".
     */
    private static String getHmyInfoPath(Context ctx) {
        String packageName = "";
        try {
            packageName = ctx.getPackageName();
        } catch (Exception e) {

        }
        String hmyInfoPath = HYINFO_PATH_COMMON + packageName + ".info";

        DebugLog.log("pkg getHmyInfoPath hmyInfoPath =" + hmyInfoPath);
        return hmyInfoPath;
    }

    /**
     * Never returns null: any failure, including a null read that makes trim() throw, leaves "".
     */
    private static String getHmyInfoValue(Context ctx) {
        String info = "";
        try {
            String infoFilePath = getHmyInfoPath(ctx);
            DebugLog.log("getHmyInfoValue infoFilePath=" + infoFilePath);
            info = SdkUtils.readFile(infoFilePath).trim();
            DebugLog.log("getHmyInfoValue 11info length=" + info.length());
        } catch (Exception e) {
        }
        return info;
    }

    /**
     * putOpt skips null values. If a getter throws while gameinfo is being filled, nothing has
     * been put yet and the result is "{}". A failure inside otherinfo still keeps gameinfo.
     */
    private static String buildHeartbeatInfo(Activity ctx) {
        JSONObject json = new JSONObject();
        try {
            JSONObject gameInfo = new JSONObject();
            gameInfo.putOpt("g_timestamps", System.currentTimeMillis());
            gameInfo.putOpt("g_pkgname", SdkUtils.getPkgName(ctx));
            gameInfo.putOpt("g_appname", SdkUtils.getAppName(ctx));
            gameInfo.putOpt("g_gamever", SdkUtils.getGameVersion(ctx));
            gameInfo.putOpt("g_appkey", SdkUtils.getAppKey(ctx));
            gameInfo.putOpt("g_sdkver", SdkUtils.getSdkVersion());
            json.put("gameinfo", gameInfo);


            JSONObject otherinfo = new JSONObject();
            otherinfo.putOpt("o_m2", SdkUtils.getM2(ctx));
            otherinfo.putOpt("o_nettype", String.valueOf(SdkUtils.getNetType(ctx)));
            json.put("otherinfo", otherinfo);

        } catch (Throwable e) {
            SdkLog.error(TAG, e);
        }
        return json.toString();
    }

    /**
     * 心跳上报  - 加密数据
     *
     * @param ctx
     */
    public static String getHeartbeatPayload(Activity ctx) {
        // Returns "" in the avatar environment before building or reading anything. Otherwise it
        // encrypts the heartbeat JSON with the configured key or the fallback key.
        if (EmulatorDetector.isAvatarEnv()) {
            return "";
        }
        DebugLog.log(" 定时心跳 postToHmyMsg ");
        String info = buildHeartbeatInfo(ctx);
        DebugLog.log("上传心跳信息加密前：" + info);
        String secretKey = getHmySecretKey(ctx);
        if (TextUtils.isEmpty(secretKey)) {
            secretKey = SECRET_KEY;
        }
        // The variable now holds ciphertext. encryptString returns "" on any failure, so callers
        // cannot tell a failure from an empty payload.
        secretKey = encryptString(info, secretKey);
        DebugLog.log("上传信息加密后：" + secretKey);
        return secretKey;
    }

    /**
     * Empty input returns "" without reading the configuration. Otherwise it uses the same key
     * choice as the heartbeat.
     */
    static public String encryptForHmy(Context ctx, String info) {
        DebugLog.log("加密前=" + info);

        if (TextUtils.isEmpty(info)) {
            return "";
        }

        String secretKey = getHmySecretKey(ctx);
        if (TextUtils.isEmpty(secretKey)) {
            secretKey = SECRET_KEY;
        }

        secretKey = encryptString(info, secretKey);
        DebugLog.log("加密后=" + secretKey);

        return secretKey;
    }

    /**
     * Builds the same gameinfo and otherinfo as the heartbeat, plus a leading phone_assistant
     * object with pay set to 1.
     */
    private static String buildPayInfoJson(Context ctx) {
        JSONObject json = new JSONObject();
        try {

            JSONObject paydo = new JSONObject();
            paydo.putOpt("pay", 1);
            json.put("phone_assistant", paydo);


            JSONObject gameInfo = new JSONObject();
            gameInfo.putOpt("g_timestamps", System.currentTimeMillis());
            gameInfo.putOpt("g_pkgname", SdkUtils.getPkgName(ctx));
            gameInfo.putOpt("g_appname", SdkUtils.getAppName(ctx));
            gameInfo.putOpt("g_gamever", SdkUtils.getGameVersion(ctx));
            gameInfo.putOpt("g_appkey", SdkUtils.getAppKey(ctx));
            gameInfo.putOpt("g_sdkver", SdkUtils.getSdkVersion());
            json.put("gameinfo", gameInfo);


            JSONObject otherinfo = new JSONObject();
            otherinfo.putOpt("o_m2", SdkUtils.getM2(ctx));
            otherinfo.putOpt("o_nettype", String.valueOf(SdkUtils.getNetType(ctx)));
            json.put("otherinfo", otherinfo);

        } catch (Throwable e) {
            SdkLog.error(TAG, e);
        }
        return json.toString();
    }

    public static String getEncryptedPayInfo(Context ctx) {
        // Returns "" in the avatar environment before any configuration or JSON is built.
        if (EmulatorDetector.isAvatarEnv()) {
            return "";
        }
        DebugLog.log("上传支付心跳的 数据 postToHmyPayMsg start");
        String info = buildPayInfoJson(ctx);
        DebugLog.log("上传信息加密前：" + info);
        DebugLog.log("上传信息加密前length：" + info.length());
        String secretKey = getHmySecretKey(ctx);
        if (TextUtils.isEmpty(secretKey)) {
            secretKey = SECRET_KEY;
        }
        DebugLog.log("上传信息加密的key length：" + secretKey.length());

        String dpInfo = encryptString(info, secretKey);
        DebugLog.log("上传信息加密后end：" + dpInfo);
        DebugLog.log("上传信息加密后length：" + dpInfo.length());

        return dpInfo;
    }

    /**
     * 检查是否可以支付
     *
     * @param ctx
     * @return -1：非空环境  0：不可以支付   1: 可以支付
     */
    public static int checkPayAction(Context ctx, boolean isClientRun, String pkgPath) {
        // Returns -1 before reading any configuration when the host is not cloud-play. Otherwise
        // it returns 1 only for a payaction of exactly "1", and 0 for anything else, including a
        // missing file.
        if (!EmulatorDetector.isCloudPlayHost(pkgPath, isClientRun)) {
            return -1;
        }

        String payAction = getHmyPayAction(ctx);
        getHmyVersion(ctx);

        if ("1".equals(payAction)) {
            //只有配置了payaction=1 才能调用 支付心跳的接口
            return 1;
        } else {
            return 0;
        }
    }


    /**
     * Log tag used by the error paths in this class.
     */
    private static String TAG = "HmyUtils";

    /**
     * Fallback encryption key, used whenever the configuration yields an empty secret key.
     */
    private static final String SECRET_KEY = "YOUR_KEY";

    /**
     * Base folder that ends with a slash, so callers append file names directly.
     */
    private static final String HYINFO_PATH_COMMON = "/sdcard/hmcp-apkinfos/";


    /**
     * Holds the fields as parsed from the info JSON. After getHmyLoginInfo, token, channelId,
     * secretKey and bid are decrypted for versions 1.1.0 and 1.2.0.
     */
    public static class LoginInfo {
        public String token = null;
        public String version = null;
        public String channelId = null;
        public String secretKey = null;
        public String from = null;

        public String payAction = null;

        public String bid = null;
    }


    /**
     * An empty input or any decryption failure yields "".
     */
    private static String decryptField(String field) {
        String result = "";
        if (!TextUtils.isEmpty(field)) {
            try {
                result = decryptString(field, "KEY_HERE");
            } catch (Exception e) {
            }
        }
        return result;
    }


    /**
     * The same key bytes serve as both the DES key and the CBC IV. Because a DES/CBC IV must be 8
     * bytes, a key of any other length makes init throw, and the method then returns null. It also
     * returns null for null or empty data.
     */
    public static byte[] encryptDes(byte[] data, byte[] key) {
        byte[] encryptedBytes = null;
        if (data != null && data.length > 0) {
            try {
                IvParameterSpec iv = new IvParameterSpec(key);
                SecretKeySpec keySpec = new SecretKeySpec(key, "DES");
                Cipher encryptCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                encryptCipher.init(Cipher.ENCRYPT_MODE, keySpec, iv);
                encryptedBytes = encryptCipher.doFinal(data);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return encryptedBytes;
    }

    /**
     * Uses the platform default charset for both strings and Base64-encodes the cipher bytes. Any
     * throwable, including one caused by a null result from encryptDes, yields "".
     */
    public static String encryptString(String data, String key) {
        String encryptedString = "";
        if (!TextUtils.isEmpty(data) && !TextUtils.isEmpty(key)) {
            try {
                encryptedString = new String(Base64Codec.encode(encryptDes(data.getBytes(), key.getBytes()), 0));
            } catch (Throwable e) {
                SdkLog.error(TAG, "", e);
            }
        }
        return encryptedString;
    }

    /**
     * When decryptDes returns null, building the String throws a NullPointerException, which is
     * caught and yields "".
     */
    public static String decryptString(String data, String key) {
        String decryptedString = "";
        if (!TextUtils.isEmpty(data) && !TextUtils.isEmpty(key)) {
            try {
                // decryptDes decodes Base64 once more on its own
                decryptedString = new String(decryptDes(Base64Codec.decode(data.getBytes(), 0), key.getBytes()));
            } catch (Throwable e) {
            }
        }
        return decryptedString;
    }

    /**
     * Returns null for null or empty data, invalid Base64, a key that is not 8 bytes, or bad
     * padding.
     */
    public static byte[] decryptDes(byte[] data, byte[] key) {
        byte[] decryptBytes = null;
        try {
            if (data != null && data.length > 0) {
                byte[] bytesrc = Base64Codec.decode(data, 0);
                IvParameterSpec iv = new IvParameterSpec(key);
                SecretKeySpec keySpec = new SecretKeySpec(key, "DES");
                Cipher decryptCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                decryptCipher.init(Cipher.DECRYPT_MODE, keySpec, iv);
                decryptBytes = decryptCipher.doFinal(bytesrc);
            }
        } catch (Throwable e) {
        }
        return decryptBytes;
    }


}
