package com.syvinor.market.third.interfaces;

/**
 * Answers an asynchronous request of the market SDK, such as an AppsFlyer invite link.
 */
public interface OnResultListener {

    void onSuccess(String result);

    void onError(String message);
}
