/*
 * Stand-in for the Adjust SDK's event: its token, revenue and callback parameters.
 */
package com.adjust.sdk;

import java.util.Map;
import java.util.TreeMap;

public class AdjustEvent {
    private final String token;
    private final Map<String, String> callbackParameters = new TreeMap<>();
    private String revenue = "";

    public AdjustEvent(String token) {
        this.token = token;
    }

    public void setRevenue(double amount, String currency) {
        revenue = " revenue=" + amount + " " + currency;
    }

    /**
     * Unlike Adjust, null or empty keys and values are not dropped here.
     */
    public void addCallbackParameter(String key, String value) {
        callbackParameters.put(key, value);
    }

    @Override
    public String toString() {
        return token + revenue + (callbackParameters.isEmpty() ? "" : " " + callbackParameters);
    }
}
