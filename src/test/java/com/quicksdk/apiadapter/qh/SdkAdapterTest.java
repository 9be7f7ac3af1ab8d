/*
 * Drives SdkAdapter init and exit through the Matrix stub. One Result object serves as both the
 * init and the exit notifier, so each step's outcome is the last value written. @After clears the
 * stub's init error and UserAdapter's user, since both are static state shared across tests.
 */
package com.quicksdk.apiadapter.qh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.quicksdk.QuickSDK;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.utility.AppConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkAdapterTest {

    /** The game's init and exit notifier: "ok" on success, else the failure message. */
    static class Result implements InitNotifier, ExitNotifier {
        String value;

        @Override
        public void onSuccess() {
            value = "ok";
        }

        @Override
        public void onFailed(String message, String trace) {
            value = message;
        }
    }

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final Result result = new Result();

    @After
    public void forgetUser() {
        Matrix.setInitError(null);
        UserAdapter.getInstance().userInfo = null;
    }

    @Test
    public void initReportsToInitNotifier() {
        QuickSDK.getInstance().setInitNotifier(result);
        SdkAdapter.getInstance().init(activity);
        assertEquals("ok", result.value);
        // After init, the adapter reports that it shows its own exit dialog.
        assertTrue(SdkAdapter.getInstance().isShowExitDialog());

        // The stub makes the next init fail with this message, which must reach onFailed
        // unchanged.
        Matrix.setInitError("no network");
        SdkAdapter.getInstance().init(activity);
        assertEquals("no network", result.value);
    }

    @Test
    public void exitQuitsOnPlayersChoiceAfterRefetchingUser() {
        QuickSDK.getInstance().setExitNotifier(result);
        AppConfig.getInstance().addConfigValue("channel_type", "5");
        SdkAdapter.getInstance().init(activity);
        // An empty user that exit replaces with the freshly fetched one, id 77 with token t2.
        UserAdapter.getInstance().userInfo = new UserInfo();
        Matrix.setAnswer(UserAdapter.FUNCTION_CODE_GET_USER, "{\"errno\":0,\"data\":{\"id\":\"77\",\"access_token\":\"t2\"}}");
        // errno 0 on 2050 counts as the player's choice to quit.
        Matrix.setAnswer(2050, "{\"errno\":0}");
        SdkAdapter.getInstance().exit(activity);
        assertEquals("ok", result.value);
        assertEquals("77@quick_5", UserAdapter.getInstance().getUserInfo(activity).getUID());
        assertEquals("t2", UserAdapter.getInstance().getUserInfo(activity).getChannelToken());

        // With the answer cleared, the callback receives {"errno":-1}, and that whole text becomes
        // the failure message.
        Matrix.setAnswer(2050, null);
        SdkAdapter.getInstance().exit(activity);
        assertEquals("{\"errno\":-1}", result.value);
        // Unparseable text also fails and is passed on verbatim.
        Matrix.setAnswer(2050, "not json");
        SdkAdapter.getInstance().exit(activity);
        assertEquals("not json", result.value);
    }

    @Test
    public void userStaysUnknownAfterErrorAnswer() {
        SdkAdapter.getInstance().init(activity);
        // errno -1 rejects the answer even though a token is present.
        Matrix.setAnswer(UserAdapter.FUNCTION_CODE_GET_USER, "{\"errno\":-1,\"data\":{\"access_token\":\"t\"}}");
        UserAdapter.getInstance().doSdkGetUserInfoByCP("test");
        assertNull(UserAdapter.getInstance().getUserInfo(activity));
        // errno 0 with an id but no access token is rejected too.
        Matrix.setAnswer(UserAdapter.FUNCTION_CODE_GET_USER, "{\"errno\":0,\"data\":{\"id\":\"1\"}}");
        UserAdapter.getInstance().doSdkGetUserInfoByCP("test");
        assertNull(UserAdapter.getInstance().getUserInfo(activity));
    }
}
