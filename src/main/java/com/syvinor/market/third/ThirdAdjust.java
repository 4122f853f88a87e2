/*
 * Sends analytics to the Adjust SDK for one marketing channel. init reads an app token from the
 * config map and starts Adjust in sandbox or production mode. onResume and onPause pass the
 * activity lifecycle on to Adjust. Purchases are tracked under an event token taken from the SDK's
 * third-party extras, with revenue attached. sendEvent uses the given name itself as the Adjust
 * event token. Each method that does work catches and logs its own exceptions, so a failure here
 * does not reach the caller.
 */
package com.syvinor.market.third;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.misaza.market.flatten.core.SdkContext;
import com.misaza.market.flatten.util.LogUtil;
import com.misaza.market.flatten.util.StringUtils;
import com.syvinor.market.MarketSDK;
import com.syvinor.market.MkConfig;

import java.util.Map;
import java.util.Set;

public class ThirdAdjust extends BaseThird {
	public ThirdAdjust(Context context) {
		super(context);
	}

	@Override
	public ThirdChannel getChannel() {
		return ThirdChannel.ADJUST;
	}

	@Override
	void init(Map<String, Object> cfg) {
		try {
			Object tokenValue = null;
			String appToken = null;

			// A null map leaves the token null, which leads to the "not configured" warning below.
			if (cfg != null) {
				tokenValue = cfg.get("adjust_app_token");
			}

			// Values that are not strings, such as a number stored under the key, are ignored and
			// treated as if no token were set.
			if (tokenValue != null && tokenValue instanceof String) {
				appToken = (String) tokenValue;
			}

			if (StringUtils.isEmpty(appToken)) {
				LogUtil.warn("Not config adjust app token");
			} else {
				MkConfig mkConfig = MarketSDK.getConfig();
				// A missing config counts as debug: only a non-null config whose isDebug() is
				// false selects production, and every other case uses sandbox.
				String adjustEnv = (mkConfig == null || mkConfig.isDebug()) ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION;
				AdjustConfig adjustConfig = new AdjustConfig(getContext(), appToken, adjustEnv);
				adjustConfig.setLogLevel(LogLevel.VERBOSE);
				Application application = SdkContext.getInstance().getApplication();
				// If the application is unavailable, the process name falls back to an empty
				// string.
				String processName = application != null ? application.getPackageName() : "";
				adjustConfig.setProcessName(processName);
				adjustConfig.enableSendingInBackground();
				Adjust.initSdk(adjustConfig);
			}
		} catch (Exception e) {
			// Any failure during setup is logged here, and Adjust is then simply never started.
			LogUtil.log("ThirdAdjust init exception " + e.toString());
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
		// Forwards resume and pause so Adjust can measure sessions; the other lifecycle hooks are
		// left empty on purpose.
		Adjust.onResume();
	}

	@Override
	public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

	}

	@Override
	public void onPause(Activity activity) {
		Adjust.onPause();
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

	@Override
	public void logPurchase(String orderId, double amount, String currencyCode) {
		try {
			// Adjust tracks purchases under a configured event token
			String purchaseToken = String.valueOf(SdkContext.getInstance().getConfig().getThirdExtra("adjust_charge_event_token"));

			// If the extra is null, String.valueOf turns it into the four-letter token "null", and
			// the event is sent with that token.
			LogUtil.log("adjust logPurchase orderId:" + orderId + ",amount:" + amount + ",currency:" + currencyCode + ",purchaseToken:" + purchaseToken);
			AdjustEvent event = new AdjustEvent(purchaseToken);
			event.setRevenue(amount, currencyCode);
			Adjust.trackEvent(event);
		} catch (Exception e) {
			LogUtil.log("ThirdAdjust logPurchase exception " + e.toString());
		}

	}

	@Override
	public void logPurchase(Bundle logData, String orderId, double amount, String currencyCode) {
		try {
			// Adjust tracks purchases under a configured event token
			String purchaseToken = String.valueOf(SdkContext.getInstance().getConfig().getThirdExtra("adjust_charge_event_token"));

			LogUtil.log("adjust logPurchase orderId:" + orderId + ",amount:" + amount + ",currency:" + currencyCode + ",purchaseToken:" + purchaseToken);
			AdjustEvent event = new AdjustEvent(purchaseToken);
			event.setRevenue(amount, currencyCode);
			// Each non-empty bundle entry becomes a callback parameter, with null values sent as
			// "". For example, {level=5, tag=null} gives level="5" and tag="".
			Set<String> sets = null;
			if (logData != null && !logData.isEmpty()) {
				sets = logData.keySet();
			}

			if (sets != null && !sets.isEmpty()) {
				for (String key : sets) {
					Object value = logData.get(key);
					String valueStr = value != null ? value.toString() : "";
					event.addCallbackParameter(key, valueStr);
				}
			}
			Adjust.trackEvent(event);

		} catch (Exception e) {
			LogUtil.log("ThirdAdjust logPurchase exception " + e.toString());
		}
	}

	@Override
	public void sendEvent(String eventName, Bundle logData) {
		try {
			// The event name is passed straight through as the Adjust event token, so callers must
			// use tokens that are set up in Adjust.
			AdjustEvent event = new AdjustEvent(eventName);
			Set<String> sets = null;
			if (logData != null && !logData.isEmpty()) {
				sets = logData.keySet();
			}

			if (sets != null && !sets.isEmpty()) {
				for (String key : sets) {
					Object value = logData.get(key);
					String valueStr = value != null ? value.toString() : "";
					event.addCallbackParameter(key, valueStr);
				}
			}
			LogUtil.log("send adjust event: eventname=" + eventName + ", event=" + (logData == null ? "null" : logData.toString()));
			Adjust.trackEvent(event);
		} catch (Exception e) {
			LogUtil.log("ThirdAdjust sendEvent exception " + e.toString());
		}

	}

	/**
	 * Empty: events sent with an amount are dropped for this channel.
	 */
	@Override
	public void sendEvent(String eventName, Double amount, Bundle logData) {

	}
}
