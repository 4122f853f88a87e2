package com.belneria.hierarchy.email;

import com.belneria.hierarchy.model.BaseResponse;

import org.json.JSONObject;

/**
 * The answer to an email code check: the token that proves the check.
 */
public class VerifyCodeResponse extends BaseResponse {
    public String verifyToken;

    @Override
    public void parseJson(JSONObject data) {
        super.parseJson(data);
        verifyToken = data.optString("verifyToken", "");
    }

    public String getVerifyToken() {
        return verifyToken;
    }
}
