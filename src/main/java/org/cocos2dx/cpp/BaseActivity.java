/*
 * Hosts the native game and holds back SDK start-up until the runtime permissions are granted.
 * onCreate records privacy acceptance under a native preference key, creates the static bridge and
 * gives it the permission list. It then either hides the navigation bars or asks the bridge to
 * request whatever is missing. The permission result callback then asks again, shows an exit
 * dialog, or calls initSdk and hides the bars. That callback uses the bridge that onCreate creates
 * only after its task-root check, so it relies on onCreate having got that far.
 */
package org.cocos2dx.cpp;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.qk.game.cocos2dx.QKCocos2dxActivity;
import com.quicksdk.Sdk;

import java.util.Arrays;

import org.cocos2dx.lib.Cocos2dxHelper;

public class BaseActivity extends QKCocos2dxActivity {

	private static String TAG = "BaseActivity";
	/**
	 * Static, so it is shared by all instances; each onCreate that passes the task-root check
	 * replaces it.
	 */
	private static JavaToCppBridge sJavaToCppBridge;
	/**
	 * Handed to the bridge in onCreate; BaseSplashActivity checks the same six permissions before
	 * starting this activity.
	 */
	String[] permissionArray = new String[]{

			Manifest.permission.READ_PHONE_STATE,

			Manifest.permission.INTERNET,
			//判断wifi 信号状态

			Manifest.permission.ACCESS_WIFI_STATE,
			// 网络状态

			Manifest.permission.ACCESS_NETWORK_STATE,

			Manifest.permission.READ_EXTERNAL_STORAGE,

			Manifest.permission.WRITE_EXTERNAL_STORAGE,

	};
	@SuppressLint({"InlinedApi", "WrongConstant"})
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When the activity is started on top of an existing task, it returns right after
		// super.onCreate and skips the bridge, window flags and permission step.
		if (!isTaskRoot()) {
			return;
		}
		// BaseSplashActivity reads this key name from its preferences to skip the agreement
		// dialogs on later launches.
		Cocos2dxHelper.setBoolForKey("isAgreePrivacy", true);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		sJavaToCppBridge = new JavaToCppBridge();
		sJavaToCppBridge.init(this);
		// The list is handed over before the permission check and request that follow.
		sJavaToCppBridge.setNeedPermission(permissionArray);
		// 预初始获取异形屏安全区域
		sJavaToCppBridge.PreGetSafeAreaNew(this);
    	Log.e(TAG,"onCreate");
        if (sJavaToCppBridge.isPermissionOK(this)) {
			Log.e(TAG,"onCreate  phase 0 isPermissionOK");
			hideBottomNav(this);
        } else {
			Log.e(TAG,"onCreate  phase 1");
            sJavaToCppBridge.requestPermissionIfNecessary();
			Log.e(TAG,"onCreate  phase 2 requestPermissionIfNecessary");
        }
		//隐藏虚拟按键
		View decorView = getWindow().getDecorView();
		// IMMERSIVE_STICKY lets a swipe show the bars for a moment and then hides them again
		// without resetting these flags.
		int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
		decorView.setSystemUiVisibility(uiOptions);

		//刘海屏：允许应用内容往刘海区内延伸显示
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			// On Android P and later, asks for content to extend into the cutout along the short
			// screen edges.
			lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
		}

    }

	@Override
	public void initSdk(Activity activity) {
		Log.e(TAG, "initSdk  YOUR_PRODUCT_CODE");
		Sdk.getInstance().init(this, "YOUR_PRODUCT_CODE", "YOUR_PRODUCT_KEY");
	}

	/**
	 * Public entry that repeats SDK start-up and hides the bars, the same two steps as a fully
	 * granted permission result.
	 */
	public void initSdkAgain() {
		initSdk(this);
		hideBottomNav(this);
	}

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        Log.d(TAG, "onRequestPermissionsResult requestCode:" + requestCode + " permissions:" + Arrays.toString(permissions) + " grantResults:" + Arrays.toString(grantResults));
		// An empty grantResults, as for a request cancelled because another was still pending,
		// counts as granted only when every permission is in fact granted; else it is ignored.
		if (grantResults.length == 0 && !sJavaToCppBridge.isPermissionOK(this)) {
			return;
		}
		boolean isAllGranted = true;

		// 判断是否所有的权限都已经授予了
		for (int grant : grantResults) {
			if (grant != PackageManager.PERMISSION_GRANTED) {
				isAllGranted = false;
				Log.d("", "miss permissions");
				break;
			}
		}
		if (!isAllGranted) {
			// Asks again only if each of the three permissions is granted or may still be asked for.
			// If any one was denied with "never ask again", the exit dialog is shown instead.
			if (BaseUtils.canAskAgain(this, Manifest.permission.READ_PHONE_STATE) &&
					BaseUtils.canAskAgain(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)&&
					BaseUtils.canAskAgain(this,
							Manifest.permission.READ_EXTERNAL_STORAGE))
			{
				sJavaToCppBridge.requestPermissionIfNecessary();

				Log.e(TAG, "onRequestPermissionsResult requestPermissionIfNecessary");

			}
			else {
				Log.e(TAG, "该权限已被用户选择了不再询问");

				showAltertDialog();
			}
		}
		else {
			Log.e(TAG, "onRequestPermissionsResult initSdk");
			// Reached once every entry is granted, or when grantResults is empty but
			// isPermissionOK reports all permissions held.
			initSdk(this);
			hideBottomNav(this);
		}

    }

	/**
	 * The only button exits the whole process with System.exit(0), so the game cannot go on
	 * without the permissions.
	 */
	public void showAltertDialog(){
		//实例化构造器
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		//设置标题
		builder.setTitle("必备权限缺失，无法正常初始化");
		//设置内容
		builder.setMessage("设置->应用->权限管理->地牢求生2->检查是否授予权限[读取本机识别码][存储]");
		//设置确定按钮的点击事件
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Log.e(TAG, "onClick: " + which);
				System.exit(0);
			}
		});
		//创建于展示AlertDialog示例
		AlertDialog dialog = builder.create();
		dialog.show();
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Static so that it can be called with any Activity. The final flags are these four alone:
     * setSystemUiVisibility replaces the whole value, so LAYOUT_STABLE and LAYOUT_HIDE_NAVIGATION
     * from onCreate are dropped.
     */
    public static void hideBottomNav(Activity activity)
	{
		View decorView = activity.getWindow().getDecorView();
		decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
		int uiOptions =
				View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
						View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
						View.SYSTEM_UI_FLAG_FULLSCREEN |
						View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		decorView.setSystemUiVisibility(uiOptions);
	}
}
