package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebResourceRequest;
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
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseWebDialogTest {
    static final List<String> calls = new ArrayList<>();

    public static class PageDialog extends BaseWebDialog {
        public PageDialog(Activity activity) {
            super(activity);
        }

        @Override
        public void initData(Map<String, Object> params) {
            super.initData(params);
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
        assertTrue(client.shouldOverrideUrlLoading(dialog.webView, request("http://ultraResult/?status=done")));
        assertTrue(client.shouldOverrideUrlLoading(dialog.webView, request("http://127.0.0.1/cb?access_token=t1")));
        assertTrue(client.shouldOverrideUrlLoading(dialog.webView, request("alipays://platformapi/startApp")));
        assertFalse(client.shouldOverrideUrlLoading(dialog.webView, request("http://127.0.0.1/pay/step2")));
        assertEquals(Arrays.asList("result http://ultraResult/?status=done", "result http://127.0.0.1/cb?access_token=t1",
                "alipay alipays://platformapi/startApp"), calls);

        dialog.onBackPressed();
        assertFalse(dialog.isShowing());
        assertTrue(host.isFinishing());
    }

    private static WebResourceRequest request(final String url) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }
}
