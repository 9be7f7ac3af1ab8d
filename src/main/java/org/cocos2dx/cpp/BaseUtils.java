/*
 * Holds static Android helpers shared with the native side: one stored activity, fixed
 * build-config strings, screen and notch measurements, clipboard writes and runtime-permission
 * checks. init must run first, because the clipboard, dp conversion and permission request all
 * read sActivity, and init also stores the certificate value from CertManager.getCer that
 * getBuildConfig returns for CER. PreGetSafeAreaNew fills the width and right-margin fields that
 * GetSafeArea formats, so the safe area only has meaning once its callback has fired.
 * setNeedPermission must be called before either permission method, since both loop over the
 * stored array.
 */
package org.cocos2dx.cpp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.smarx.notchlib.INotchScreen;
import com.smarx.notchlib.NotchScreenManager;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class BaseUtils {

    protected static final String TAG = "BaseUtils";
    /**
     * Copy of the caller's array, set by setNeedPermission; it stays null until then, so both
     * permission methods need that call first.
     */
    private static String[] permissionArray;
    /**
     * Filled by showScreenSize and the notch callback; both start at 0, so GetSafeArea returns
     * "0.0:0.0" until PreGetSafeAreaNew has run.
     */
    private static float m_widthPixels = 0;
    private static float m_rightMargin = 0;

    protected static Activity sActivity;
    /**
     * Static, so every instance and subclass shares this guard: the first init call wins and any
     * later activity is ignored.
     */
    protected static boolean sInited = false;
    private static CertManager sCertManager;
    protected static String sMD5Cer;

    /**
     * sActivity is assigned before CertManager gets it, and the flag is set before the certificate
     * work, so a failure in that work still leaves the guard on.
     */
    public void init(Activity activity) {
        if (sInited) {
            return;
        }

        Log.i(TAG, "init()");

        sActivity = activity;
        sInited = true;

        // 签名验证用
        sCertManager = new CertManager();
        sCertManager.init(sActivity);
        String fingerprint = sCertManager.getCertFingerprint();
        String md5Cer = sCertManager.getCer();
        Log.d(TAG, "fingerprint: " + fingerprint);
        Log.d(TAG, "md5Cer: " + md5Cer);
        sMD5Cer = md5Cer;
    }

    /**
     * Known keys get fixed answers, and an unknown key is logged and yields an empty string. CER
     * is null until init has run, and GetSafeArea is computed at call time.
     */
    public static String getBuildConfig(String key) {

        if (key.equals("BUILD_TYPE")) {
            return "release";
        } else if (key.equals("FLAVOR")) {
            return "quick";
        } else if (key.equals("IS_QUICK_INIT")) {
            return "1";
        } else if (key.equals("CER")) {
            return sMD5Cer;
        } else if (key.equals("GetSafeArea")) {
            return GetSafeArea();
        }

        Log.e(TAG, "getBuildConfig unhandle case " + key);
        return "";
    }

    public static Activity getActivity() {
        return sActivity;
    }

    public static String getClipBord() {
        return "unhandle case getClipBord";
    }

    /**
     * Formats as rightMargin:width; a margin of 82 and a width of 1080 give "82.0:1080.0".
     */
    public static String GetSafeArea() {
        return Float.toString(m_rightMargin) + ":" + Float.toString(m_widthPixels);
    }

    /**
     * Enables drawing into the notch and records the screen width right away, then asks for notch
     * rectangles; the right margin is set only inside the asynchronous callback, and only when a
     * notch is reported.
     */
    public static void PreGetSafeAreaNew(Activity act) {
        NotchScreenManager.getInstance().setDisplayInNotch(act);
        showScreenSize(act);
        NotchScreenManager.getInstance().getNotchInfo(act, new INotchScreen.NotchScreenCallback() {
            @Override
            public void onResult(INotchScreen.NotchScreenInfo notchScreenInfo) {
                Log.d(TAG, "Is this screen notch? " + notchScreenInfo.hasNotch);
                if (notchScreenInfo.hasNotch) {
                    Log.d(TAG, "notchScreenInfo.notchRects.size():" + notchScreenInfo.notchRects.size());
                    for (Rect rect : notchScreenInfo.notchRects) {
                        Log.i(TAG, "notch screen Rect =  " + rect.toShortString());
                        int dp_left = 0;
                        int dp_right = 0;
                        int dp_top = 0;
                        int dp_bottom = 0;
                        if (rect.left != 0) {
                            dp_left = rect.left;
                        }
                        if (rect.right != 0) {
                            dp_right = rect.right;
                        }
                        if (rect.bottom != 0) {
                            dp_bottom = rect.bottom;
                        }
                        if (rect.top != 0) {
                            dp_top = rect.top;
                        }
                        // Each rectangle overwrites the margin, so with several notches the last
                        // one in the list decides the value.
                        m_rightMargin = Tran_dpTo_px(dp_right);
                        Log.d(TAG, "GetSafeAreaNew dp: left:" + dp_left + " bottom:" + dp_bottom + " right:" + dp_right + " top:" + dp_top);
                        Log.d(TAG, "GetSafeAreaNew px: left:" + Tran_dpTo_px(dp_left) + " bottom:" + Tran_dpTo_px(dp_bottom) + " right:" + Tran_dpTo_px(dp_right) + " top:" + Tran_dpTo_px(dp_top));
                    }
                }
            }
        });
    }

    /**
     * Multiplies by the display density and truncates, so at density 2.75 the value 30 becomes 82
     * (82.5 cut down). If no activity is stored yet, the input comes back unchanged.
     */
    public static int Tran_dpTo_px(int dp) {
        Activity activity = BaseUtils.getActivity();
        if (activity != null) {
            WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);
            dp = (int) (dp * outMetrics.density);
        }
        return dp;
    }

    public static void showScreenSize(Activity act) {
        Display display = ((WindowManager) act.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        int heightPixels = dm.heightPixels;
        int widthPixels = dm.widthPixels;
        // This becomes the width part of GetSafeArea's result.
        m_widthPixels = widthPixels;
        Log.d(TAG, "heightPixels:" + heightPixels + " widthPixels:" + widthPixels);
    }

    public static void setClipBord(String str) {
        Log.d(TAG, "setClipBord" + str);
        final String content = str;
        // Blank or whitespace-only text leaves the clipboard untouched; any other text is copied
        // untrimmed.
        if (str.trim().equals("")) {
            return;
        }

        // The clipboard write is posted to the UI thread, so it happens after this method returns.
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                    ClipboardManager cm = (ClipboardManager) sActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData mClipData = ClipData.newPlainText("label", content);
                    cm.setPrimaryClip(mClipData);
                }
            }
        });

    }

    public static void setNeedPermission(String[] permissionArray) {
        // Cloned so that later changes to the caller's array do not alter the stored list.
        BaseUtils.permissionArray = permissionArray.clone();

    }

    /**
     * Returns true only when every stored permission is already granted; an empty stored list also
     * gives true.
     */
    public static boolean isPermissionOK(Activity activity ) {
        Log.d(TAG, "isPermissionOK:");
        List<String> permissionsList = new ArrayList<>();
        for (int i = 0; i < permissionArray.length; i++) {
            String permission = permissionArray[i];
            int ret = ActivityCompat.checkSelfPermission(activity, permission);
            if (ret != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
            }
        }
        if (permissionsList.isEmpty() ){
            Log.d(TAG, "isPermissionOK: true");
            return true;
        }else {
            Log.d(TAG, "isPermissionOK: false");
            return false;
        }
    }

    /**
     * True when the permission is granted, or was denied without "never ask again".
     */
    static boolean canAskAgain(Activity activity, String permission) {
        // A permission that was never requested also gives false here, because the rationale flag
        // is only raised after an earlier denial.
        return ActivityCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    /**
     * Holds the permissions sent in the most recent system request.
     */
    private static String[] toaddPermission = new String[]{};
    /**
     * Requests only the permissions not yet granted, with request code 1, and returns true when a
     * request was sent; the user's answer arrives later through the activity's permission-result
     * callback. False means nothing was missing, or an exception was caught and printed.
     */
    public static boolean requestPermissionIfNecessary() {
        Log.d(TAG, "requestPermissionIfNecessary permissionArray "+ permissionArray.length);
        try {
            List<String> permissionsList = new ArrayList<>();
            for (int i = 0; i < permissionArray.length; i++) {
                String permission = permissionArray[i];
                Log.d(TAG, "requestPermissionIfNecessary:" + permission);
                int ret = ActivityCompat.checkSelfPermission(sActivity, permission);
                if (ret != PackageManager.PERMISSION_GRANTED) {
                    permissionsList.add(permission);
                }
            }
            if (!permissionsList.isEmpty()) {
                toaddPermission = permissionsList.toArray(new String[permissionsList.size()]);
                Log.d(TAG, "to add Permission:" + permissionsList.get(0));
                ActivityCompat.requestPermissions(sActivity, toaddPermission, 1);
                return true;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return false;

    }


}
