/*
 * Sends SdkListener's login handler and pay handler one Message each and checks that both come out
 * as events pushed to the game, login first. The login message carries the activity and a bundle
 * of user id, name and token; the pay message carries a bundle of order ids. Keys come from
 * CallbackBundleParser, so the event fields follow what that parser reads.
 */
package com.torsato.channel.heroglobal;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;

import com.belneria.hierarchy.callback.CallbackBundleParser;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sdktest.SdkTests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SdkListenerTest {

    @Test
    public void loginAndPayResultsReachTheGame() throws Exception {
        // The pushed-event list is static and this test has no setup, so it is emptied here.
        UnityPlayerActivity.pushedEvents.clear();
        SdkListener listener = new SdkListener();
        Bundle login = new Bundle();
        login.putString(CallbackBundleParser.KEY_USER_ID, "u1");
        login.putString(CallbackBundleParser.KEY_USER_NAME, "Ann");
        login.putString(CallbackBundleParser.KEY_TOKEN, "t1");
        Bundle pay = new Bundle();
        pay.putString(CallbackBundleParser.KEY_ORDER_ID, "o1");
        pay.putString(CallbackBundleParser.KEY_CP_ORDER_ID, "cp1");
        Activity activity = Robolectric.buildActivity(Activity.class).get();

        // The codes 301 and 601 are what the two handlers are sent here; the login handler's obj
        // is an array of activity and bundle, while the pay handler's obj is the bundle alone.
        Message.obtain(listener.getLoginListener(), 301, new Object[]{activity, login}).sendToTarget();
        Message.obtain(listener.getPayListener(), 601, pay).sendToTarget();

        // Both messages go through handlers, so the test waits until both events have been pushed.
        SdkTests.until(() -> UnityPlayerActivity.pushedEvents.size() == 2);
        assertTrue(UnityPlayerActivity.pushedEvents.get(0).contains("\"SDKReturnType\":\"LoginSuccess\""));
        assertTrue(UnityPlayerActivity.pushedEvents.get(0).contains("\\\"userId\\\":\\\"u1\\\",\\\"userName\\\":\\\"Ann\\\",\\\"token\\\":\\\"t1\\\""));
        // The pay bundle sets no extra value, which comes out as extra null inside the escaped
        // Content.
        assertEquals("{\"ManagerType\":\"GameSDK\",\"GameSDKType\":\"HeroGlobal\",\"SDKReturnType\":\"PaySuccess\","
                + "\"Content\":\"{\\\"orderId\\\":\\\"o1\\\",\\\"cpOrderId\\\":\\\"cp1\\\",\\\"extra\\\":null}\"}",
                UnityPlayerActivity.pushedEvents.get(1));
    }
}
