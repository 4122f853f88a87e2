package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralsatec.global.R;
import com.ralsatec.global.ui.dialog.manger.BaseDialog;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A full-screen dialog that shows the web page at url, set in initData. Links that end the page's
 * flow (authority "ultraResult", or an access_token in the query) go to onResultUrl and are not
 * loaded; alipay links go to handleAlipayUrl. Page starts, ends and errors go to onUrlStarted,
 * onUrlFinished and onPageError; the bar buttons to onViewClick; the back key to onBackAction.
 */
public abstract class BaseWebDialog extends BaseDialog {

    public String url;
    public WebView webView;
    public View titleLayout;
    public View bottomLayout;
    public View backButton;
    public View refreshButton;
    public View closeButton;
    public View cancelButton;
    /**
     * Set while the user is asked whether to leave; the back key waits for the answer.
     */
    public AtomicBoolean exitPending = new AtomicBoolean(false);

    public BaseWebDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.hg_sdk_dialog_web;
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public void initViews(Map<String, Object> params) {
        titleLayout = findView(R.id.hg_web_title_layout);
        bottomLayout = findView(R.id.hg_web_bottom_layout);
        backButton = findView(R.id.hg_web_back);
        refreshButton = findView(R.id.hg_web_refresh);
        closeButton = findView(R.id.hg_web_close);
        cancelButton = findView(R.id.hg_web_cancel);
        backButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        webView = findView(R.id.hg_web_view);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return overrideUrl(request.getUrl().toString());
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                onUrlStarted(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                onUrlFinished(url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (request.isForMainFrame()) {
                    onPageError(request.getUrl().toString());
                }
            }
        });
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * True when the WebView must not load the link itself.
     */
    public boolean overrideUrl(String link) {
        Uri uri = Uri.parse(link);
        if ("ultraResult".equals(uri.getAuthority())
                || (uri.isHierarchical() && uri.getQueryParameter("access_token") != null)) {
            onResultUrl(link);
            return true;
        }
        String scheme = uri.getScheme();
        if (scheme != null && scheme.startsWith("alipay")) {
            return handleAlipayUrl(link);
        }
        return false;
    }

    public void onUrlStarted(String url) {
    }

    public void onUrlFinished(String url) {
    }

    public void onPageError(String url) {
    }

    public void onResultUrl(String url) {
    }

    /**
     * True when the alipay link was handled.
     */
    public boolean handleAlipayUrl(String url) {
        return false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        onViewClick(v);
    }

    /**
     * Refresh reloads, back goes back, close and cancel close the dialog.
     */
    public void onViewClick(View view) {
        if (view == refreshButton) {
            webView.reload();
        } else if (view == backButton) {
            onBackAction();
        } else if (view == closeButton || view == cancelButton) {
            closeDialog();
        }
    }

    /**
     * Goes back in the page's history; with none, closes the dialog.
     */
    public void onBackAction() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            closeDialog();
        }
    }

    @Override
    public void onBackPressed() {
        if (!exitPending.get()) {
            onBackAction();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }
    }
}
