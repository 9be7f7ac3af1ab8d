// Stand-in for the device-identifier service's JLibrary: there is no native library to load here.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {

    public static void InitEntry(Context context) {
    }
}
