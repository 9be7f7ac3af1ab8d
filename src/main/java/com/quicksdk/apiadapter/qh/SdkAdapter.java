/*
 * Singleton adapter for the channel SDK's init and exit lifecycle. init stores the activity and
 * registers matrixCallBack with Matrix; the initialized flag turns true only if that succeeds, and
 * isShowExitDialog returns it. exit opens the channel quit screen, whose result goes to
 * dispatcherCallback. The public success and failure methods forward outcomes to QuickSDK's init
 * and exit notifiers when those are registered.
 */
package com.quicksdk.apiadapter.qh;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.qihoo.gamecenter.sdk.protocols.CPCallBackMgr;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.ISdkAdapter;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.utility.AppConfig;

import java.io.PrintWriter;
import java.io.StringWriter;

public class SdkAdapter implements ISdkAdapter {

	static String tag = ActivityAdapter.tag;

	public static SdkAdapter getInstance() {
		return AdapterHolder.instance;
	}

	private static class AdapterHolder {
		private static final SdkAdapter instance = new SdkAdapter();
	}

	/**
	 * Renders the stack trace into a string so that it is logged as one entry between the begin
	 * and end markers.
	 */
	public static void printThrowableInfo(Throwable tr) {
		Log.e(tag, "====printThrowableInfo begin====");
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		tr.printStackTrace(pw);
		Log.e(tag, sw.toString());
		Log.e(tag, "====printThrowableInfo end====");
	}

	/**
	 * 未调用初始化方法，此参数为false. 调用初始化后，此方法参数会置为 true.
	 */
	private boolean initialized = false;
	/**
	 * Set by init and used by exitSuccessed to look up user info; it stays null until init runs.
	 */
	Activity activity = null;

	/**
	 * Both callbacks are built when the singleton is constructed and hold a reference to this
	 * adapter.
	 */
	protected CPCallBackMgr.MatrixCallBack matrixCallBack = new SdkMatrixCallBack(
			this);
	private IDispatcherCallback dispatcherCallback = new SdkDispatcherCallback(
			this);

	@Override
	public void init(Activity activity) {
		Log.d(tag, "init");
		try {
			this.activity = activity;
			Matrix.setActivity(activity, matrixCallBack, false);
			// Reached only if setActivity returns normally; on an exception the flag stays false
			// and the init notifier gets the failure.
			initialized = true;
		} catch (Exception e) {
			ExCollector.reportError(e,ExNode.INIT);
			initFailed(e);
		}
	}

	public void initSuccessed() {
		Log.d(tag, "init successed");
		if (QuickSDK.getInstance().getInitNotifier() != null) {
			QuickSDK.getInstance().getInitNotifier().onSuccess();
		}
	}

	public void initFailed(String msg) {
		Log.e(tag, "init failed:" + msg);
		if (QuickSDK.getInstance().getInitNotifier() != null) {
			QuickSDK.getInstance().getInitNotifier()
					.onFailed((msg == null) ? "" : msg, "");
		}
	}

	public void initFailed(Throwable e) {
		Log.e(tag, "init failed");
		printThrowableInfo(e);
		if (QuickSDK.getInstance().getInitNotifier() != null) {
			QuickSDK.getInstance().getInitNotifier()
					.onFailed(e.getMessage(), "");
		}
	}

	protected void doSdkQuit(boolean lanscope, Activity activity) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation", lanscope);
		bundle.putInt("function_code", 2050);
		Intent intent = new Intent(activity, ContainerActivity.class);
		intent.putExtras(bundle);
		// The quit screen's result is delivered to dispatcherCallback.
		Matrix.invokeActivity(activity, intent, dispatcherCallback);
	}

	@Override
	public void exit(Activity activity) {
		Log.d(tag, "exit");
		try {
			doSdkQuit(AppConfig.getInstance().isLandScape(), activity);
		} catch (Exception e) {
			ExCollector.reportError(e,ExNode.EXIT);
			exitFailed(e);
		}
	}

	public void exitSuccessed() {
		Log.d(tag, "exit successed");
		// The "exitServer" user-info request is made only when a user is logged in; the exit
		// notifier is called either way.
		if (UserAdapter.getInstance().getUserInfo(activity)!=null) {
			UserAdapter.getInstance().doSdkGetUserInfoByCP("exitServer");
		}
		if (QuickSDK.getInstance().getExitNotifier() != null) {
			QuickSDK.getInstance().getExitNotifier().onSuccess();
		}
	}

	public void exitFailed(String msg) {
		Log.e(tag, "exit failed :" + msg);
		if (QuickSDK.getInstance().getExitNotifier() != null) {
			QuickSDK.getInstance().getExitNotifier()
					.onFailed((msg == null) ? "" : msg, "");
		}
	}

	public void exitFailed(Throwable e) {
		Log.e(tag, "exit failed");
		printThrowableInfo(e);
		if (QuickSDK.getInstance().getExitNotifier() != null) {
			QuickSDK.getInstance().getExitNotifier()
					.onFailed(e.getMessage(), "");
		}
	}

	@Override
	public void checkUpdate(Activity activity) {
	}

	@Override
	public boolean isShowExitDialog() {
		return initialized;
	}

	@Override
	public String getSdkSubVersion() {
		return "84";
	}

	@Override
	public String getChannelSdkVersion() {
		return "2.3.2_762";
	}
}
