// Stand-in for the mobile game platform SDK's Matrix (a sign-in and billing service, not rebuilt
// here). setActivity reports init through the MatrixCallBack: a failure when initInApplication was
// not called or a test set one with setInitError. No screen is shown: each screen (invokeActivity)
// and query (execute) is kept in lastRequest and answers through its IDispatcherCallback with the
// JSON that a test set for its function_code with setAnswer, else with the refusal {"errno":-1}.
package com.qihoo.gamecenter.sdk.matrix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.protocols.CPCallBackMgr;

import java.util.HashMap;

public class Matrix {

    private static final HashMap<Integer, String> answers = new HashMap<>();
    private static String initError;
    private static Context appContext;
    public static Intent lastRequest;

    public static void setAnswer(int functionCode, String json) {
        answers.put(functionCode, json);
    }

    public static void setInitError(String message) {
        initError = message;
    }

    public static void initInApplication(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void setActivity(Activity activity, CPCallBackMgr.MatrixCallBack callBack, boolean debug) {
        String error = appContext == null ? "not initialised in the application" : initError;
        callBack.onInitFinished(error == null, error);
    }

    public static void invokeActivity(Activity activity, Intent intent, IDispatcherCallback callback) {
        execute(activity, intent, callback);
    }

    public static void execute(Context context, Intent intent, IDispatcherCallback callback) {
        lastRequest = intent;
        String answer = answers.get(intent.getIntExtra("function_code", 0));
        callback.onFinished(answer == null ? "{\"errno\":-1}" : answer);
    }
}
