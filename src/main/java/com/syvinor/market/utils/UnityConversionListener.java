package com.syvinor.market.utils;

import com.Common.SendMessageToUnity;
import com.syvinor.market.third.interfaces.OnProxyAppsFlyerConversionListener;

import org.json.JSONObject;

import java.util.Map;

/**
 * Passes AppsFlyer's conversion and attribution callbacks on to the game through
 * SendMessageToUnity.PutAfData: the callback's name as msgType, its data as JSON (or its error) as
 * msg. The game registers it with MarketSDK.setProxyAppsFlyerConversionListener.
 */
public class UnityConversionListener implements OnProxyAppsFlyerConversionListener {

    @Override
    public void onConversionDataSuccess(Map<String, Object> conversionData) {
        SendMessageToUnity.PutAfData("onConversionDataSuccess", new JSONObject(conversionData).toString());
    }

    @Override
    public void onConversionDataFail(String errorMessage) {
        SendMessageToUnity.PutAfData("onConversionDataFail", errorMessage);
    }

    @Override
    public void onAppOpenAttribution(Map<String, String> attributionData) {
        SendMessageToUnity.PutAfData("onAppOpenAttribution", new JSONObject(attributionData).toString());
    }

    @Override
    public void onAttributionFailure(String errorMessage) {
        SendMessageToUnity.PutAfData("onAttributionFailure", errorMessage);
    }
}
