// Stand-in for the platform SDK's CPCallBackMgr: MatrixCallBack gets the SDK's init report.
package com.qihoo.gamecenter.sdk.protocols;

public class CPCallBackMgr {

    public interface MatrixCallBack {

        void onInitFinished(boolean success, String message);
    }
}
