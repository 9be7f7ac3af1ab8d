/*
 * Singleton adapter that maps QuickSDK extension function types to the channel SDK: 105 runs an
 * anti-addiction query and 107 opens the account-switch screen. The query reads the logged-in
 * user's channel token and uid from UserAdapter, sends them through Matrix.execute, and
 * AntiAddictionQueryCallback passes the JSON reply to handleAntiAddictionResult. That method may
 * open the real-name screen, builds a result object, and hands it to the optional callback. It
 * then writes the real-name and age flags back into the shared UserInfo and passes that UserInfo
 * to Extend. The account switch goes through SwitchAccountCallback, which refetches user info
 * before notifying the game's switch-account notifier.
 */
package com.quicksdk.apiadapter.qh;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.quicksdk.BaseCallBack;
import com.quicksdk.Extend;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IExtendAdapter;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.utility.AppConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExtendAdapter implements  IExtendAdapter  {
	
	String tag = ActivityAdapter.tag;
	UserInfo userInfo = null;

	/**
	 * The holder class is initialised on first access, so the single instance is created lazily
	 * under the JVM's class-initialisation locking.
	 */
	public static ExtendAdapter getInstance() {
		return AdapterHolder.instance;
	}

	private static class AdapterHolder {
		private static final ExtendAdapter instance = new ExtendAdapter();
	}

	@Override
	public String callFunction(Activity activity, int funcType) {
		Log.d(tag, "callFunction&&&&&&&&&&&&&&&&you use funcType===" + funcType);
		// Only 105 and 107 do anything here; any other type falls through, and the method returns
		// an empty string in every case.
		switch (funcType) {
		case 105:
			queryAntiAddiction(activity,null);
			break;
		case 107:
			Log.d(tag, "callFunction SWITCH_ACCOUNT");
			doSdkSwitchAccount(AppConfig.getInstance().isLandScape(),activity);
			break;
		}
		return "";
	}
	
	@Override
	public void callFunctionWithParams(Activity activity, int funcType,
			Object... params) {
		Log.d(tag, "callFunctionWithParams&&&&&&&&&&&&&&&&you use funcType===" + funcType);
		// The extra params are ignored, and the query runs without a callback, so its only effect
		// is the user-info update and the Extend call.
		switch (funcType) {
		case 105:
			queryAntiAddiction(activity,null);
			break;
		}
	}
	
	@Override
	public void callFunctionWithParamsCallBack(Activity activity,
	        int funcType, BaseCallBack callback,Object... params) {
		Log.d(tag, "callFunctionWithParamsCallBack&&&&&&&&&&&&&&&&you use funcType===" + funcType);
		switch (funcType) {
		case 105:
			queryAntiAddiction(activity,callback);
			break;
		}
	}

	@Override
	public boolean isFunctionSupported(int funcType) {
		Log.d(tag, "isSupportedFunc&&&&&&&&&&&&&&&&funcType===" + funcType);
		boolean ret = true;

		// Mirrors the switch in callFunction: only 105 and 107 report true.
		switch (funcType) {
		case 105:
		case 107:
			ret = true;
			break;
		default:
			ret = false;
		}
		return ret;
	}

	/**
	 * 调起实名认证回调函数
	 */
	class RealNameCallback implements IDispatcherCallback {

		/**
		 * The real-name screen's result is ignored; the age and real-name state are not refreshed
		 * from it.
		 */
		@Override
		public void onFinished(String json) {
		}

	}

	/**
	 * 调起SDK内部实名认证界面
	 * @param activity
	 * @param lanscape
	 * @param uid
	 */

	protected void doOpenSdkRealName(Activity activity,String uid, boolean lanscape) {
		// Reached from handleAntiAddictionResult when the query reports status 0.
		Intent intent = createRealNameIntent(activity, lanscape, uid);
		Matrix.invokeActivity(activity, intent, new RealNameCallback());
	}

	/**
	 * 调起SDK内部实名认证界面[内部使用]
	 * @param activity
	 * @param lanscape
	 * @param uid
	 */
	
	private static Intent createRealNameIntent(Activity activity,boolean lanscape, String uid) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation", lanscape);
		bundle.putString("qihoo_user_id", uid);
		bundle.putString("ui_background_pictrue", "");
		bundle.putInt("function_code", 260);
		Intent intent = new Intent(activity, ContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}
	
	
	/**
	 * 查询防沉迷回调函数
	 */
	class AntiAddictionQueryCallback implements IDispatcherCallback {

		BaseCallBack mBaseCallBack ;
		Activity activity;
		String accessToken;
		String uid;
		
		/**
		 * The activity and uid are kept so that onFinished can hand them to
		 * handleAntiAddictionResult.
		 */
		public AntiAddictionQueryCallback(BaseCallBack callback,Activity context ,String token ,final String id) {
			mBaseCallBack = callback;
			activity = context;
			accessToken = token;
			uid = id;
		}
		
		@Override
		public void onFinished(String json) {
			Log.d(tag, "doSdkAntiAddictionQuery=========="+json);
			handleAntiAddictionResult(activity,mBaseCallBack,uid, json);
		}

	}

	/**
	 * 查询防沉迷结果
	 * @param activity
	 * @param accessToken
	 * @param uid
	 * @param callback 如果为null则表示插件内部主动查询
	 */
	protected void doSdkAntiAddictionQuery(Activity activity,
			BaseCallBack callback, String accessToken, String uid) {
		Bundle bundle = new Bundle();
		bundle.putString("access_token", accessToken);
		bundle.putString("qihoo_user_id", uid);
		bundle.putInt("function_code", 2052);
		Intent intent = new Intent(activity, ContainerActivity.class);
		intent.putExtras(bundle);

		Matrix.execute(activity, intent, new AntiAddictionQueryCallback(callback,activity,accessToken,uid));
	}

	/**
	 * 查询防沉迷
	 * @param activity
	 * @param callbackCustom
	 */
	private void queryAntiAddiction(final Activity activity,final BaseCallBack callbackCustom) {
		// With no logged-in user nothing is queried, and a supplied callback is never invoked.
		if(UserAdapter.getInstance().getUserInfo(activity) != null){
			String accessToken = UserAdapter.getInstance().getUserInfo(activity).getChannelToken();
			// Strips the "@quick_" plus channel_type suffix from the QuickSDK uid; for example,
			// "12345@quick_5" with channel_type "5" becomes "12345".
			String uid = UserAdapter.getInstance().getUserInfo(activity).getUID().replace("@quick_"+AppConfig.getInstance().getConfigValue("channel_type"), "");
			doSdkAntiAddictionQuery(activity,callbackCustom,accessToken, uid);
		}
	}
	
	private void handleAntiAddictionResult(Activity activity,BaseCallBack callbackCustom, String uid, String json) {
		// Age stays -1 and realName stays false for a nonzero error_code, an empty "ret" array,
		// status 0, an unknown status, or a parse exception.
		int age = -1;
		boolean realName = false;
		JSONObject data = new JSONObject();
		int code;
		try {
			JSONObject root = new JSONObject(json);

			code = root.optInt("error_code");
			if (0 == code) {
				// getJSONObject and getJSONArray throw if the key is missing, and the empty catch
				// below then leaves the defaults in place.
				JSONObject content = root.getJSONObject("content");
				if (null != content) {
					JSONArray result = content.getJSONArray("ret");
					if (null != result && result.length() > 0) {
						int status = result.getJSONObject(0).optInt("status");
						// Status 0 opens the real-name screen, status 1 gives age 1 with realName
						// true, and status 2 gives age 18 with realName true.
						switch (status) {
						case 0:
							doOpenSdkRealName(activity,uid,AppConfig.getInstance().isLandScape());
							break;
						case 1:
							age = 1;
							realName = true;
							break;
						case 2:
							age = 18;
							realName = true;
							break;
						default:
							break;
						}
					}
				}
			}
		} catch (JSONException e) {
		}

		try {
			// The uid written here is the full QuickSDK uid, not the stripped one sent to the
			// channel.
			data.put("uid", UserAdapter.getInstance().getUserInfo(activity).getUID());
			data.put("age", age);
			data.put("realName", realName);
			data.put("resumeGame", true);
			data.put("other", "");
		} catch (JSONException e) {
		}
		String info = data.toString();
		Log.d(tag, info);
		// 执行回调
		if(callbackCustom != null){
			callbackCustom.onSuccess(data);
		}
		// 主动更新玩家信息
		// 是否实名
		UserAdapter.getInstance().getUserInfo(activity).setRealName((realName)?"1":"0");
		// 是否成年
		UserAdapter.getInstance().getUserInfo(activity).setAge((age>=18)?"18":"0");
		// Runs whether or not a callback was supplied, passing the just-updated UserInfo.
		Extend.getInstance().callPlugin(activity, 10086, UserAdapter.getInstance().getUserInfo(activity));
	}

	/**
	 * 调起账号切换回调函数
	 */
	class SwitchAccountCallback implements IDispatcherCallback {

		private Activity activity;
		
		public SwitchAccountCallback(Activity context) {
			this.activity = context;
		}
		
		public void onFinished(String json) {
			// If parsing fails, errno stays -1 and, as for a cancelled or closed screen, the
			// notifier is not called.
			int errno = -1;
			String token = null;

			JSONObject jo;
			try {
				jo = new JSONObject(json);
				errno = jo.getInt("errno");
				token = jo.optString("access_token");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Only errno 0 with a non-null token goes on to refetch user info under the
			// "switchAccount" tag; every other outcome returns silently.
			if (errno == 0) {
				if (token != null) {
					UserAdapter.getInstance().doSdkGetUserInfoByCP("switchAccount");
				} else {
					return;
				}
			} else {
				return;
			}

			// Both notifiers must be registered; otherwise the error is only logged and the game
			// is not told of the switch.
			if (QuickSDK.getInstance().getSwitchAccountNotifier() != null && QuickSDK.getInstance().getLogoutNotifier() != null) {
				// 如果在调用切换账号切换成功之前，用户调用登出接口， 则以登出接口为准。
				if (QuickSDK.getInstance().getSwitchAccountNotifier()!=QuickSDK.getInstance().getLogoutNotifier()) {
					QuickSDK.getInstance().getSwitchAccountNotifier().onSuccess(UserAdapter.getInstance().getUserInfo(activity));
				}
			} else {
				Log.e(tag, "Unexpected this should not happen 335");
			}
		}
	}

	/**
	 * 切换账号
	 * @param lanscope
	 * @param activity
	 */
	public void doSdkSwitchAccount(boolean lanscope,Activity activity) {
		Log.d(tag, "doSdkSwitchAccount");
		Intent intent = createSwitchAccountIntent(lanscope,activity);
		Matrix.invokeActivity(activity, intent, new SwitchAccountCallback(activity));
	}

	/**
	 * 创建切换账号Intent
	 * @param lanscope
	 * @param activity
	 */
	private static Intent createSwitchAccountIntent(boolean lanscope,Activity activity) {
		Intent intent = new Intent(activity, ContainerActivity.class);
		intent.putExtra("screen_orientation", lanscope);
		intent.putExtra("function_code", 258);
		intent.putExtra("login_show_close_icon", true);
		intent.putExtra("support_offline", false);
		intent.putExtra("hide_wellcom", false);
		return intent;

	}
	
	/**
	 * 内部解析access token使用
	 * @param json
	 */
	static String parseAccessToken(String json) {
		String at = null;
		try {
			JSONObject root = new JSONObject(json);
			JSONObject values = root.getJSONObject("data");
			at = values.getString("access_token");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return at;
	}

	/**
	 * 是否是错误的回调
	 * @param json
	 */
	static boolean isErrorResponse(String json) {
		boolean ret = false;
		try {
			JSONObject root = new JSONObject(json);
			int errno = root.optInt("errno", -1);
			if (-1 == errno) {
				ret = true;
			}
		} catch (Exception e) {
		}

		return ret;
	}

}
