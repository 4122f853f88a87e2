/*
 * Checks the web sign-in dialog for third channels. It loads the loginUrl param, turns an
 * access_token callback link into one success on the listener passed in the params, and reports a
 * cancel when closed first. The heard list records each listener call as text so tests compare
 * whole sequences.
 */
package com.ralsatec.global.ui.dialog;

import android.os.Looper;

import com.ralsatec.global.BaseActivity;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.domain.LoginResult;
import com.ralsatec.global.third.interfaces.OnLoginListener;
import com.ralsatec.global.ui.dialog.manger.DialogManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import sdktest.SdkTests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThirdWebLoginDialogTest {
    private final List<String> heard = new ArrayList<>();
    /**
     * A field, so each test gets a fresh list, since JUnit makes a new instance per test method.
     */
    private final OnLoginListener listener = new OnLoginListener() {
        @Override
        public void onLoginSucceed(ThirdChannel channel, LoginResult result) {
            heard.add("succeed " + channel + " " + result.getAccessToken() + " " + result.getExtra());
        }

        @Override
        public void onLoginFailed(ThirdChannel channel, String msg) {
            heard.add("failed " + channel);
        }

        @Override
        public void onLoginCancel(ThirdChannel channel) {
            heard.add("cancel " + channel);
        }
    };

    /**
     * Adds the sign-in URL and the listener to the given params, shows the dialog on the host and
     * returns the dialog the manager now holds.
     */
    private ThirdWebLoginDialog open(BaseActivity host, DialogManager.Params<String, Object> params) {
        DialogManager.showDialog(host, ThirdWebLoginDialog.class, params.put("loginUrl", "http://127.0.0.1/signin")
                .put("login_listener", listener));
        return (ThirdWebLoginDialog) DialogManager.getDialog(host);
    }

    @Test
    public void theProviderPageSignsInOnceAndClosesTheDialog() {
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        ThirdWebLoginDialog dialog = open(host, DialogManager.newParams().put("login_plat", ThirdChannel.TWITTER));
        assertEquals("http://127.0.0.1/signin", shadowOf(dialog.webView).getLastLoadedUrl());

        assertTrue(shadowOf(dialog.webView).getWebViewClient()
                .shouldOverrideUrlLoading(dialog.webView, SdkTests.webRequest("http://127.0.0.1/cb?access_token=tw1")));
        // Runs the main looper's pending tasks first, as the success and the close are only
        // expected after them.
        shadowOf(Looper.getMainLooper()).idle();

        // The token comes from the link's access_token; the extra map holds version v3 though the
        // link carries no version.
        assertEquals(Collections.singletonList("succeed TWITTER tw1 {version=v3}"), heard);
        assertNull(DialogManager.getDialog(host));
    }

    @Test
    public void closingThePageWithoutSigningInIsACancelOfGameWith() {
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        open(host, DialogManager.newParams());
        // No login_plat param is given, so the cancel names GAMEWITH, the channel the dialog falls
        // back to.
        DialogManager.dismiss(host);
        assertEquals(Arrays.asList("cancel GAMEWITH"), heard);
    }
}
