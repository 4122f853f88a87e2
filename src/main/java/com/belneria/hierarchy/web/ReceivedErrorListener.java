package com.belneria.hierarchy.web;

/**
 * The page of a WebBridge failed to load. True stops the listeners after this one.
 */
public interface ReceivedErrorListener {
    boolean onReceivedError(WebBridge webBridge, int errorCode, String failingUrl, String description);
}
