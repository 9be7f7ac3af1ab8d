// Stand-in for the aggregator SDK's Cocos2d-x game activity: no game view or renderer is built here.
// onCreate hands the activity to Cocos2dxHelper, as the engine's activity does.
package com.qk.game.cocos2dx;

import android.app.Activity;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxHelper;

public abstract class QKCocos2dxActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Cocos2dxHelper.init(this);
    }

    public abstract void initSdk(Activity activity);
}
