// Stand-in for the device-identifier service (a device's identifier provider, not rebuilt here):
// with no provider, InitSdk answers 1008612, unsupported device, unless a test gave an OAID with
// setOaid; then the listener gets it through OnSupport and InitSdk answers 0, success.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.supplier.IIdentifierListener;

public class MdidSdkHelper {

    private static String oaid;

    public static void setOaid(String value) {
        oaid = value;
    }

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        final String id = oaid;
        if (id == null) {
            return 1008612;
        }
        listener.OnSupport(true, () -> id);
        return 0;
    }
}
