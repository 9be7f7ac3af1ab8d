/*
 * Runs a privacy agreement flow when the splash ends, then checks runtime permissions before it
 * starts BaseActivity and finishes itself. onSplashStop reads the stored agreement flag, inflates
 * the checkbox view and builds both dialog builders. It then goes to the permission step or shows
 * the agreement dialog. The agreement's continue button opens the confirm dialog, whose agree
 * button proceeds only while the checkbox is ticked. Its back button reopens the agreement, and
 * cancelling either dialog exits the process. Agreeing jumps straight to BaseActivity without the
 * permission step here, so the permission request is left to BaseActivity.
 */
package org.cocos2dx.cpp;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.frozenfrog.DungeonSurvival.R;
import com.quicksdk.QuickSdkSplashActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BaseSplashActivity extends QuickSdkSplashActivity implements CompoundButton.OnCheckedChangeListener {

	String TAG = "BaseSplashActivity";
	final private String PREFS_NAME = "Cocos2dxPrefsFile";
	private boolean isAgree = false;
	/**
	 * This class only reads the key; BaseActivity sets it to true through Cocos2dxHelper.
	 */
	private String keyStr = "isAgreePrivacy";
	private AlertDialog.Builder m_AgreementBuilder;
	private AlertDialog.Builder m_AlertBuilder;
	private CheckBox m_CheckBox;
	/**
	 * Mirrors the checkbox state and is updated in onCheckedChanged; the agree button reads it.
	 */
	private boolean m_isSelect = false;
	/**
	 * Holds the checkbox layout. It is reused by every confirm dialog, which is why
	 * showAltertDialog detaches it first.
	 */
	private View m_View;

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

	@Override
	public void onSplashStop() {// 闪屏页面关闭时候回调
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		// Defaults to false when the key is absent, so a first launch always shows the agreement
		// dialog.
		isAgree = settings.getBoolean(keyStr, false);
		// initDialog must run before createAlerDialog, which logs the checkbox id and puts m_View
		// into the dialog.
		initDialog();
		createAlerDialog();
		createAgreementDialog();
		if (isAgree) {
			// An earlier acceptance skips both dialogs, but the permissions are still checked.
			tryGotoNext();
		}
		else {
			showAreementDialog();

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void tryGotoNext(){
		Log.d(TAG,"tryGotoNext");
		if (isPermissionOK(this)) {
			gotoNextActivity();
		} else {
			requestPermissionIfNecessary();
		}
	}

	public void gotoNextActivity(){
		Log.d(TAG,"gotoNextActivity");
		Intent intent = new Intent(this, BaseActivity.class);
		startActivity(intent);
		// Finishing removes the splash from the back stack, so pressing back in BaseActivity does
		// not return here.
		finish();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		Log.d(TAG, "onRequestPermissionsResult requestCode:" + requestCode + " permissions:" + Arrays.toString(permissions) + " grantResults:" + Arrays.toString(grantResults));
		boolean isAllGranted = true;

		// 判断是否所有的权限都已经授予了
		for (int grant : grantResults) {
			if (grant != PackageManager.PERMISSION_GRANTED) {
				isAllGranted = false;
				Log.d(TAG, "miss permissions");
				break;
			}
		}
		if (!isAllGranted) {
			// Same rule as BaseActivity: re-request only if each of the three permissions is granted
			// or may still be asked for, otherwise offer only exit.
			if (BaseUtils.canAskAgain(this, Manifest.permission.READ_PHONE_STATE) &&
					BaseUtils.canAskAgain(this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE)&&
					BaseUtils.canAskAgain(this,
							Manifest.permission.READ_EXTERNAL_STORAGE))
			{
				requestPermissionIfNecessary();

				Log.e(TAG, "onRequestPermissionsResult requestPermissionIfNecessary");

			}
			else {
				Log.e(TAG, "该权限已被用户选择了不再询问");

				AlertDialog.Builder builder = new AlertDialog.Builder(BaseSplashActivity.this);

				//设置标题
				builder.setTitle("缺失必备权限");
				//设置内容
				builder.setMessage("无法正常初始化,请打开权限管理界面，检查是否授予权限[读取本机识别码][存储];或者请删除游戏重新安装。");
				//设置确定按钮的点击事件
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The only choice is to exit; nothing here opens the settings screen.
						System.exit(0);
					}
				});
				builder.show();
			}
		}
		else {
			gotoNextActivity();
		}

	}

	/**
	 * Returns true only when no permission in permissionArray is missing; an empty array also
	 * gives true.
	 */
	public boolean isPermissionOK(Activity activity) {
		Log.d(TAG, "isPermissionOK:");
		List<String> toApplyPermission = new ArrayList<String>();
		for (int i = 0; i < permissionArray.length;i++) {
			String permission = permissionArray[i];
			if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				toApplyPermission.add(permission);
			}

		}
		if(toApplyPermission.isEmpty()) {
			Log.d(TAG, "isPermissionOK: true");
			return  true;
		} else {
			Log.d(TAG, "isPermissionOK: false");
			return  false;
		}
	}

	/**
	 * Static and holds the last batch requested; each new request overwrites it.
	 */
	private static String[] toaddPermission = {};
	public boolean requestPermissionIfNecessary() {
		Log.d(TAG, "requestPermissionIfNecessary permissionArray " + permissionArray.length);

		try {

			List<String> toApplyPermission = new ArrayList<String>();
			for (int i = 0; i < permissionArray.length;i++) {
				String permission = permissionArray[i];
				Log.d(TAG, "requestPermissionIfNecessary:" + permission);
				if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
					toApplyPermission.add(permission);
				}

			}

			// Returns true only when a system request was actually sent. False means nothing was
			// missing, or an exception was caught and printed.
			if (!toApplyPermission.isEmpty()) {
				toaddPermission = toApplyPermission.toArray(new String[toApplyPermission.size()]);
				// Logs just the first missing permission, although the whole list is requested.
				Log.d(TAG, "to add Permission:" + toApplyPermission.get(0));
				// Request code 1 is not checked in onRequestPermissionsResult; any result goes
				// through the same logic.
				ActivityCompat.requestPermissions(this, toaddPermission, 1);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private void initDialog() {
		// Inflated with no parent; the confirm dialog attaches it when it is shown.
		m_View = getLayoutInflater().inflate(R.layout.checkbox_layout, null);
		m_CheckBox = m_View.findViewById(R.id.my_checkbox);
		m_CheckBox.setOnCheckedChangeListener(this);
	}

	private void createAgreementDialog() {
		m_AgreementBuilder = new AlertDialog.Builder(this);
		m_AgreementBuilder.setTitle("声明与条款");
		m_AgreementBuilder.setMessage("本游戏是由示例互娱运营的游戏类应用。请您在开始游戏之前,在应用商店仔细阅读并同意《示例互娱公司用户隐私协议》。为了提供更好的游戏体验，需要联网以及调用您的如下权限，收集并要的信息： *获取手机信息权限用于登录及区分用户；" +
				" *获取设备照片，媒体内容和文件权限用于保存用户账号、游戏数据。" +
				" 如果您不统一我们收集并使用以上信息，可能导致游戏无法正常运行，您可以选择前往【手机设置】->【权限管理】关闭授权以终止服务");
		// The positive slot is the exit button and the negative slot continues, the reverse of
		// their usual roles.
		m_AgreementBuilder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				System.exit(0);
			}
		});
		m_AgreementBuilder.setNegativeButton("继续", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showAltertDialog();
			}
		});
		// Back press or tapping outside also ends the process, so the user cannot dismiss the
		// agreement and stay in.
		m_AgreementBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				//关闭游戏
				System.exit(0);
			}
		});
	}

	private void createAlerDialog() {
		Log.e(TAG,  "m_CheckBox: " +  m_CheckBox.getId());

		m_AlertBuilder = new AlertDialog.Builder(this);
		m_AlertBuilder.setTitle("请确认声明与条款");
		m_AlertBuilder.setView(m_View);
		m_AlertBuilder.setPositiveButton("返回", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showAreementDialog();
			}
		});
		m_AlertBuilder.setNegativeButton("同意", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The dialog closes on any button click, so an unticked checkbox shows a toast and
				// opens the confirm dialog again.
				if (m_isSelect) {
					dialog.dismiss();
					gotoNextActivity();
				} else {
					Toast.makeText(BaseSplashActivity.this, "您需要先勾选单选框后，才能继续游戏", Toast.LENGTH_SHORT).show();
					showAltertDialog();
				}

			}
		});
		m_AlertBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				//关闭游戏
				System.exit(0);
			}
		});
	}

	public void showAreementDialog(){
		// Each show() on the builder creates a fresh dialog with the same settings.
		m_AgreementBuilder.show();
	}

	public void showAltertDialog(){
		// A view can have only one parent. After an earlier confirm dialog the view is still
		// inside that dialog's FrameLayout and must be removed before the builder creates a new
		// dialog.
		ViewParent parent = m_View.getParent();
		if(parent!=null){
			FrameLayout parentView = (FrameLayout)parent;
			parentView.removeView(m_View);
		}

		m_AlertBuilder.show();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Log.d(TAG, "onCheckedChanged: " + isChecked);
		if (isChecked) {
			m_isSelect = true;
		} else {
			m_isSelect = false;
		}
	}

	@Override
	public int getBackgroundColor() {
		return 0;
	}

}
