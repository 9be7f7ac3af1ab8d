// Stand-in for the aggregator SDK's error collector: no report server here, errors are logged.
package com.quicksdk.ex;

import android.util.Log;

public class ExCollector {

    public static void reportError(Throwable error, ExNode node) {
        Log.e("ExCollector", "error at " + node, error);
    }
}
