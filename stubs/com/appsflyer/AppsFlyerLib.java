/*
 * Stand-in for the AppsFlyer SDK's AppsFlyerLib (attribution). It keeps each call it is given
 * (received()) so that a run can show it, and reaches no network: start answers the conversion
 * listener with an organic install, the launch link of a resumed activity (its intent data) goes
 * to the deep-link listener, and the AppsFlyer id is made on this device.
 */
package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.appsflyer.deeplink.DeepLink;
import com.appsflyer.deeplink.DeepLinkListener;
import com.appsflyer.deeplink.DeepLinkResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private final List<String> received = Collections.synchronizedList(new ArrayList<>());
    private AppsFlyerConversionListener conversionListener;
    private DeepLinkListener deepLinkListener;
    private Intent linkHandled;
    private String oneLinkId;
    private String uid;
    private boolean launched;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    /** What the SDK was given, a line a call, in order. */
    public List<String> received() {
        return received;
    }

    /** The OneLink template id that invite links are made with. */
    public String oneLinkId() {
        return oneLinkId;
    }

    public void setCollectIMEI(boolean collect) {
        received.add("setCollectIMEI " + collect);
    }

    public void setCollectAndroidID(boolean collect) {
        received.add("setCollectAndroidID " + collect);
    }

    public void setMinTimeBetweenSessions(int seconds) {
        received.add("setMinTimeBetweenSessions " + seconds);
    }

    public void setAppInviteOneLink(String oneLinkId) {
        this.oneLinkId = oneLinkId;
        received.add("setAppInviteOneLink " + oneLinkId);
    }

    public void subscribeForDeepLink(DeepLinkListener listener) {
        deepLinkListener = listener;
        received.add("subscribeForDeepLink");
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        conversionListener = listener;
        received.add("init " + devKey);
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new LinkWatcher());
        return this;
    }

    public void enableTCFDataCollection(boolean enable) {
        received.add("enableTCFDataCollection " + enable);
    }

    public void setDebugLog(boolean debug) {
        received.add("setDebugLog " + debug);
    }

    public void start(Context context, String devKey, AppsFlyerRequestListener listener) {
        received.add("start " + devKey);
        Map<String, Object> conversion = new HashMap<>();
        conversion.put("af_status", "Organic");
        conversion.put("is_first_launch", !launched);
        launched = true;
        listener.onSuccess();
        if (conversionListener != null) {
            conversionListener.onConversionDataSuccess(conversion);
        }
    }

    public void logEvent(Context context, String eventName, Map<String, Object> values, AppsFlyerRequestListener listener) {
        received.add("logEvent " + eventName + " " + new TreeMap<>(values));
        listener.onSuccess();
    }

    public synchronized String getAppsFlyerUID(Context context) {
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + UUID.randomUUID().getLeastSignificantBits();
        }
        return uid;
    }

    public void setCustomerUserId(String id) {
        received.add("setCustomerUserId " + id);
    }

    /** Hands the link that a resumed activity was opened with to the deep-link listener, once. */
    private class LinkWatcher implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            Intent intent = activity.getIntent();
            if (deepLinkListener == null || intent == null || intent.getData() == null || intent == linkHandled) {
                return;
            }
            linkHandled = intent;
            received.add("deep link " + intent.getData());
            deepLinkListener.onDeepLinking(new DeepLinkResult(new DeepLink(intent.getData())));
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
