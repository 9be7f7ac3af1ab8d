// Stand-in for the platform SDK's SystemPropertiesReader: reads an Android system property for
// real, through the hidden android.os.SystemProperties.
package com.qihoo.gamecenter.sdk.common;

public class SystemPropertiesReader {

    public static String get(String key) throws Exception {
        return (String) Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, key);
    }
}
