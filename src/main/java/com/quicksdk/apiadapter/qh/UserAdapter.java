/*
 * Holds a lazily created singleton whose userInfo field is written only by the callback of
 * doSdkGetUserInfoByCP and read back by getUserInfo, which ignores its activity argument. The
 * query needs SdkAdapter.init to have stored an activity first. The answer is judged by
 * ExtendAdapter's parsing helpers before a UserInfo is built from it.
 */
package com.quicksdk.apiadapter.qh;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.utility.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the channel's current user, fetched from the platform SDK.
 */
public class UserAdapter {

	/**
	 * Copied from ActivityAdapter.tag when this class loads; later changes to that field do not
	 * reach it.
	 */
	static String tag = ActivityAdapter.tag;
	/**
	 * function_code of the platform SDK's query for the current account.
	 */
	static final int FUNCTION_CODE_GET_USER = 2051;

	/**
	 * Package-private, so adapters in this package and tests can set or clear it directly; the
	 * query callback replaces it as a whole.
	 */
	UserInfo userInfo = null;

	public static UserAdapter getInstance() {
		return AdapterHolder.instance;
	}

	/**
	 * Holder idiom: the JVM creates the instance on the first getInstance call, once and without
	 * explicit locking.
	 */
	private static class AdapterHolder {
		private static final UserAdapter instance = new UserAdapter();
	}

	/**
	 * The known user, or null before one was fetched.
	 */
	public UserInfo getUserInfo(Activity activity) {
		return userInfo;
	}

	/**
	 * Asks the platform SDK for the current account, on the activity SdkAdapter.init was given.
	 * An answer whose errno is missing or -1, or one without an access token or data.id, leaves
	 * the known user as it was.
	 */
	public void doSdkGetUserInfoByCP(final String from) {
		Log.d(tag, "doSdkGetUserInfoByCP from " + from);
		Activity activity = SdkAdapter.getInstance().activity;
		Intent intent = new Intent(activity, ContainerActivity.class);
		intent.putExtra("function_code", FUNCTION_CODE_GET_USER);
		Matrix.execute(activity, intent, new IDispatcherCallback() {
			@Override
			public void onFinished(String json) {
				String token = ExtendAdapter.parseAccessToken(json);
				if (ExtendAdapter.isErrorResponse(json) || token == null) {
					Log.e(tag, from + " get user info failed: " + json);
					return;
				}
				try {
					String id = new JSONObject(json).getJSONObject("data").getString("id");
					UserInfo user = new UserInfo();
					// The id is joined with the channel_type config value; for example, id "456"
					// with channel_type "5" gives UID "456@quick_5".
					user.setUID(id + "@quick_" + AppConfig.getInstance().getConfigValue("channel_type"));
					user.setChannelToken(token);
					// Assigned only after every field is set, so a reader never gets a partly
					// filled user.
					userInfo = user;
				} catch (JSONException e) {
					Log.e(tag, from + " get user info without id: " + json);
				}
			}
		});
	}
}
