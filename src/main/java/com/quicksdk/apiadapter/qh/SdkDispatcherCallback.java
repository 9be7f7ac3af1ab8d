/*
 * Adapts the platform's quit-dialog callback to the SdkAdapter it was built with, making exactly
 * one of exitSuccessed or exitFailed per answer. The raw answer text, not a parsed message, is
 * passed on as the failure message.
 */
package com.quicksdk.apiadapter.qh;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the quit screen's answer: errno 0 is the player's choice to quit; any other answer, or
 * one that cannot be read, fails the exit.
 */
public class SdkDispatcherCallback implements IDispatcherCallback {

	private SdkAdapter adapter;

	public SdkDispatcherCallback(SdkAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onFinished(String json) {
		boolean quit = false;
		try {
			// optInt falls back to -1 when errno is absent and also coerces a numeric string, so
			// "0" quits too. Text that is not a JSON object throws, leaving quit false.
			quit = new JSONObject(json).optInt("errno", -1) == 0;
		} catch (JSONException e) {
		}
		if (quit) {
			adapter.exitSuccessed();
		} else {
			adapter.exitFailed(json);
		}
	}
}
