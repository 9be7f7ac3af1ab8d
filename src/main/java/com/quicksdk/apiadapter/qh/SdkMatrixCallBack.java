/*
 * Forwards the platform SDK's init result to SdkAdapter, choosing initSuccessed or initFailed by
 * the success flag; the message is passed on only for a failure.
 */
package com.quicksdk.apiadapter.qh;

import com.qihoo.gamecenter.sdk.protocols.CPCallBackMgr;

/**
 * Receives the platform SDK's init report and passes it on to the adapter.
 */
public class SdkMatrixCallBack implements CPCallBackMgr.MatrixCallBack {

	private SdkAdapter adapter;

	public SdkMatrixCallBack(SdkAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onInitFinished(boolean success, String msg) {
		if (success) {
			adapter.initSuccessed();
		} else {
			adapter.initFailed(msg);
		}
	}
}
