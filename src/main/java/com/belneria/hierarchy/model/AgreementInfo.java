/*
 * Holds the agreement entries a response lists under "agr", plus an access token and an agreed
 * flag that only the setters change. parseJson runs the shared response parsing and then
 * parseAgreements, while fromJson builds an instance straight from a bare array. needsAgreement
 * and hasAgreements treat a null list and an empty list alike, and needsAgreement also returns
 * false once setAgreed(true) has been called.
 */
package com.belneria.hierarchy.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgreementInfo extends BaseResponse {
    public List<Agreement> agreements;
    public String accessToken;
    public boolean agreed;

    public AgreementInfo() {
    }

    public AgreementInfo(List<Agreement> agreements) {
        this.agreements = agreements;
    }

    @Override
    public void parseJson(JSONObject data) {
        super.parseJson(data);
        try {
            // Any Throwable escaping parseAgreements leaves agreements at its previous value; a
            // JSONException inside it is already caught there and yields null.
            agreements = parseAgreements(data.optJSONArray("agr"));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public static AgreementInfo fromJson(JSONArray data) {
        return new AgreementInfo(parseAgreements(data));
    }

    /**
     * Returns null when data is null or when any element fails with JSONException, and an empty
     * list for an empty array. Each entry's urls list is null when "agrUrls" is absent. Example:
     * [{"type":"a","require":1}] gives one Agreement with type "a", text "", urls null and
     * isRequired() true.
     */
    public static List<Agreement> parseAgreements(JSONArray data) {
        List<Agreement> agreements = null;
        if (data != null) {
            try {
                // 仅在全部解析成功后才返回列表
                List<Agreement> parsed = new ArrayList<>();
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
                    Agreement agreement = new Agreement(
                            o.optString("type"), o.optInt("require", 0),
                            o.optString("text"), urls);
                    parsed.add(agreement);
                }
                agreements = parsed;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return agreements;
    }

    public List<Agreement> getAgreements() {
        return agreements;
    }

    public boolean isAgreed() {
        return agreed;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAgreed(boolean agreed) {
        this.agreed = agreed;
    }

    public boolean needsAgreement() {
        return !isAgreed() && agreements != null && agreements.size() != 0;
    }

    public boolean hasAgreements() {
        return agreements != null && agreements.size() != 0;
    }

    public static class Agreement {
        public String type;
        public int require;
        public String text;
        public List<String> urls;


        public Agreement(String type, int require, String text, List<String> urls) {
            this.type = type;
            this.require = require;
            this.text = text;
            this.urls = urls;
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

        /**
         * Only the value 1 counts; a missing "require" parses as 0, so such an entry is not
         * required.
         */
        public boolean isRequired() {
            return require == 1;
        }
    }
}
