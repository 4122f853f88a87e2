/*
 * Stand-in for the AppsFlyer SDK's deep link: the query parameters of the link that opened the app.
 */
package com.appsflyer.deeplink;

import android.net.Uri;

import org.json.JSONObject;

public class DeepLink {
    private final JSONObject clickEvent = new JSONObject();

    public DeepLink(Uri link) {
        for (String name : link.getQueryParameterNames()) {
            try {
                clickEvent.put(name, link.getQueryParameter(name));
            } catch (Exception e) {
                throw new IllegalArgumentException(e);
            }
        }
    }

    public String getDeepLinkValue() {
        return getStringValue("deep_link_value");
    }

    public JSONObject getClickEvent() {
        return clickEvent;
    }

    public String getStringValue(String key) {
        return clickEvent.optString(key, null);
    }

    @Override
    public String toString() {
        return clickEvent.toString();
    }
}
