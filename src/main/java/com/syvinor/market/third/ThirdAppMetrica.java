/*
 * Sends analytics to Yandex AppMetrica. init activates the library with an API key read from the
 * config map and turns on automatic activity tracking, so the lifecycle hooks here are left empty.
 * sendEvent turns a Bundle into a JSON string and reports it under the event name. Purchase
 * logging and events with an amount do nothing for this channel.
 */
package com.syvinor.market.third;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.misaza.market.flatten.core.SdkContext;
import com.misaza.market.flatten.util.LogUtil;
import com.misaza.market.flatten.util.StringUtils;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

import java.util.Map;

import org.json.JSONObject;

public class ThirdAppMetrica extends BaseThird {

    public ThirdAppMetrica(Context context) {
        super(context);
    }

    @Override
    public ThirdChannel getChannel() {
        return ThirdChannel.APPMETRICA;
    }

    @Override
    void init(Map<String, Object> cfg) {
        try {
            // A null map throws a NullPointerException, and a value that is not a String throws a
            // ClassCastException. Both are caught below, so init ends without activating.
            String apiKey = (String) cfg.get("AppMetrica_API_KEY");
            if (StringUtils.isEmpty(apiKey)) {
                LogUtil.warn("no config AppMetrica api_key");
                return;
            }
            final Application application = SdkContext.getInstance().getApplication();
            YandexMetricaConfig.Builder configBuilder = YandexMetricaConfig.newConfigBuilder(apiKey);
            // Activation comes before auto-tracking because auto-tracking is set up on the library
            // that was just activated.
            YandexMetrica.activate(application, configBuilder.build());
            // Activities are tracked automatically from here on, which is why onResume and onPause
            // below do nothing.
            YandexMetrica.enableActivityAutoTracking(application);
        } catch (Exception e) {
            LogUtil.log("ThirdAppMetrica init exception " + e.toString());
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    /**
     * Empty: purchases are not reported to AppMetrica.
     */
    @Override
    public void logPurchase(String orderId, double amount, String currencyCode) {

    }

    @Override
    public void sendEvent(String eventName, Bundle logData) {
        try {
            // Each bundle entry is copied into a JSON object; JSONObject.put throws for NaN or
            // infinite doubles, which drops the whole event through the catch below.
            JSONObject event = new JSONObject();
            if (logData != null) {
                for (String key : logData.keySet()) {
                    event.put(key, logData.get((key)));
                }
            }
            LogUtil.log("send AppMetrica event: eventname=" + eventName + ", event=" + (logData == null ? "null" : event.toString()));
            // A null bundle sends a name-only event, while an empty bundle sends the name with the
            // string "{}".
            if (logData == null) {
                YandexMetrica.reportEvent(eventName);
            } else {
                YandexMetrica.reportEvent(eventName, event.toString());
            }
        } catch (Exception e) {
            LogUtil.log("ThirdAppMetrica sendEvent exception " + e.toString());
        }
    }

    /**
     * Empty: events sent with an amount are ignored.
     */
    @Override
    public void sendEvent(String eventName, Double amount, Bundle logData) {

    }
}
