/*
 * Reads loginUrl after the shared response fields, keeping an empty string rather than null when
 * the key is absent.
 */
package com.belneria.hierarchy.model;

import org.json.JSONObject;

public class LoginUrlResponse extends BaseResponse {
    
    public String loginUrl;

    @Override
    public void parseJson(JSONObject data) {
        super.parseJson(data);
        loginUrl = data.optString("loginUrl", "");
    }

    public String getLoginUrl() {
        return loginUrl;
    }
}
