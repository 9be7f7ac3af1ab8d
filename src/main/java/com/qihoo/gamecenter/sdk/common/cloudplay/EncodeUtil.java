/*
 * Turns text into a single-line Base64 string by encoding its UTF-8 bytes through Base64Codec with
 * the NO_WRAP flag.
 */
package com.qihoo.gamecenter.sdk.common.cloudplay;

import java.nio.charset.StandardCharsets;

public class EncodeUtil {

    /**
     * Base64 of the UTF-8 text, on one line.
     */
    public static String encode(String text) {
        return new String(Base64Codec.encode(text.getBytes(StandardCharsets.UTF_8), android.util.Base64.NO_WRAP));
    }
}
