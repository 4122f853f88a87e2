package com.ralsatec.global.ui.layout;

import android.app.Activity;
import android.webkit.WebView;

import com.belneria.hierarchy.web.SdkInvokeHandler;
import com.belneria.hierarchy.web.WebBridge;
import com.ralsatec.global.R;
import com.ralsatec.global.ui.layout.manager.BaseLayout;

/**
 * A pay screen that is one web page (payWebView of hg_sdk_layout_payouter_web), with no toolbar.
 */
public abstract class PayPageLayout extends BaseLayout {

    public PayPageLayout(Activity hostActivity) {
        super(hostActivity);
    }

    @Override
    public int getContentViewId() {
        return R.layout.hg_sdk_layout_payouter_web;
    }

    @Override
    public int getToolbarId() {
        return -1;
    }

    /**
     * Loads the page with the SDK page bridge (invokeSdkNet, invokeSdkMethod) and returns the bridge.
     */
    public WebBridge loadBridgePage(String url) {
        WebView webView = findView(R.id.payWebView);
        WebBridge webBridge = new WebBridge(activity, this, webView);
        webBridge.config()
                .registerHandler("invokeSdkNet", SdkInvokeHandler::invokeSdkNet, SdkInvokeHandler.NET_OPTIONS)
                .registerHandler("invokeSdkMethod", SdkInvokeHandler::invokeSdkMethod, SdkInvokeHandler.METHOD_OPTIONS);
        webBridge.loadUrl(url);
        return webBridge;
    }
}
