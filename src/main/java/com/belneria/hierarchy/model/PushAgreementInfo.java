/*
 * Parses push agreement entries from a bare JSON array into PushAgreement objects; unlike
 * AgreementInfo, it has no response base class and no parseJson. The access token is set
 * separately after parsing, and each entry's enabled flag can be changed later through setEnabled.
 */
package com.belneria.hierarchy.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushAgreementInfo {
    public List<PushAgreement> pushAgreements;
    public String accessToken;

    public PushAgreementInfo() {
    }

    public PushAgreementInfo(List<PushAgreement> pushAgreements) {
        this.pushAgreements = pushAgreements;
    }

    public static PushAgreementInfo fromJson(JSONArray data) {
        return new PushAgreementInfo(parsePushAgreements(data));
    }

    /**
     * Returns null only for a null array. The list is created before the loop, so an exception on
     * a later element returns the entries already parsed rather than null. urls is null when
     * "agrUrls" is absent. Example: [{"type":"p","enable":1},5] yields one entry with enabled
     * true, and then getJSONObject fails on 5.
     */
    public static List<PushAgreement> parsePushAgreements(JSONArray data) {
        List<PushAgreement> agreements = null;
        if (data != null) {
            try {
                agreements = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject o = data.getJSONObject(i);
                    JSONArray urlsArray = o.optJSONArray("agrUrls");
                    List<String> urls = null;
                    if (urlsArray != null) {
                        urls = new ArrayList<>();
                        for (int ii = 0; ii < urlsArray.length(); ii++) {
                            urls.add(urlsArray.getString(ii));
                        }
                    }
                    PushAgreement pushAgreement
                            = new PushAgreement(o.optString("type"),
                            o.optString("text"), urls, o.optInt("enable") == 1);
                    agreements.add(pushAgreement);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return agreements;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public List<PushAgreement> getPushAgreements() {
        return pushAgreements;
    }

    /**
     * False for both a null list and an empty list.
     */
    public boolean hasPushAgreements() {
        return pushAgreements != null && !pushAgreements.isEmpty();
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public static class PushAgreement {
        public String type;
        public String text;
        public List<String> urls;
        public boolean enabled;


        public PushAgreement(String type, String text, List<String> urls, boolean enabled) {
            this.type = type;
            this.text = text;
            this.urls = urls;
            this.enabled = enabled;
        }

        public List<String> getUrls() {
            return urls;
        }

        public String getText() {
            return text;
        }

        public String getType() {
            return type;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }
}
