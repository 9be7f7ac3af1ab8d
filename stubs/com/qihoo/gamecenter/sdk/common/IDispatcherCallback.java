// Stand-in for the platform SDK's IDispatcherCallback: the answer of a screen or a query.
package com.qihoo.gamecenter.sdk.common;

public interface IDispatcherCallback {

    void onFinished(String data);
}
