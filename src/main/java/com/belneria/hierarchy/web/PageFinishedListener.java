package com.belneria.hierarchy.web;

import android.webkit.WebView;

/**
 * The page of a WebBridge has loaded. True stops the listeners after this one.
 */
public interface PageFinishedListener {
    boolean onPageFinished(WebBridge webBridge, WebView webView, String url);
}
