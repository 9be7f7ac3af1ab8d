/*
 * Writes debug-level messages to the system log under one fixed tag.
 */
package com.qihoo.gamecenter.sdk.common.cloudplay;

import android.util.Log;

public class DebugLog {

    private static final String TAG = "cloudplay";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
