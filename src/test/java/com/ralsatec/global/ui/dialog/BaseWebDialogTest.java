/*
 * Checks the web dialog base through a subclass that loads the page named by its params and
 * records, in the shared calls list, each result link and app-scheme link it is handed. The test
 * shows the dialog on a fresh host and feeds links to the web view's client. It then presses back
 * to see the dialog close and the host finish.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralsatec.global.BaseActivity;
import com.ralsatec.global.ui.dialog.manger.DialogManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import sdktest.SdkTests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseWebDialogTest {
    /**
     * Static because the manager builds the nested dialog from its class, so the test has no
     * instance to hand a list to.
     */
    static final List<String> calls = new ArrayList<>();

    public static class PageDialog extends BaseWebDialog {
        public PageDialog(Activity activity) {
            super(activity);
        }

        @Override
        public void initData(Map<String, Object> params) {
            super.initData(params);
            // Set after the base initData has run; the first assertion shows the web view loads
            // this value.
            url = getDataParam("page");
        }

        @Override
        public void onResultUrl(String url) {
            calls.add("result " + url);
        }

        @Override
        public boolean handleAlipayUrl(String url) {
            calls.add("alipay " + url);
            return true;
        }
    }

    @Test
    public void pageLoadsResultLinksEndTheFlowAndBackWithoutHistoryCloses() {
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        DialogManager.showDialog(host, PageDialog.class, DialogManager.newParams().put("page", "http://127.0.0.1/pay"));
        PageDialog dialog = (PageDialog) DialogManager.getDialog(host);
        assertEquals("http://127.0.0.1/pay", shadowOf(dialog.webView).getLastLoadedUrl());

        WebViewClient client = shadowOf(dialog.webView).getWebViewClient();
        // Three links are taken over (true) and reach a hook, in order: the result link, a
        // callback link carrying access_token, and the app-scheme link. A further page of the same
        // site returns false and stays in the web view.
        assertTrue(client.shouldOverrideUrlLoading(dialog.webView, SdkTests.webRequest("http://ultraResult/?status=done")));
        assertTrue(client.shouldOverrideUrlLoading(dialog.webView, SdkTests.webRequest("http://127.0.0.1/cb?access_token=t1")));
        assertTrue(client.shouldOverrideUrlLoading(dialog.webView, SdkTests.webRequest("alipays://platformapi/startApp")));
        assertFalse(client.shouldOverrideUrlLoading(dialog.webView, SdkTests.webRequest("http://127.0.0.1/pay/step2")));
        assertEquals(Arrays.asList("result http://ultraResult/?status=done", "result http://127.0.0.1/cb?access_token=t1",
                "alipay alipays://platformapi/startApp"), calls);

        // With no back history in the web view, the back key closes the dialog; as the host's last
        // dialog, closing it finishes the activity.
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());
        assertTrue(host.isFinishing());
    }
}
