// Stand-in for the aggregator SDK's Extend: no plug-ins are loaded here, so callPlugin keeps the
// last call for the game to read.
package com.quicksdk;

import android.app.Activity;

public class Extend {

    private static final Extend instance = new Extend();
    public int lastPluginType;
    public Object[] lastPluginParams;

    public static Extend getInstance() {
        return instance;
    }

    public void callPlugin(Activity activity, int type, Object... params) {
        lastPluginType = type;
        lastPluginParams = params;
    }
}
