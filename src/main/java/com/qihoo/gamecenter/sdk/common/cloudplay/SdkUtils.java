/*
 * Gathers package, manifest and device facts from an Android Context, and getClientInfo bundles
 * five of them into one JSON string. Each lookup falls back to an empty string when the package is
 * not found or the manifest lacks the meta-data. getNetType and readFile serve callers that need
 * the network type or a file's text.
 */
package com.qihoo.gamecenter.sdk.common.cloudplay;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import org.cocos2dx.cpp.EncryptUtil;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Facts about the game and the device for the cloud-play reports.
 */
public class SdkUtils {

    private static final String SDK_VERSION = "2.3.2";
    private static final String APP_KEY = "QHOPENSDK_APPKEY";

    /**
     * The file's text, or "" when it is absent or cannot be read.
     */
    public static String readFile(String path) {
        try {
            // Reads the whole file into memory and decodes it as UTF-8. A missing file raises
            // NoSuchFileException, which is an IOException, so it also lands in the empty-string
            // branch.
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Puts keys in a fixed order: package name, game version, app key, SDK version, then m2. If a
     * JSONException is thrown, the remaining puts are skipped, but the keys already added are
     * still returned.
     */
    public static String getClientInfo(Context ctx) {
        JSONObject info = new JSONObject();
        try {
            info.put("pkgname", getPkgName(ctx));
            info.put("gamever", getGameVersion(ctx));
            info.put("appkey", getAppKey(ctx));
            info.put("sdkver", getSdkVersion());
            info.put("m2", getM2(ctx));
        } catch (JSONException e) {
        }
        return info.toString();
    }

    public static String getPkgName(Context ctx) {
        return ctx.getPackageName();
    }

    public static String getAppName(Context ctx) {
        return ctx.getApplicationInfo().loadLabel(ctx.getPackageManager()).toString();
    }

    public static String getGameVersion(Context ctx) {
        try {
            // Flags 0 fetch only the basic PackageInfo. versionName can be null, and
            // JSONObject.put with a null value removes the key instead of adding it.
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The application meta-data QHOPENSDK_APPKEY of the manifest, or "" without one.
     */
    public static String getAppKey(Context ctx) {
        try {
            // GET_META_DATA is required; without it ApplicationInfo.metaData stays null even when
            // the manifest declares entries.
            ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            // The two-argument Bundle.getString also returns "" when the entry holds a non-string
            // value, such as a numeric meta-data value.
            return ai.metaData == null ? "" : ai.metaData.getString(APP_KEY, "");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    /**
     * MD5 of the device's ANDROID_ID.
     */
    public static String getM2(Context ctx) {
        // A null ANDROID_ID is hashed as the empty string, so the result is always 32 hex
        // characters.
        String id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        return EncryptUtil.md5(id == null ? "" : id);
    }

    /**
     * ConnectivityManager's type of the active network, or -1 without one.
     */
    public static int getNetType(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network maps to -1. Otherwise the result is the ConnectivityManager TYPE_
        // constant, for example 1 for TYPE_WIFI and 0 for TYPE_MOBILE.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info == null ? -1 : info.getType();
    }
}
