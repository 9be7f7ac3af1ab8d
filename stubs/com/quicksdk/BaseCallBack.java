// Stand-in for the aggregator SDK's BaseCallBack, which the game implements.
package com.quicksdk;

import org.json.JSONObject;

public interface BaseCallBack {

    void onSuccess(JSONObject result);
}
