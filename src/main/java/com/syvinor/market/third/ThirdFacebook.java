/*
 * Sends purchases and named events to the Facebook AppEventsLogger and reports each attempt
 * through MarketSDK.trackDataEvent. init initializes the Facebook SDK with fb_app_id when it is
 * not yet initialized and creates the shared logger. logPurchase and sendEvent validate their
 * input, create the logger lazily if it is still null, record a start event and hand off to
 * dispatchEvent. dispatchEvent applies the blacklist, logs the event with or without a sum value
 * and records the end event. Each failure path records market_send_event_exception instead, and
 * the lifecycle hooks are empty.
 */
package com.syvinor.market.third;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.misaza.market.flatten.core.SdkContext;
import com.misaza.market.flatten.util.EventBlacklist;
import com.misaza.market.flatten.util.TrackDataUtils;
import com.misaza.market.flatten.util.LogUtil;
import com.misaza.market.flatten.util.StringUtils;
import com.syvinor.market.MarketSDK;
import com.syvinor.market.MkSDKConfig;

import java.util.Map;

public class ThirdFacebook extends BaseThird {

    /**
     * Created in init and recreated on demand by logPurchase and sendEvent when it is null. Those
     * calls still get a logger if init threw before assigning it.
     */
    private AppEventsLogger appEventsLogger;

    public ThirdFacebook(Context context) {
        super(context);
    }

    /**
     * Logs the event through Facebook unless it is blacklisted, and reports the outcome.
     */
    private void dispatchEvent(AppEventsLogger logger, String eventName, Double valueToSum, Bundle bundle) throws Throwable {

        String values;
        // A blacklisted name is reported as blocked and never reaches Facebook. Callers record a
        // start event before calling here, so a blocked event has a start record but no end
        // record.
        if (EventBlacklist.contains(eventName)) {
            LogUtil.info("facebook sendTotalExportEvent eventName:" + eventName + " is in black list");

            values = TrackDataUtils.build(eventName, bundle, "fb_sendEvent");
            MarketSDK.trackDataEvent("market_send_event_blacklist_blocked", values);

            return;
        }

        LogUtil.info("facebook sendTotalExportEvent eventName:" + eventName);

        // A null valueToSum selects the logEvent overload without a sum. sendEvent(name, bundle)
        // always takes that path unless the bundle carries _valueToSum.
        if (valueToSum == null) {
            logger.logEvent(eventName, bundle);
        } else {
            logger.logEvent(eventName, valueToSum, bundle);
        }

        // The end record is built only after logEvent returns. If logEvent throws, the record is
        // skipped and the caller's catch records an exception instead.
        values = TrackDataUtils.build(eventName, bundle, "fb_sendEvent");
        MarketSDK.trackDataEvent("market_facebook_event_end", values);
    }

    @Override
    public ThirdChannel getChannel() {
        return ThirdChannel.FACEBOOK;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode,
                                 Intent data) {

    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode,
                                           String[] permissions, int[] grantResults) {
    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    void init(Map<String, Object> configs) {
        try {
            // A non-String value makes this cast throw. The catch below only logs it, so init ends
            // without a logger.
            String appId = (String) configs.get("fb_app_id");
            if (StringUtils.isEmpty(appId)) {
                LogUtil.warn("no config facebook appid");
            } else {
                // The SDK is set up only once: if it is already initialized, a new appId is not
                // applied.
                if (!FacebookSdk.isInitialized()) {
                    LogUtil.info("facebook init start ...");
                    FacebookSdk.setApplicationId(appId);
                    FacebookSdk.sdkInitialize(getContext());
                }
            }
            if (FacebookSdk.isInitialized()) {
                LogUtil.info("facebook init success ...");
            }

            // These steps run even when appId is empty or initialization was skipped. If any of
            // them throws, the catch only logs, and appEventsLogger stays null until a later call
            // creates it.
            FacebookSdk.setAutoLogAppEventsEnabled(true);
            FacebookSdk.setAutoInitEnabled(true);
            LogUtil.info("facebook active app ...");
            AppEventsLogger.activateApp(SdkContext.getInstance().getApplication());

            appEventsLogger = AppEventsLogger.newLogger(context);

            // The debug flag and APP_EVENTS logging behaviour are only turned on when
            // MkSDKConfig.LOG is set.
            if (MkSDKConfig.LOG) {
                LogUtil.info("facebook  log enable...");
                FacebookSdk.setIsDebugEnabled(true);
                FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
            }
        } catch (Exception e) {
            LogUtil.info("ThirdFacebook init exception " + e.toString());
        }

    }

    @Override
    public void logPurchase(Bundle values,String orderId, double amount, String currency) {
        String value;
        try {
            if (amount <= 0) {
                LogUtil.info("amount cannot be null");

                value = TrackDataUtils.build("logPurchase_amount", values, "fb_sendEvent");
                MarketSDK.trackDataEvent("market_send_event_exception", value);

                return;
            }

            if (TextUtils.isEmpty(currency)) {
                LogUtil.info("currency cannot be null");

                value = TrackDataUtils.build("logPurchase_currency", values, "fb_sendEvent");
                MarketSDK.trackDataEvent("market_send_event_exception", value);

                return;
            }

            LogUtil.info("facebook logPurchase orderId:" + orderId + ",amount:" + amount + ",currency:" + currency);

            if (!FacebookSdk.isInitialized()) {
                LogUtil.info("facebook sdk not initialized");

                value = TrackDataUtils.build("logPurchase_facebookNotInit", values, "fb_sendEvent");
                MarketSDK.trackDataEvent("market_send_event_exception", value);

                return;
            }

            if (appEventsLogger == null) {
                appEventsLogger = AppEventsLogger.newLogger(context);
            }

            // The caller's bundle is modified in place, with currency and fb_order_id added to it.
            // A null bundle is replaced by a fresh one.
            if (values == null) {
                values = new Bundle();
            }
            values.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency);//currency

            values.putString("fb_order_id", orderId);

            value = TrackDataUtils.build("logPurchase", values, "fb_sendEvent");
            MarketSDK.trackDataEvent("market_facebook_event_start", value);
            // Purchases are logged as af_purchase with the amount as the sum value, so they also
            // go through the blacklist check in dispatchEvent.
            dispatchEvent(appEventsLogger, "af_purchase", amount, values);


        } catch (Throwable e) {
            LogUtil.info("ThirdFacebook logPurchase exception " + e.toString());

            // Throwable is caught because dispatchEvent declares it. The exception record uses the
            // build overload that takes the error text, with no bundle.
            value = TrackDataUtils.build("logPurchase", null, e.toString(), "fb_sendEvent");
            MarketSDK.trackDataEvent("market_send_event_exception", value);
        }

    }

    @Override
    public void logPurchase(String orderId, double amount, String currency) {
        String value;
        try {
            if (amount <= 0) {
                LogUtil.info("amount cannot be null");

                // The cast selects the build overload that takes a Bundle.
                value = TrackDataUtils.build("logPurchase_amount", (Bundle) null, "fb_sendEvent");
                MarketSDK.trackDataEvent("market_send_event_exception", value);

                return;
            }

            if (TextUtils.isEmpty(currency)) {
                LogUtil.info("currency cannot be null");

                value = TrackDataUtils.build("logPurchase_currency", (Bundle) null, "fb_sendEvent");
                MarketSDK.trackDataEvent("market_send_event_exception", value);

                return;
            }

            LogUtil.info("facebook logPurchase orderId:" + orderId + ",amount:" + amount + ",currency:" + currency);

            if (!FacebookSdk.isInitialized()) {
                LogUtil.info("facebook sdk not initialized");

                value = TrackDataUtils.build("logPurchase_facebookNotInit", (Bundle) null, "fb_sendEvent");
                MarketSDK.trackDataEvent("market_send_event_exception", value);

                return;
            }

            if (appEventsLogger == null) {
                appEventsLogger = AppEventsLogger.newLogger(context);
            }

            Bundle bundle = new Bundle();
            bundle.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency);//currency
            bundle.putString("fb_order_id", orderId);


            value = TrackDataUtils.build("logPurchase", bundle, "fb_sendEvent");
            MarketSDK.trackDataEvent("market_facebook_event_start", value);
            dispatchEvent(appEventsLogger, "af_purchase", amount, bundle);


        } catch (Throwable e) {
            LogUtil.info("ThirdFacebook logPurchase exception " + e.toString());

            value = TrackDataUtils.build("logPurchase", null, e.toString(), "fb_sendEvent");
            MarketSDK.trackDataEvent("market_send_event_exception", value);
        }

    }

    @Override
    public void sendEvent(String eventName, Bundle values) {
        // Delegates with a null sum. A _valueToSum entry in the bundle can still supply one.
        sendEvent(eventName, null, values);
    }

    @Override
    public void sendEvent(String eventName, Double valueToSum, Bundle values) {

        String value;
        try {

            LogUtil.info("send facebook event: eventname=" + eventName + ", valueToSum=" + valueToSum + ", event=" + (values == null ? "null" : values.toString()));

            // Unlike logPurchase, the not-initialized record appends _facebookNotInit to the event
            // name itself and keeps the caller's bundle.
            if (!FacebookSdk.isInitialized()) {
                LogUtil.warn("facebook sdk not initialized");

                value = TrackDataUtils.build(eventName + "_facebookNotInit", values, "fb_sendEvent");
                MarketSDK.trackDataEvent("market_send_event_exception", value);

                return;
            }

            if (appEventsLogger == null) {
                appEventsLogger = AppEventsLogger.newLogger(context);
            }

            String valstr;
            if (values != null) {
                // A string _valueToSum in the bundle overrides the argument: "9.99" becomes 9.99,
                // and the key is removed so it is not sent as a parameter. If parsing fails,
                // valueToSum becomes null, and because remove comes after the parse the key stays
                // in the bundle.
                valstr = values.getString("_valueToSum");
                if (!TextUtils.isEmpty(valstr)) {
                    LogUtil.info("facebook  bundle  _valueToSum:" + valstr);
                    try {
                        valueToSum = Double.valueOf(valstr);
                        values.remove("_valueToSum");
                    } catch (Exception e) {
                        LogUtil.info("facebook  bundle  _valueToSum error :" + e.toString());
                        e.printStackTrace();
                        valueToSum = null;
                    }

                }
            }

            // The start record is built after _valueToSum has been removed, so it shows the
            // parameters actually passed to Facebook.
            value = TrackDataUtils.build(eventName, values, "fb_sendEvent");
            MarketSDK.trackDataEvent("market_facebook_event_start", value);

            dispatchEvent(appEventsLogger, eventName, valueToSum, values);

        } catch (Throwable e) {
            LogUtil.info("ThirdFacebook sendEvent exception " + e.toString());

            // The exception record keeps the event name and the bundle as they stood when the
            // error was thrown.
            value = TrackDataUtils.build(eventName, values, e.toString(), "fb_sendEvent");
            MarketSDK.trackDataEvent("market_send_event_exception", value);
        }

    }
}
