/*
 * Exposes a static facade that sets up the marketing SDK and then sends events, revenue, deep-link
 * queries and activity lifecycle calls to ChannelDispatcher for the chosen third-party channels.
 * init checks the config, resolves the channels, stores a clone in the static config field and in
 * SdkContext, registers lifecycle callbacks, and then starts the channels on TaskExecutor. Most
 * event senders queue a task on TaskExecutor that logs, re-checks the config and calls
 * ChannelDispatcher with a channel list. Purchase, revenue and sendAppMetricaEvent run on the
 * caller's thread instead. The static config, track listener and proxy listener are shared by all
 * callers, and queued tasks read them when they run.
 */
package com.syvinor.market;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.misaza.market.flatten.core.SdkContext;
import com.misaza.market.flatten.util.AndroidIdUtil;
import com.misaza.market.flatten.util.EventBlacklist;
import com.misaza.market.flatten.util.DeviceIdUtil;
import com.misaza.market.flatten.util.EnvUtil;
import com.misaza.market.flatten.util.LogUtil;
import com.misaza.market.flatten.util.ParamChecker;
import com.misaza.market.flatten.util.TaskExecutor;
import com.syvinor.market.third.ThirdAppsflyer;
import com.syvinor.market.third.ThirdChannel;
import com.syvinor.market.third.ChannelDispatcher;
import com.syvinor.market.third.interfaces.OnProxyAppsFlyerConversionListener;
import com.syvinor.market.third.interfaces.OnResultListener;
import com.syvinor.market.third.interfaces.OnTrackEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MarketSDK {

    /**
     * Starts as a default MkConfig, so code that reads it before init gets a non-null value; init
     * replaces it with the clone of the caller's config.
     */
    private static MkConfig config = new MkConfig();
    /**
     * A single listener slot: setOnTrackEventListener overwrites it and trackDataEvent reads it.
     */
    private static OnTrackEventListener trackEventListener;
    /**
     * Stays null until setProxyAppsFlyerConversionListener gets a non-null listener; nothing here
     * resets it to null.
     */
    private static OnProxyAppsFlyerConversionListener proxyAppsFlyerConversionListener;

    public static String getVersionName() {
        // The version getters return compile-time constants from MkSDKConfig, so they work before
        // init.
        return MkSDKConfig.VERSION_NAME;
    }

    public static String getVersionDesc() {
        return MkSDKConfig.VERSION_CONFIG_DESC;
    }

    public static String getVersionDate() {
        return MkSDKConfig.VERSION_DATE;
    }

    public static int getVersionCode() {
        return MkSDKConfig.VERSION_CODE;
    }

    /**
     * 获取MarketSDK全局设置
     */
    public static MkConfig getConfig() {
        // Returns the stored instance itself, not a copy, so a caller's changes to it are seen by
        // later queued tasks.
        return config;

    }

    /**
     * Each call registers one more callback set, so a second call makes ChannelDispatcher receive
     * every start, resume, pause, stop and destroy twice; init already calls it.
     */
    public static void LifecycleInit(Application application) {
        try {
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    ChannelDispatcher.onStart(activity);
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    LogUtil.log("on activity  resumed activity-->" + activity.getLocalClassName());
                    // Records the most recently resumed activity in SdkContext for code that needs
                    // an Activity.
                    SdkContext.getInstance().setCurrentActivity(activity);
                    ChannelDispatcher.onResume(activity);

                }

                @Override
                public void onActivityPaused(Activity activity) {
                    ChannelDispatcher.onPause(activity);
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    ChannelDispatcher.onStop(activity);

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {


                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    ChannelDispatcher.onDestroy(activity);
                    // Clears the record only when the destroyed activity is the stored one; e.g. A
                    // resumes, B resumes, then A is destroyed: B stays current.
                    if (SdkContext.getInstance().getCurrentActivity() == activity) {
                        SdkContext.getInstance().setCurrentActivity(null);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * SDK Init
     */
    public static void init(final Application application, final MkConfig config) {
        ParamChecker.checkNotNull(application, "application");
        ParamChecker.checkNotNull(config, "config");
        final Context context = application.getApplicationContext();
        LogUtil.log("init---config.isLog：" + config.isLog());
        // Logging is on if the environment forces it or the config asks for it; the flag is set
        // before LogUtil.init and before any channel starts.
        MkSDKConfig.LOG = EnvUtil.isLogForced(context) || config.isLog();
        LogUtil.init(context);
        // Only logs missing keys and never rejects the config, so init carries on without them.
        validateConfig(config);

        // Channels are resolved from the caller's config object, before its clone replaces the
        // static field.
        final List<ThirdChannel> thirdChannels = ChannelDispatcher.resolveChannels(config);

        // The stored value is whatever clone() returns; SdkContext and the background task below
        // both use this stored instance, not the caller's argument.
        MarketSDK.config = (MkConfig) config.clone();

        SdkContext.getInstance().setConfig(MarketSDK.config);
        SdkContext.getInstance().setContext(context);
        SdkContext.getInstance().setApplication(application);
        // Callbacks are registered on the calling thread while channel startup below runs
        // asynchronously, so activity events can reach ChannelDispatcher before initChannels has
        // run.
        LifecycleInit(application);

        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                LogUtil.log("mksdk init thread name :" + Thread.currentThread().getName());
                // Reads the static field when the task runs, not when init was called.
                ChannelDispatcher.initChannels(context, MarketSDK.config, thirdChannels);


                // Startup takes one of two paths, depending on whether the AdMob consent plugin is
                // present; only the consent path receives the application context.
                if (!ChannelDispatcher.isAdmobCmpPluginExist()) {
                    LogUtil.log("admobCmpPluginExist is false");
                    ChannelDispatcher.startWithoutCmp();
                } else {
                    LogUtil.log("admobCmpPluginExist is true");
                    ChannelDispatcher.startWithCmp(context);
                }
            }
        });


    }

    /**
     * 校验配置信息
     */
    private static void validateConfig(MkConfig config) {

        // Checks just these two extras and only logs when either is null; an empty string passes.
        if (config.getThirdExtra("af_dev_key") == null) {
            LogUtil.log("no config [AF_DEV_KEY] param");
        }
        if (config.getThirdExtra("fb_app_id") == null) {
            LogUtil.log("no config [FB_APP_ID] param");
        }


    }

    /**
     * 获取设备标识
     */
    public static String getDataNDeviceId(Context mkContext) {
        return DeviceIdUtil.getDeviceId(mkContext);
    }

    /**
     * 获取android原始Id
     */
    public static String getAndroidId(Context context) {

        return AndroidIdUtil.getAndroidId(context);
    }


    /**
     * The int event becomes its decimal string, e.g. 5 becomes "5", and then follows the same path
     * as the String overload.
     */
    public static void sendEvent(final int event, final Bundle eventValues, final List<ThirdChannel> channelList) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                LogUtil.log("sendEvent thread name:" + Thread.currentThread().getName());
                // Each queued send runs validateConfig again, which only logs, so missing keys are
                // reported once per event.
                validateConfig(config);
                LogUtil.log("sendEvent...int event:" + event);
                ChannelDispatcher.sendEvent(String.valueOf(event), eventValues, channelList);
            }
        });
    }

    /**
     * channelList is passed through unchanged; these overloads neither build nor filter it.
     */
    public static void sendEvent(final String event, final Bundle eventValues, final List<ThirdChannel> channelList) {

        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                LogUtil.log("sendEvent thread name:" + Thread.currentThread().getName());
                validateConfig(config);
                LogUtil.log("sendEvent...string event:" + event);
                ChannelDispatcher.sendEvent(event, eventValues, channelList);
            }
        });


    }


    public static void sendAppsflyerEvent(final String recordEventName, final Bundle eventValues) {

        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                LogUtil.log("sendAppsflyerEvent thread name:" + Thread.currentThread().getName());
                validateConfig(config);
                // Builds a new one-element list on each call so the dispatcher targets only
                // AppsFlyer; the Adjust, unified and Firebase senders below follow the same
                // pattern.
                List<ThirdChannel> channelList = new ArrayList<ThirdChannel>();
                channelList.add(ThirdChannel.APPSFLYER);
                ChannelDispatcher.sendEvent(recordEventName, eventValues, channelList);
            }
        });
    }

    /**
     * 通过appsflyer获取deeplink跳转Url
     *
     * @param deepLinkBundle 可以为空
     */
    public static void getAppsflyerOneLinkUrl(Activity activity, Bundle deepLinkBundle, OnResultListener listener) {

        // Runs on the caller's thread; the URL comes back through listener, not as a return value.
        ChannelDispatcher.getOneLinkUrl(activity, ThirdChannel.APPSFLYER, deepLinkBundle, listener);

    }

    /**
     * 获取appsflyer的deeplink跳转Bundle
     */
    public static Bundle getAppsflyerOneLinkData(Activity activity) {

        // May be null; the three deep-link keys are only logged, and the Bundle is returned
        // unchanged.
        Bundle result = ChannelDispatcher.getOneLinkData(activity, ThirdChannel.APPSFLYER);
        if (result != null) {
            LogUtil.log("DEEP_LINK_VALUE:" + result.getString("deep_link_value"));
            LogUtil.log("DEEP_LINK_SUB1:" + result.getString("deep_link_sub1"));
            LogUtil.log("DEEP_LINK_SUB2:" + result.getString("deep_link_sub2"));
        } else {
            LogUtil.log("DEEP_LINK_BUNDLE IS NULL");
        }

        return result;
    }


    /**
     * @return appsflyer UID
     */
    public static String getAppsflyerUID(Activity context) {
        // Calls the AppsFlyer library directly, not through ChannelDispatcher.
        return AppsFlyerLib.getInstance().getAppsFlyerUID(context);
    }


    public static void setAppsflyerCustomerUserId(String customerUserId) {
        try {
            // Any Throwable from the library is swallowed, so callers get no signal when setting
            // the user id fails.
            AppsFlyerLib.getInstance().setCustomerUserId(customerUserId);
        } catch (Throwable e) {

        }

    }

    public static void sendAdjustEvent(final String recordEventName, final Bundle eventValues
    ) {

        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                LogUtil.log("sendAdjustEvent thread name:" + Thread.currentThread().getName());
                validateConfig(config);
                List<ThirdChannel> channelList = new ArrayList<ThirdChannel>();
                channelList.add(ThirdChannel.ADJUST);
                ChannelDispatcher.sendEvent(recordEventName, eventValues, channelList);
            }
        });

    }

    public static void sendUnifiedEvent(final String recordEventName, final Bundle eventValues) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                LogUtil.log("sendUnifiedEvent thread name:" + Thread.currentThread().getName());
                validateConfig(config);
                List<ThirdChannel> channelList = new ArrayList<ThirdChannel>();
                channelList.add(ThirdChannel.UNIFIED);
                ChannelDispatcher.sendEvent(recordEventName, eventValues, channelList);
            }
        });

    }

    public static void sendFacebookEvent(String recordEventName) {
        // Delegates with a null Double, meaning no numeric value goes to the dispatcher.
        MarketSDK.sendFacebookEvent(recordEventName, null, null);
    }

    public static void sendFacebookEvent(String recordEventName, double value) {
        // The primitive value is boxed into the Double parameter of the full overload.
        MarketSDK.sendFacebookEvent(recordEventName, value, null);
    }

    public static void sendFacebookEvent(String recordEventName, Bundle eventValues) {
        MarketSDK.sendFacebookEvent(recordEventName, null, eventValues);
    }

    public static void sendFacebookEvent(final String recordEventName, final Double value, final Bundle eventValues) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                LogUtil.log("sendFacebookEvent thread name:" + Thread.currentThread().getName());
                validateConfig(config);
                // Facebook goes through sendChannelEvent rather than sendEvent, so the optional
                // numeric value travels with the event.
                ChannelDispatcher.sendChannelEvent(ThirdChannel.FACEBOOK, recordEventName, value, eventValues);
            }
        });
    }


    public static void sendFirebaseEvent(final String recordEventName, final Bundle eventValues) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                LogUtil.log("sendFirebaseEvent thread name:" + Thread.currentThread().getName());
                validateConfig(config);
                List<ThirdChannel> channelList = new ArrayList<ThirdChannel>();
                channelList.add(ThirdChannel.FIREBASE);
                ChannelDispatcher.sendEvent(recordEventName, eventValues, channelList);
            }
        });

    }

    public static void sendAppMetricaEvent(final String recordEventName, final Bundle eventValues
    ) {

        // Runs on the caller's thread rather than on TaskExecutor, so validation and dispatch
        // finish before this returns.
        validateConfig(config);
        List<ThirdChannel> channelList = new ArrayList<ThirdChannel>();
        channelList.add(ThirdChannel.APPMETRICA);
        ChannelDispatcher.sendEvent(recordEventName, eventValues, channelList);
    }


    /**
     * Runs synchronously; any Throwable from dispatching is printed and not rethrown, so the
     * caller never sees a failed purchase log.
     */
    public static void logPurchase(Bundle eventValues, final String orderId, final double revenue, final String currencyName, final List<ThirdChannel> platformList) {

        try {
            LogUtil.log("logPurchase...amount:" + revenue + ", orderId:" + orderId + ",currency:" + currencyName);
            ChannelDispatcher.logPurchase(eventValues, orderId, revenue, currencyName, platformList);
        } catch (Throwable throwable) {
            throwable.printStackTrace();

        }
    }

    /**
     * Same as the overload above, but without the extra Bundle.
     */
    public static void logPurchase(final String orderId, final double revenue, final String currencyName, final List<ThirdChannel> platformList) {

        try {
            LogUtil.log("logPurchase...amount:" + revenue + ", orderId:" + orderId + ",currency:" + currencyName);
            ChannelDispatcher.logPurchase(orderId, revenue, currencyName, platformList);
        } catch (Throwable throwable) {
            throwable.printStackTrace();

        }
    }

    /**
     * 生命周期相关 start
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // These forwarders repeat events that LifecycleInit already sends for start, resume,
        // pause, stop and destroy; onCreate, onRestart, onNewIntent, activity results and
        // permission results reach ChannelDispatcher only through these calls.
        ChannelDispatcher.onActivityResult(activity, requestCode, resultCode, data);
    }

    public static void onCreate(Activity activity, Bundle savedInstanceState) {

        ChannelDispatcher.onCreate(activity, savedInstanceState);
    }

    public static void onResume(Activity activity) {

        ChannelDispatcher.onResume(activity);
    }

    public static void onStart(Activity activity) {

        ChannelDispatcher.onStart(activity);
    }

    public static void onPause(Activity activity) {

        ChannelDispatcher.onPause(activity);
    }

    public static void onDestroy(Activity activity) {
        ChannelDispatcher.onDestroy(activity);
    }

    public static void onRestart(Activity activity) {
        ChannelDispatcher.onRestart(activity);
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        ChannelDispatcher.onNewIntent(activity, intent);
    }

    public static void onStop(Activity activity) {
        ChannelDispatcher.onStop(activity);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        ChannelDispatcher.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public static void setOnTrackEventListener(OnTrackEventListener listener) {
        LogUtil.log("market..set onTrackEventListener");
        MarketSDK.trackEventListener = listener;
    }

    public static void trackDataEvent(String eventName, String eventValues) {
        // Reads the field once into a local, so a concurrent setOnTrackEventListener(null) between
        // the check and the call cannot cause a NullPointerException.
        OnTrackEventListener listener = trackEventListener;
        if (listener != null) {
            listener.onTrackEvent(eventName, eventValues);
        } else {
            LogUtil.log("onTrackEventListener is null");
        }
    }

    public static void setProxyAppsFlyerConversionListener(OnProxyAppsFlyerConversionListener listener) {
        // A null listener is ignored and leaves any earlier listener and the cached callbacks in
        // place.
        if (listener == null) return;
        // Stored before replay, so the getter already returns it while cached callbacks are
        // delivered; replay goes by type (all conversion successes, then conversion failures, then
        // app-open attributions, then attribution failures), not in arrival order.
        proxyAppsFlyerConversionListener = listener;
        // replay the AppsFlyer callbacks cached before a listener was set
        for (Map<String, Object> conversionDataMap : ThirdAppsflyer.onConversionDataSuccessList) {
            proxyAppsFlyerConversionListener.onConversionDataSuccess(conversionDataMap);
        }
        for (String errorMessage : ThirdAppsflyer.onConversionDataFailList) {
            proxyAppsFlyerConversionListener.onConversionDataFail(errorMessage);
        }
        for (Map<String, String> attributionDataMap : ThirdAppsflyer.onAppOpenAttributionList) {
            proxyAppsFlyerConversionListener.onAppOpenAttribution(attributionDataMap);
        }
        for (String errorMessage : ThirdAppsflyer.onAttributionFailureList) {
            proxyAppsFlyerConversionListener.onAttributionFailure(errorMessage);
        }
        // The caches are emptied only after every replay; if a listener method throws, clearing is
        // skipped and the same entries replay on the next set call.
        ThirdAppsflyer.onConversionDataSuccessList.clear();
        ThirdAppsflyer.onConversionDataFailList.clear();
        ThirdAppsflyer.onAppOpenAttributionList.clear();
        ThirdAppsflyer.onAttributionFailureList.clear();
    }

    public static OnProxyAppsFlyerConversionListener getProxyAppsFlyerConversionListener() {
        return proxyAppsFlyerConversionListener;
    }

    public static void trackRevenue(final ThirdChannel platform, final String orderId, final double revenue, final String currencyName) {

        try {
            // Channels are compared by their int value; Facebook is sent only when its SDK is
            // available, so FACEBOOK without the SDK records nothing and raises nothing.
            if (platform.getValueInt() == ThirdChannel.FACEBOOK.getValueInt()) {
                if (EnvUtil.isFacebookSdkAvailable()) {
                    ChannelDispatcher.trackRevenue(ThirdChannel.FACEBOOK, orderId, revenue, currencyName);
                }
            } else {
                ChannelDispatcher.trackRevenue(platform, orderId, revenue, currencyName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void trackRevenue(final String orderId, final double revenue, final String currencyName) {

        try {
            // Sends to AppsFlyer, Adjust, Facebook (if its SDK is available) and Firebase in that
            // order inside one try, so an exception from one channel stops the ones after it.
            ChannelDispatcher.trackRevenue(ThirdChannel.APPSFLYER, orderId, revenue, currencyName);
            ChannelDispatcher.trackRevenue(ThirdChannel.ADJUST, orderId, revenue, currencyName);
            if (EnvUtil.isFacebookSdkAvailable()) {
                ChannelDispatcher.trackRevenue(ThirdChannel.FACEBOOK, orderId, revenue, currencyName);
            }
            ChannelDispatcher.trackRevenue(ThirdChannel.FIREBASE, orderId, revenue, currencyName);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passed straight to EventBlacklist without parsing here; the string is logged in full
     * first.
     */
    public static void setMarketBlackEventInfo(String marketBlackEventInfo) {
        LogUtil.log("setMarketBlackEventList:" + marketBlackEventInfo);
        EventBlacklist.setBlackEventInfo(marketBlackEventInfo);
    }
}
