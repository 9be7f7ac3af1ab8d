// Stand-in for the aggregator SDK's entry point (a sign-in and billing service, not rebuilt here):
// init hands on to the channel adapter, as the real SDK loads it.
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.apiadapter.qh.SdkAdapter;

public class Sdk {

    private static final Sdk instance = new Sdk();

    public static Sdk getInstance() {
        return instance;
    }

    public void init(Activity activity, String productCode, String productKey) {
        SdkAdapter.getInstance().init(activity);
    }
}
