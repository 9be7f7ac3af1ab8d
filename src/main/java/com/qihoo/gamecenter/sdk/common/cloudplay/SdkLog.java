/*
 * Static wrappers over the system log that take the tag on each call; the two-argument error form
 * logs the throwable with an empty message.
 */
package com.qihoo.gamecenter.sdk.common.cloudplay;

import android.util.Log;

public class SdkLog {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, Throwable tr) {
        Log.e(tag, "", tr);
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
