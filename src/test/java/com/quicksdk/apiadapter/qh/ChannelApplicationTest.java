/*
 * Checks that ChannelApplication.onCreate hands the OAID from MdidSdkHelper to JavaToCppBridge
 * only when one is supplied. The channel_oaid config is cleared first, and the helper is reset in
 * finally so a failing call cannot leak the value into other tests.
 */
package com.quicksdk.apiadapter.qh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.quicksdk.utility.AppConfig;

import org.cocos2dx.cpp.JavaToCppBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChannelApplicationTest {

    @Test
    public void startStoresOaidOnlyWhenSupplied() {
        ChannelApplication app = (ChannelApplication) RuntimeEnvironment.getApplication();
        AppConfig.getInstance().addConfigValue("channel_oaid", null);
        MdidSdkHelper.setOaid(null);
        app.onCreate();
        assertNull(JavaToCppBridge.getOAID());

        MdidSdkHelper.setOaid("oaid-42");
        try {
            app.onCreate();
        } finally {
            MdidSdkHelper.setOaid(null);
        }
        assertEquals("oaid-42", JavaToCppBridge.getOAID());
    }
}
