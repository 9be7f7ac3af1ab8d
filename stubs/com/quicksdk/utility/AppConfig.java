// Stand-in for the aggregator SDK's AppConfig: the channel's settings, kept in memory. isLandScape
// reads the setting "landscape".
package com.quicksdk.utility;

import java.util.HashMap;

public class AppConfig {

    private static final AppConfig instance = new AppConfig();
    private final HashMap<String, String> values = new HashMap<>();

    public static AppConfig getInstance() {
        return instance;
    }

    public String getConfigValue(String key) {
        return values.get(key);
    }

    public void addConfigValue(String key, String value) {
        values.put(key, value);
    }

    public boolean isLandScape() {
        return Boolean.parseBoolean(values.get("landscape"));
    }
}
