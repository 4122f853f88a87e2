package com.syvinor.market.third.interfaces;

import java.util.Map;

/**
 * Receives AppsFlyer's conversion and attribution callbacks, passed on by the AppsFlyer channel.
 */
public interface OnProxyAppsFlyerConversionListener {

    void onConversionDataSuccess(Map<String, Object> conversionData);

    void onConversionDataFail(String errorMessage);

    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String errorMessage);
}
