/*
 * Classifies the running device from Android system properties, Build fields and marker files, and
 * reports whether it is an emulator, a cloud-play host or an avatar environment. isEmulator runs
 * the property checks in getEmulatorType once and caches a yes/no verdict in emulatorState.
 * isAvatarEnv likewise caches one marker-file check in avatarState. hasCloudConfig builds a JSON
 * path beside the app's external files directory through getCloudJsonPath, while isCloudPlayHost
 * checks a given or default marker file and then the device model. Both caches are unsynchronized
 * static ints that nothing resets, so concurrent first calls may each run the checks.
 */
package com.qihoo.gamecenter.sdk.common.cloudplay;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

public class EmulatorDetector {

    /**
     * Written only by isEmulator; once it holds 1 or 2, later calls return without reading any
     * property or file.
     */
    private static int emulatorState = 0; // 0 未判断，1 非模拟器，2 模拟器
    /**
     * Only isAvatarEnv writes this, and it is set to -1 before the file check so that a check
     * which throws still leaves a decided state.
     */
    private static int avatarState = 0; // 0 未判断，1 阿凡达环境，-1 非阿凡达环境


    /**
     * Only the "unknown_emulator" and "ludashi_emulator" results count as an emulator. Every other
     * type, including the other named emulator types, "phone" and "hmcloud_emulator", caches 1 and
     * returns false for the rest of the process.
     */
    public static boolean isEmulator() {
        if (emulatorState == 2) {
            // 已经数值缓存过
            return true;
        } else if (emulatorState == 1) {
            return false;
        }

        String emulatorType = getEmulatorType();
        if ("unknown_emulator".equalsIgnoreCase(emulatorType)
                || "ludashi_emulator".equalsIgnoreCase(emulatorType)) {
            emulatorState = 2;

            return true;
        }
        // 其它
        emulatorState = 1; // 当做是 非模拟器
        return false;
    }

    /**
     * Each property is read in its own try, so a failed read leaves only that value null and the
     * others still load. Null values are harmless because equalsIgnoreCase on a literal returns
     * false for null. The first matching branch wins in the fixed order below, so a device
     * matching both the boot-hardware test and the model test reports only the first type.
     */
    private static String getEmulatorType() {
        String bootHardware = null;
        try {
            bootHardware = com.qihoo.gamecenter.sdk.common.SystemPropertiesReader.get("ro.boot.hardware");
        } catch (Exception e) {
            Log.d("758_emulator", "clientType:" + e.toString());
        }

        String productModel = null;
        try {
            productModel = com.qihoo.gamecenter.sdk.common.SystemPropertiesReader.get("ro.product.model");
        } catch (Exception e) {
            Log.d("758_emulator", "model:" + e.toString());
        }

        String hardwareGps = null;
        try {
            hardwareGps = com.qihoo.gamecenter.sdk.common.SystemPropertiesReader.get("ro.hardware.gps");
        } catch (Exception e) {
            Log.d("758_emulator", "gps:" + e.toString());
        }

        String hardwareSensors = null;
        try {
            hardwareSensors = com.qihoo.gamecenter.sdk.common.SystemPropertiesReader.get("ro.hardware.sensors");
        } catch (Exception e) {
            Log.d("758_emulator", "sensors:" + e.toString());
        }

        String productBrand = null;
        try {
            productBrand = com.qihoo.gamecenter.sdk.common.SystemPropertiesReader.get("ro.product.brand");
        } catch (Exception e) {
            Log.d("758_emulator", "brand:" + e.toString());
        }

        String productDevice = null;
        try {
            productDevice = com.qihoo.gamecenter.sdk.common.SystemPropertiesReader.get("ro.product.device");
        } catch (Exception e) {
            Log.d("758_emulator", "device:" + e.toString());
        }

        Log.d("758_emulator", "clientType:" + bootHardware);
        Log.d("758_emulator", "model:" + productModel);
        Log.d("758_emulator", "gps:" + hardwareGps);
        Log.d("758_emulator", "sensors:" + hardwareSensors);
        Log.d("758_emulator", "brand:" + productBrand);
        Log.d("758_emulator", "device:" + productDevice);
        Log.d("758_emulator", "Build.BRAND:" + Build.BRAND);
        // Every branch below either assigns result or returns, so this method never returns the
        // empty string.
        String result = "";
        if ("ludashi".equalsIgnoreCase(bootHardware)) {
            //鲁大师模拟器
            result = "ludashi_emulator";
        } else if ("Mumu".equalsIgnoreCase(productModel)) {
            //Mumu模拟器
            result = "Mumu_emulator";
        } else if ("ld".equalsIgnoreCase(hardwareGps) && "ld".equalsIgnoreCase(hardwareSensors)) {
            //雷电模拟器
            result = "leidian_emulator";
        } else if ("shamu".equalsIgnoreCase(productBrand) || "shamu".equalsIgnoreCase(productDevice)) {
            //夜神模拟器
            result = "nox_emulator";
        } else if (Build.BRAND.equalsIgnoreCase("tencent")) {
            result = "tencent_emulator";
        } else if (new File("/system/lib/arm").exists() &&
                !Build.BRAND.equalsIgnoreCase("asus") &&
                !Build.BRAND.equalsIgnoreCase("lenovo")) {
            //其他模拟器
            result = "unknown_emulator";
        } else {
            /**
             *  海马云融合开发
             *  1. 系统目录 创建 hmcp-info 文件
             *  2. 文件内容为 phone  代表该设备是手机
             *  3. 文件内容为 cloud  代表该设备是海马云
             */
            if (!new File("/system/hmcp-info").exists()) {
                //则该设备为手机 SDK正常支持
                result = "phone";
            } else {
                FileInputStream fileinputstream = null;
                try {
                    fileinputstream = new FileInputStream(new File("/system/hmcp-info"));
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = fileinputstream.read(buffer)) != -1) {
                        bos.write(buffer, 0, len);
                    }
                    // Converted with the platform default charset.
                    String contentStr = bos.toString();
                    if ("cloud".equalsIgnoreCase(contentStr)) {
                        //返回云手机运行环境
                        return "hmcloud_emulator";
                    } else {
                        result = "phone";
                    }
                } catch (Exception e) {
                    // Any failure to open or read the marker file falls back to "phone".
                    result = "phone";
                } finally {
                    if (fileinputstream != null) {
                        try {
                            fileinputstream.close();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }


        return result;
    }

    /**
     * 判断外部存储应用目录下是否存在云手机配置文件 apkinfos.json
     *
     * @return
     */
    public static boolean hasCloudConfig(Context ctx) {
        // Stays false when no path can be built or when the existence check throws.
        boolean result = false;
        try {
            String apkinfosPath = getCloudJsonPath(ctx);
            if (!TextUtils.isEmpty(apkinfosPath)) {
                result = FileUtil.exists(apkinfosPath);
            }
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Takes the parent of getExternalFilesDir("") and appends apkinfos.json. For example,
     * ".../Android/data/<pkg>/files" gives ".../Android/data/<pkg>/apkinfos.json". If external
     * storage is unavailable, the null directory throws inside the try, parentPath stays empty and
     * the method returns null.
     */
    public static String getCloudJsonPath(Context ctx) {
        String hyInfoPath = null;
        Log.d("hyunTest", "getCloudJsonPath start");
        String parentPath = "";
        try {
            File externalDir = ctx.getExternalFilesDir("");
            parentPath = externalDir.getParentFile().getAbsolutePath();
        } catch (Exception e) {
            Log.d("hyunTest", "getCloudJsonPath e:" + e.toString());
        }
        if (TextUtils.isEmpty(parentPath)) {
            Log.d("hyunTest", "getCloudJsonPath null");
            return null;
        }
        hyInfoPath = parentPath + File.separator + "apkinfos.json";
        Log.d("hyunTest", "pkg getHYInfoPath HYInfoPath =" + hyInfoPath);
        return hyInfoPath;
    }

    /**
     * Checks ycJsonPath when it is non-empty, otherwise the relative default marker path. If that
     * file is missing, the host still counts when Build.MODEL starts with the literal prefix.
     * clientRun only changes the log label.
     */
    public static boolean isCloudPlayHost(String ycJsonPath, boolean clientRun) {
        String ycFile = "system/hmcp-info";
        if (!TextUtils.isEmpty(ycJsonPath)) {
            ycFile = ycJsonPath;
        }
        boolean fileExist = FileUtil.exists(ycFile);

        SdkLog.debug("haimayun", (clientRun ? "母体" : "插件") + "检测运行文件(" + ycFile + ")是否存在：" + fileExist);
        return fileExist ? true :(TextUtils.isEmpty(Build.MODEL)?false:Build.MODEL.startsWith("haima_cloudplay"));
    }


    /**
     * A nonzero cached state answers without touching the file system.
     */
    public static boolean isAvatarEnv() {
        if (avatarState != 0) {
            //拦截后续读文件操作
            if (avatarState > 0) {
                SdkLog.debug("avatar", "存储的阿凡达模拟器运行环境为： true");
                return true;
            }
            SdkLog.debug("avatar", "存储的阿凡达模拟器运行环境为： false");
            return false;
        }
        //检测是否运行在阿凡达模拟器中，阿凡达的特有配置文件位置 system/avatar-info
        //先标记为非阿凡达环境
        avatarState = -1;

        try {
            String path = "system/avatar-info";
            if (FileUtil.exists(path)) {
                avatarState = 1;
                SdkLog.debug("avatar", ("成功发现 阿凡达模拟器运行环境（true）：" + path));
                return true;
            }
            SdkLog.debug("avatar", ("无阿凡达环境识别文件（false）：" + path));
        } catch (Exception e) {
            SdkLog.debug("avatar", ("检测阿凡达模拟器运行环境异常（false）：system/avatar-info"));
            avatarState = -1;
        }
        return false;
    }
}
