/*
 * Static pass-through to android.util.Base64, so callers choose the flags themselves and get
 * exactly the bytes the platform codec returns.
 */
package com.qihoo.gamecenter.sdk.common.cloudplay;

import android.util.Base64;

/**
 * Base64 with android.util.Base64's flags.
 */
public class Base64Codec {

    public static byte[] encode(byte[] data, int flags) {
        return Base64.encode(data, flags);
    }

    public static byte[] decode(byte[] data, int flags) {
        return Base64.decode(data, flags);
    }
}
