/*
 * Connects the market SDK to AppsFlyer. init configures the library, subscribes to deep links when
 * a OneLink template id is set, and registers a conversion listener. That listener hands each
 * result to MarketSDK's proxy listener, or stores it in static lists when no proxy is set. init
 * saves the dev key in a static field, and start() reads it there, so init must run first or start
 * does nothing. Events and purchases become maps that pass a blacklist check before logEvent. Each
 * stage is also reported through MarketSDK.trackDataEvent. getUrl builds share-invite links and
 * returns the result on the UI thread.
 */
package com.syvinor.market.third;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.CreateOneLinkHttpTask;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.appsflyer.deeplink.DeepLink;
import com.appsflyer.deeplink.DeepLinkListener;
import com.appsflyer.deeplink.DeepLinkResult;
import com.appsflyer.share.LinkGenerator;
import com.appsflyer.share.ShareInviteHelper;
import com.misaza.market.flatten.core.SdkContext;
import com.misaza.market.flatten.util.EventBlacklist;
import com.misaza.market.flatten.util.LogUtil;
import com.misaza.market.flatten.util.StringUtils;
import com.misaza.market.flatten.util.TrackDataUtils;
import com.syvinor.market.MarketSDK;
import com.syvinor.market.MkSDKConfig;
import com.syvinor.market.third.interfaces.OnResultListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ThirdAppsflyer extends BaseThird {
	/**
	 * These buffers are filled only while no proxy conversion listener is set. The synchronized
	 * wrappers make each add call thread-safe; this class only adds to them.
	 */
	public static List<Map<String, Object>> onConversionDataSuccessList = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
	public static List<String> onConversionDataFailList = Collections.synchronizedList(new ArrayList<String>());
	public static List<Map<String, String>> onAppOpenAttributionList = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	public static List<String> onAttributionFailureList = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Static so that start() can use the key saved by init; it stays null if init returned early
	 * or failed before the assignment.
	 */
	private static String devKey = null;
	/**
	 * Holds the last deep link that was found, replaced each time; it is null until the first one
	 * arrives, and only when a template id was set.
	 */
	private Bundle deepLinkData = null;

	public ThirdAppsflyer(Context context) {
		super(context);
	}

	@Override
	public ThirdChannel getChannel() {
		return ThirdChannel.APPSFLYER;
	}

	@Override
	public Bundle getData(Activity activity) {
		return deepLinkData;
	}

	@Override
	public void getUrl(Activity activity, Bundle customConfig, OnResultListener onResultListener) {
		// Only the bundle and listener are checked; a null activity would throw below, because
		// there is no try block here.
		if (customConfig == null || onResultListener == null) {
			LogUtil.log("Link bundle or onResultListener is null");
			return;
		}
		// Bundle.getString returns null for missing keys, so a link can be built with absent
		// sub-parameters.
		LinkGenerator linkGenerator = ShareInviteHelper.generateInviteUrl(activity.getApplicationContext());
		linkGenerator.addParameter("deep_link_value", customConfig.getString("deep_link_value"));
		linkGenerator.addParameter("deep_link_sub1", customConfig.getString("deep_link_sub1"));
		linkGenerator.addParameter("deep_link_sub2", customConfig.getString("deep_link_sub2"));
		LogUtil.log("Link params:" + linkGenerator.getUserParams().toString());

		CreateOneLinkHttpTask.ResponseListener listener = new CreateOneLinkHttpTask.ResponseListener() {
			@Override
			public void onResponse(final String link) {
				LogUtil.log("Share invite link: " + link);
				// Both results go through runOnUiThread, so the caller's listener always runs on
				// the activity's UI thread.
				activity.runOnUiThread(() -> onResultListener.onSuccess(link));
			}

			@Override
			public void onResponseError(String error) {
				LogUtil.log("onResponseError called :" + error);
				activity.runOnUiThread(() -> onResultListener.onError(error));
			}
		};

		linkGenerator.generateLink(activity.getApplicationContext(), listener);

	}

	@Override
	void init(Map<String, Object> cfg) {
		try {
			String af_dev_key = (String) cfg.get("af_dev_key");
			String template_id = (String) cfg.get("template_id");
			LogUtil.log("appsflyer dev_key...is:" + (StringUtils.isEmpty(af_dev_key) ? af_dev_key : "***"));
			LogUtil.log("appsflyer template_id...is:" + template_id);
			if (StringUtils.isEmpty(af_dev_key)) {
				LogUtil.warn("no config appsflyer devkey");
				return;
			}

			AppsFlyerLib instance = AppsFlyerLib.getInstance();
			final Application application = SdkContext.getInstance().getApplication();

			// These collection and session settings are applied before instance.init. Setting the
			// minimum time between sessions to 0 lets every launch count as a session.
			AppsFlyerLib.getInstance().setCollectIMEI(true);
			AppsFlyerLib.getInstance().setCollectAndroidID(true);

			AppsFlyerLib.getInstance().setMinTimeBetweenSessions(0);

			// Deep links are handled only when a template id is present; without one, getData
			// keeps returning null.
			if (!StringUtils.isEmpty(template_id)) {
				LogUtil.log("set the OneLink template id for share invite links");

				AppsFlyerLib.getInstance().setAppInviteOneLink(template_id);

				instance.subscribeForDeepLink(new DeepLinkListener() {
					@Override
					public void onDeepLinking(DeepLinkResult deepLinkResult) {
						DeepLinkResult.Status dlStatus = deepLinkResult.getStatus();
						if (dlStatus == DeepLinkResult.Status.FOUND) {
							String message = "";
							LogUtil.log("Deep link found");
							DeepLink deepLinkObj = deepLinkResult.getDeepLink();

							try {
								// The message is set before calling toString, so a null deep link
								// throws, the catch logs this text, and the handler stops.
								message = "DeepLink data came back null";
								LogUtil.log("The DeepLink data is: " + deepLinkObj.toString());
							} catch (Exception e) {
								LogUtil.log(message);
								return; // if DeepLink is null, we don't have anything to work with
							}

							try {
								// A new bundle is made for each deep link, so fields from an
								// earlier link do not carry over; sub-fields missing from the
								// click event are simply left out.
								deepLinkData = new Bundle();

								String val = deepLinkObj.getDeepLinkValue();
								LogUtil.log("The DeepLink will route to...deep_link_value: " + val);
								deepLinkData.putString("deep_link_value", val);

								// If getting the click event or a value fails, the inner catch
								// logs the error, and deepLinkData keeps whatever was stored
								// before the failure.
								JSONObject clickEvent = deepLinkObj.getClickEvent();
								message = "deep_link_sub2/Referrer ID not found";
								if (clickEvent.has("deep_link_sub2")) {
									String referrerId = deepLinkObj.getStringValue("deep_link_sub2");
									deepLinkData.putString("deep_link_sub2", referrerId);
									message = "The referrerID is: " + referrerId;
								}
								LogUtil.log(message);

								message = "deep_link_sub1/promoCode not found";
								if (clickEvent.has("deep_link_sub1")) {
									String promoCode = deepLinkObj.getStringValue("deep_link_sub1");
									LogUtil.log("The promoCode is: " + promoCode);
									deepLinkData.putString("deep_link_sub1", promoCode);
								} else {
									LogUtil.log(message);
								}
							} catch (Exception e) {
								message = "There's been an error: " + e.toString();
								LogUtil.log(message);
							}
						} else if (dlStatus == DeepLinkResult.Status.NOT_FOUND) {
							LogUtil.log("Deep link not found");
						} else {
							// This branch covers every status other than FOUND and NOT_FOUND.
							DeepLinkResult.Error linkError = deepLinkResult.getError();
							LogUtil.log("There was an error getting Deep Link data: " + linkError.toString());
						}

					}
				});
			}

			// Stored only after the non-empty check above, which is what lets start() treat null
			// as "not initialised".
			devKey = af_dev_key;
			instance.init(af_dev_key, new AppsFlyerConversionListener() {
				@Override
				public void onConversionDataSuccess(Map<String, Object> conversionData) {
					LogUtil.log("onConversionDataSuccess: " + conversionData.toString());
					// The proxy is checked on every callback. Results that arrived before a proxy
					// was set stay in the static lists.
					if (MarketSDK.getProxyAppsFlyerConversionListener() != null) {
						MarketSDK.getProxyAppsFlyerConversionListener().onConversionDataSuccess(conversionData);
					} else {
						onConversionDataSuccessList.add(conversionData);
					}
				}

				@Override
				public void onConversionDataFail(String errorMessage) {
					LogUtil.log("onConversionDataFail: " + errorMessage);
					if (MarketSDK.getProxyAppsFlyerConversionListener() != null) {
						MarketSDK.getProxyAppsFlyerConversionListener().onConversionDataFail(errorMessage);
					} else {
						onConversionDataFailList.add(errorMessage);
					}

				}

				@Override
				public void onAppOpenAttribution(Map<String, String> attributionData) {
					LogUtil.log("onAppOpenAttribution: " + attributionData.toString());
					if (MarketSDK.getProxyAppsFlyerConversionListener() != null) {
						MarketSDK.getProxyAppsFlyerConversionListener().onAppOpenAttribution(attributionData);
					} else {
						onAppOpenAttributionList.add(attributionData);
					}

				}

				@Override
				public void onAttributionFailure(String errorMessage) {
					LogUtil.log("onAttributionFailure: " + errorMessage);
					if (MarketSDK.getProxyAppsFlyerConversionListener() != null) {
						MarketSDK.getProxyAppsFlyerConversionListener().onAttributionFailure(errorMessage);
					} else {
						onAttributionFailureList.add(errorMessage);
					}
				}
			}, application);
			// Called after init, on the same library instance.
			instance.enableTCFDataCollection(true);

			LogUtil.log("appsflyer startTracking");
			// AppsFlyer debug logging is turned on only when the SDK's LOG flag is set.
			if (MkSDKConfig.LOG) {
				AppsFlyerLib.getInstance().setDebugLog(true);
			}
		} catch (Exception e) {
			LogUtil.log("ThirdAppsflyer init exception " + e.toString());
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

	// Keep the activity's intent current so later getIntent() calls see the new one.
	@Override
	public void onNewIntent(Activity activity, Intent intent) {
		activity.setIntent(intent);
	}

	@Override
	public void logPurchase(String orderId, double amount, String currencyCode) {
		try {
			LogUtil.log("appsflyer logPurchase orderId:" + orderId + ",amount:" + amount + ",currency:" + currencyCode);
			{
				// For example, order "A1", 4.99 and "USD" give {af_content_id=A1, af_revenue=4.99,
				// af_currency=USD}.
				Map<String, Object> eventValue = new HashMap<>();
				eventValue.put("af_content_id", orderId);
				eventValue.put("af_revenue", amount);
				eventValue.put("af_currency", currencyCode);
				// The "start" tracking event is recorded before sending; success or failure
				// arrives later through the callback in sendTotalExportEvent.
				MarketSDK.trackDataEvent("market_appsflyer_event_start", TrackDataUtils.build("af_purchase", eventValue, "af_sendEvent"));
				sendTotalExportEvent("af_purchase", eventValue);
			}

		} catch (Throwable e) {
			// Throwable is caught, so errors as well as exceptions become a
			// market_send_event_exception record instead of reaching the caller.
			LogUtil.log("ThirdAppsflyer logPurchase exception " + e.toString());
			MarketSDK.trackDataEvent("market_send_event_exception", TrackDataUtils.build("af_purchase", null, e.toString(), "af_sendEvent"));
		}
	}

	@Override
	public void logPurchase(Bundle logData, String orderId, double amount, String currencyCode) {
		try {
			LogUtil.log("appsflyer logPurchase orderId:" + orderId + ",amount:" + amount + ",currency:" + currencyCode);
			{
				Map<String, Object> eventValue = new HashMap<>();
				eventValue.put("af_content_id", orderId);
				eventValue.put("af_revenue", amount);
				eventValue.put("af_currency", currencyCode);
				// Bundle entries are merged after the fixed keys, so a bundle key such as
				// af_revenue replaces the amount argument.
				if (logData != null) {
					try {
						if (!logData.isEmpty()) {
							for (String key : logData.keySet()) {
								eventValue.put(key, logData.get(key));
							}
						}
					} catch (Throwable ignored) {
						// extra parameters are optional; the purchase is sent without them
					}
				}
				MarketSDK.trackDataEvent("market_appsflyer_event_start", TrackDataUtils.build("af_purchase", eventValue, "af_sendEvent"));
				sendTotalExportEvent("af_purchase", eventValue);
			}

		} catch (Throwable e) {
			LogUtil.log("ThirdAppsflyer logPurchase exception " + e.toString());
			// The raw bundle is reported here, not the merged map.
			MarketSDK.trackDataEvent("market_send_event_exception", TrackDataUtils.build("af_purchase", logData, e.toString(), "af_sendEvent"));
		}
	}

	@Override
	public void sendEvent(String eventName, Bundle logData) {
		try {
			LogUtil.log("send appsflyer event: eventname=" + eventName + ", event=" + (logData == null ? "null" : logData.toString()));
			// A null bundle gives an empty map, and the event is still sent with no parameters.
			Map<String, Object> eventValue = new HashMap<>();
			if (logData != null) {
				for (String key : logData.keySet()) {
					eventValue.put(key, logData.get((key)));
				}
			}

			{
				MarketSDK.trackDataEvent("market_appsflyer_event_start", TrackDataUtils.build(eventName, eventValue, "af_sendEvent"));
				sendTotalExportEvent(eventName, eventValue);
			}

		} catch (Throwable e) {
			LogUtil.log("ThirdAppsflyer sendEvent exception " + e.toString());
			MarketSDK.trackDataEvent("market_send_event_exception", TrackDataUtils.build(eventName, logData, e.toString(), "af_sendEvent"));
		}
	}

	/**
	 * Empty: events sent with an amount are not forwarded.
	 */
	@Override
	public void sendEvent(String eventName, Double amount, Bundle logData) {

	}

	@Override
	public void start() {
		super.start();
		// Returns early when init never saved a key, so no launch is sent and
		// market_appsflyer_start is not tracked.
		if (devKey == null) {
			LogUtil.log("appsflyer start af dev key is null.back");
			return;
		}
		LogUtil.log("appsflyer start");
		AppsFlyerRequestListener launchListener = new AppsFlyerRequestListener() {
			@Override
			public void onSuccess() {
				LogUtil.log("appsflyer Launch sent successfully, got 200 response code from server");
			}

			@Override
			public void onError(int code, String description) {
				LogUtil.log("appsflyer Launch failed to be sent:\n" +
						"Error code: " + code + "\n"
						+ "Error description: " + description);
			}
		};

		// The current activity is used when there is one, and the application otherwise; with no
		// application, nothing is started.
		ContextWrapper startContext = SdkContext.getInstance().getApplication();
		if (startContext != null){
			LogUtil.log("appsflyer start...application is not null");
			if (SdkContext.getInstance().getCurrentActivity() != null) {
				LogUtil.log("appsflyer start in activity ..");
				startContext = SdkContext.getInstance().getCurrentActivity();
				AppsFlyerLib.getInstance().start(startContext, devKey, launchListener);
			} else {
				LogUtil.log("appsflyer start in application on create ..");
				AppsFlyerLib.getInstance().start(startContext, devKey, launchListener);
			}
		}else{
			LogUtil.log("appsflyer start...application is null");
		}
		// This is tracked whenever a dev key exists, even when the application was null and no
		// launch was sent.
		MarketSDK.trackDataEvent("market_appsflyer_start", "");

	}

	private void sendTotalExportEvent(String eventName, Map<String, Object> params) throws Throwable {
		// Blacklisted events are never sent to AppsFlyer; a "blocked" tracking event is recorded
		// for them instead.
		if (EventBlacklist.contains(eventName)) {
			LogUtil.log("appsflyer sendTotalExportEvent eventName:" + eventName + " is in black list");
			MarketSDK.trackDataEvent("market_send_event_blacklist_blocked", TrackDataUtils.build(eventName, params, "af_sendEvent"));
		} else {
			LogUtil.log("appsflyer sendTotalExportEvent eventName:" + eventName);
			// Uses the context held by the base class, not the activity, so the call does not
			// depend on the current activity.
			AppsFlyerLib.getInstance().logEvent(context, eventName, params, new AppsFlyerRequestListener() {
				@Override
				public void onSuccess() {
					LogUtil.log("send appsflyer sendTotalExportEvent..callback.success" + " eventname=" + eventName);
					MarketSDK.trackDataEvent("market_appsflyer_event_success", TrackDataUtils.build(eventName, params, "af_sendEvent"));
				}

				@Override
				public void onError(int code, String description) {
					LogUtil.log("send appsflyer sendTotalExportEvent..callback.onError" + " eventname=" + eventName + ", errorCode=" + code + ", errorMsg=" + description);
					MarketSDK.trackDataEvent("market_appsflyer_event_failed", TrackDataUtils.build(eventName, params, code + "", description, "af_sendEvent"));
				}
			});
			// Recorded as soon as logEvent returns, so "end" is usually tracked before the
			// asynchronous success or failure callback above.
			MarketSDK.trackDataEvent("market_appsflyer_event_end", TrackDataUtils.build(eventName, params, "af_sendEvent"));
		}
	}
}
