package com.syvinor.market.third;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.misaza.market.flatten.util.LogUtil;
import com.syvinor.market.third.interfaces.OnResultListener;

import java.util.Map;

/**
 * One channel (attribution SDK) of MarketSDK. ChannelDispatcher makes it from its (Context)
 * constructor, calls init with the config's third extras, then start, and passes it the game's
 * events and the activity lifecycle. A call that a channel doesn't take does nothing.
 */
public abstract class BaseThird {

    protected Context context;

    public BaseThird(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract ThirdChannel getChannel();

    /**
     * Sets the channel's SDK up from the third extras. A channel without an SDK only logs it.
     */
    void init(Map<String, Object> cfg) {
        LogUtil.info(getChannel().getTag() + " init");
    }

    public void start() {
    }

    public Bundle getData(Activity activity) {
        return null;
    }

    public void getUrl(Activity activity, Bundle customConfig, OnResultListener onResultListener) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    public void onRestart(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    public void logPurchase(String orderId, double amount, String currency) {
    }

    public void logPurchase(Bundle values, String orderId, double amount, String currency) {
        logPurchase(orderId, amount, currency);
    }

    public void sendEvent(String eventName, Bundle values) {
    }

    public void sendEvent(String eventName, Double valueToSum, Bundle values) {
    }
}
