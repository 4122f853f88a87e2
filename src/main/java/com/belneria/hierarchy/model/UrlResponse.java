/*
 * Reads url after the shared response fields, with an empty string when the key is absent.
 */
package com.belneria.hierarchy.model;

import org.json.JSONObject;

public class UrlResponse extends BaseResponse {

    public String url;

    @Override
    public void parseJson(JSONObject data) {
        super.parseJson(data);
        url = data.optString("url", "");
    }

    public String getUrl() {
        return url;
    }
}
