/*
 * Tests ExtendAdapter's two supported functions, 105 and 107, against a Matrix stub whose answers
 * are keyed by function_code and whose lastRequest records the last intent sent. The @Before hook
 * installs a known user straight into UserAdapter's field, and @After clears it because
 * UserAdapter is a process-wide singleton. The query helper runs function 105 with a canned answer
 * and reads the user back.
 */
package com.quicksdk.apiadapter.qh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.quicksdk.Extend;
import com.quicksdk.QuickSDK;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.utility.AppConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExtendAdapterTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ExtendAdapter adapter = ExtendAdapter.getInstance();
    private JSONObject reported;

    @Before
    public void knownUser() {
        AppConfig.getInstance().addConfigValue("channel_type", "5");
        UserInfo user = new UserInfo();
        user.setUID("123@quick_5");
        user.setChannelToken("t1");
        UserAdapter.getInstance().userInfo = user;
    }

    @After
    public void forgetUser() {
        UserAdapter.getInstance().userInfo = null;
    }

    /** Runs the anti-addiction query, answered with json, and returns the known user. */
    private UserInfo query(String json) {
        // Both are reset so each call's assertions see only that call's request and report.
        reported = null;
        Matrix.lastRequest = null;
        Matrix.setAnswer(2052, json);
        adapter.callFunctionWithParamsCallBack(activity, 105, result -> reported = result);
        return UserAdapter.getInstance().getUserInfo(activity);
    }

    private static String status(int status) {
        // A minimal successful answer: error_code 0 and a single ret entry carrying the status.
        return "{\"error_code\":0,\"content\":{\"ret\":[{\"status\":" + status + "}]}}";
    }

    @Test
    public void switchAccountRefetchesUserForNotifier() {
        UserInfo[] switched = new UserInfo[1];
        QuickSDK.getInstance().setSwitchAccountNotifier(user -> switched[0] = user).setLogoutNotifier(new LogoutNotifier() {
        });
        SdkAdapter.getInstance().init(activity);
        // The switch-account notifier gets a user only after function 258 answers errno 0 and the
        // user fetch answers with an id and a token.
        Matrix.setAnswer(258, "{\"errno\":0,\"access_token\":\"t9\"}");
        Matrix.setAnswer(UserAdapter.FUNCTION_CODE_GET_USER, "{\"errno\":0,\"data\":{\"id\":\"456\",\"access_token\":\"t9\"}}");
        // callFunction answers "" for 107, and the result arrives through the notifier instead.
        assertEquals("", adapter.callFunction(activity, 107));
        // Id 456 joined with the channel_type 5 set in @Before.
        assertEquals("456@quick_5", switched[0].getUID());
        assertEquals("t9", switched[0].getChannelToken());

        switched[0] = null;
        Matrix.setAnswer(258, "{\"errno\":-1}");
        adapter.callFunction(activity, 107);
        // With errno -1 on 258, the notifier is not called.
        assertNull(switched[0]);
    }

    @Test
    public void antiAddictionQueryReportsAgeAndRealName() throws Exception {
        // Status 2 reports age 18 and realName true. Status 1 reports age 1 while the stored age
        // becomes "0". Status 0 ends with a request of function_code 260 and reports -1 and false.
        UserInfo user = query(status(2));
        // The request carries the known user's token and the id part before @quick_.
        assertEquals("t1", Matrix.lastRequest.getStringExtra("access_token"));
        assertEquals("123", Matrix.lastRequest.getStringExtra("qihoo_user_id"));
        assertEquals("123@quick_5", reported.getString("uid"));
        assertEquals(18, reported.getInt("age"));
        assertTrue(reported.getBoolean("realName"));
        assertEquals("1", user.getRealName());
        assertEquals("18", user.getAge());
        // The updated user is also passed to Extend as plugin type 10086, with the user itself as
        // the first parameter.
        assertEquals(10086, Extend.getInstance().lastPluginType);
        assertSame(user, Extend.getInstance().lastPluginParams[0]);

        query(status(1));
        assertEquals(1, reported.getInt("age"));
        assertEquals("0", user.getAge());

        query(status(0));
        assertEquals(260, Matrix.lastRequest.getIntExtra("function_code", 0));
        assertEquals("123", Matrix.lastRequest.getStringExtra("qihoo_user_id"));
        assertEquals(-1, reported.getInt("age"));
        assertFalse(reported.getBoolean("realName"));

        // A non-zero error_code and unparseable text both fall back to age -1, realName false and
        // stored real name "0".
        for (String failed : new String[]{"{\"error_code\":5}", "{oops"}) {
            assertEquals("0", query(failed).getRealName());
            assertEquals(-1, reported.getInt("age"));
            assertFalse(reported.getBoolean("realName"));
        }
    }

    @Test
    public void noUserNoQuery() {
        UserAdapter.getInstance().userInfo = null;
        Matrix.lastRequest = null;
        adapter.callFunctionWithParams(activity, 105);
        // With no known user, nothing reaches Matrix.
        assertNull(Matrix.lastRequest);
    }

    @Test
    public void supportsOnlyAntiAddictionAndSwitchAccount() {
        assertTrue(adapter.isFunctionSupported(105));
        assertTrue(adapter.isFunctionSupported(107));
        // Only 105 and 107 are supported; a neighbouring code such as 106 is not.
        assertFalse(adapter.isFunctionSupported(106));
    }
}
