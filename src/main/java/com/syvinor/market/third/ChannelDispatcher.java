package com.syvinor.market.third;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.misaza.market.flatten.util.LogUtil;
import com.syvinor.market.MkConfig;
import com.syvinor.market.third.interfaces.OnResultListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.function.Consumer;

/**
 * Holds the started channels, one adapter each, and passes MarketSDK's calls to them. Calls for a
 * channel that has not started (not configured, or init still running) are dropped.
 */
public class ChannelDispatcher {

    private static final Map<ThirdChannel, BaseThird> thirds = new ConcurrentSkipListMap<>();
    /** Kept while startWithCmp waits, as preferences hold their listeners weakly. */
    private static SharedPreferences.OnSharedPreferenceChangeListener consentListener;

    /**
     * The supported channels whose config keys (getParams) all have a value in the third extras;
     * a flag key such as is_firebase_event must not be false.
     */
    public static List<ThirdChannel> resolveChannels(MkConfig config) {
        List<ThirdChannel> channels = new ArrayList<>();
        for (ThirdChannel channel : ThirdChannel.values()) {
            boolean configured = channel.isSupport();
            for (String key : channel.getParams()) {
                Object value = config.getThirdExtra(key);
                if (value == null || value.toString().isEmpty() || "false".equals(value.toString())) {
                    configured = false;
                }
            }
            if (configured) {
                channels.add(channel);
            }
        }
        LogUtil.log("resolved channels:" + channels);
        return channels;
    }

    /**
     * Replaces the started channels by the given ones, each made and initialised with the extras.
     */
    public static void initChannels(Context context, MkConfig config, List<ThirdChannel> channels) {
        thirds.clear();
        for (ThirdChannel channel : channels) {
            try {
                BaseThird third = channel.getThirdClass().getConstructor(Context.class).newInstance(context);
                third.init(config.getThirdExtras());
                thirds.put(channel, third);
            } catch (Exception e) {
                LogUtil.warn("init channel " + channel.getTag() + " failed: " + e);
            }
        }
    }

    /**
     * Whether the AdMob consent (CMP) plugin is in the app: then channels start only after the
     * user's consent is stored.
     */
    public static boolean isAdmobCmpPluginExist() {
        try {
            Class.forName("com.google.android.ump.UserMessagingPlatform");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static void startWithoutCmp() {
        each(BaseThird::start);
    }

    /**
     * Starts the channels once the CMP has stored the IAB TCF consent string in the default
     * preferences (at once if it is there already).
     */
    public static void startWithCmp(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (prefs.contains("IABTCF_TCString")) {
            startWithoutCmp();
            return;
        }
        consentListener = (p, key) -> {
            if ("IABTCF_TCString".equals(key)) {
                p.unregisterOnSharedPreferenceChangeListener(consentListener);
                startWithoutCmp();
            }
        };
        prefs.registerOnSharedPreferenceChangeListener(consentListener);
    }

    public static void sendEvent(String eventName, Bundle eventValues, List<ThirdChannel> channels) {
        for (ThirdChannel channel : channels) {
            BaseThird third = thirds.get(channel);
            if (third != null) {
                third.sendEvent(eventName, eventValues);
            }
        }
    }

    public static void sendChannelEvent(ThirdChannel channel, String eventName, Double value, Bundle eventValues) {
        BaseThird third = thirds.get(channel);
        if (third != null) {
            third.sendEvent(eventName, value, eventValues);
        }
    }

    public static void getOneLinkUrl(Activity activity, ThirdChannel channel, Bundle deepLinkBundle, OnResultListener listener) {
        BaseThird third = thirds.get(channel);
        if (third != null) {
            third.getUrl(activity, deepLinkBundle, listener);
        }
    }

    public static Bundle getOneLinkData(Activity activity, ThirdChannel channel) {
        BaseThird third = thirds.get(channel);
        return third == null ? null : third.getData(activity);
    }

    public static void logPurchase(Bundle eventValues, String orderId, double revenue, String currency, List<ThirdChannel> channels) {
        for (ThirdChannel channel : channels) {
            BaseThird third = thirds.get(channel);
            if (third != null) {
                third.logPurchase(eventValues, orderId, revenue, currency);
            }
        }
    }

    public static void logPurchase(String orderId, double revenue, String currency, List<ThirdChannel> channels) {
        for (ThirdChannel channel : channels) {
            trackRevenue(channel, orderId, revenue, currency);
        }
    }

    public static void trackRevenue(ThirdChannel channel, String orderId, double revenue, String currency) {
        BaseThird third = thirds.get(channel);
        if (third != null) {
            third.logPurchase(orderId, revenue, currency);
        }
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        each(third -> third.onActivityResult(activity, requestCode, resultCode, data));
    }

    public static void onCreate(Activity activity, Bundle savedInstanceState) {
        each(third -> third.onCreate(activity, savedInstanceState));
    }

    public static void onRestart(Activity activity) {
        each(third -> third.onRestart(activity));
    }

    public static void onStart(Activity activity) {
        each(third -> third.onStart(activity));
    }

    public static void onResume(Activity activity) {
        each(third -> third.onResume(activity));
    }

    public static void onPause(Activity activity) {
        each(third -> third.onPause(activity));
    }

    public static void onStop(Activity activity) {
        each(third -> third.onStop(activity));
    }

    public static void onDestroy(Activity activity) {
        each(third -> third.onDestroy(activity));
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        each(third -> third.onNewIntent(activity, intent));
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        each(third -> third.onRequestPermissionsResult(activity, requestCode, permissions, grantResults));
    }

    private static void each(Consumer<BaseThird> call) {
        for (BaseThird third : thirds.values()) {
            call.accept(third);
        }
    }
}
