// Stand-in for the platform SDK's screen container: its screens are not rebuilt here.
package com.qihoo.gamecenter.sdk.activity;

import android.app.Activity;

public class ContainerActivity extends Activity {
}
