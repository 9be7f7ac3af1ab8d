// Stand-in for the Cocos2d-x engine's Cocos2dxHelper: the engine is not rebuilt here. It keeps the
// game activity and writes the engine's "Cocos2dxPrefsFile" preferences.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;

public class Cocos2dxHelper {

    private static final String PREFS_NAME = "Cocos2dxPrefsFile";
    private static Activity sActivity;

    /**
     * This stub only keeps the activity; the engine's init also sets up native paths, the asset
     * manager and audio.
     */
    public static void init(Activity activity) {
        sActivity = activity;
    }

    public static void setBoolForKey(String key, boolean value) {
        sActivity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
