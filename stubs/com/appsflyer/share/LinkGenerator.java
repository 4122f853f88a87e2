/*
 * Stand-in for the AppsFlyer SDK's invite-link generator. It makes the link here, from the
 * template id and the parameters, instead of asking AppsFlyer's server for a short link.
 */
package com.appsflyer.share;

import android.content.Context;
import android.net.Uri;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.CreateOneLinkHttpTask;

import java.util.LinkedHashMap;
import java.util.Map;

public class LinkGenerator {
    private final String oneLinkId;
    private final Map<String, String> userParams = new LinkedHashMap<>();

    LinkGenerator(String oneLinkId) {
        this.oneLinkId = oneLinkId;
    }

    public LinkGenerator addParameter(String key, String value) {
        if (value != null) {
            userParams.put(key, value);
        }
        return this;
    }

    public Map<String, String> getUserParams() {
        return userParams;
    }

    public void generateLink(Context context, CreateOneLinkHttpTask.ResponseListener listener) {
        if (oneLinkId == null) {
            listener.onResponseError("no OneLink template id");
            return;
        }
        Uri.Builder link = Uri.parse("https://onelink.me/" + oneLinkId).buildUpon();
        for (Map.Entry<String, String> param : userParams.entrySet()) {
            link.appendQueryParameter(param.getKey(), param.getValue());
        }
        AppsFlyerLib.getInstance().received().add("generateLink " + link);
        listener.onResponse(link.toString());
    }
}
