/*
 * Reads string fields from a JSON object without throwing, falling back to an empty string.
 */
package com.qihoo.gamecenter.sdk.common.cloudplay;

import org.json.JSONObject;

public class JsonUtil {

    /**
     * The string under key, or "" when the key is missing.
     */
    public static String getString(JSONObject json, String key) {
        return json.optString(key, "");
    }
}
