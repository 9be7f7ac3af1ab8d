/*
 * Extends BaseUtils with a few static entry points that reuse its shared activity and init guard.
 */
package org.cocos2dx.cpp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;

import com.quicksdk.utility.AppConfig;

@SuppressLint("NewApi")
public class JavaToCppBridge extends BaseUtils {

    private static final String TAG = "JavaToCppBridge";

    public void init(Activity activity) {
        if (sInited) {
            return;
        }
        super.init(activity);

        Log.d(TAG, "init()");
    }

    public static void tryInitQuickSDK() {
        Log.d(TAG, "tryInitQuickSDK");
        // The stored activity must be a BaseActivity, or this cast throws.
        BaseActivity act = (BaseActivity)sActivity;
        act.initSdkAgain();
    }


    public static String getOAID() {
        // Returns the "channel_oaid" entry from AppConfig as it is.
        String oaid = AppConfig.getInstance().getConfigValue("channel_oaid");
        Log.d(TAG, "getOAID AppConfig.getInstance().getConfigValue" + oaid);
        return oaid;
    }
}
