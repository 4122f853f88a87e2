package com.belneria.hierarchy.model;

import org.json.JSONObject;

/**
 * The answer to an email change: the new email's token.
 */
public class EmailCodeResponse extends BaseResponse {
    public String emailToken;

    @Override
    public void parseJson(JSONObject data) {
        super.parseJson(data);
        emailToken = data.optString("emailToken", "");
    }

    public String getEmailToken() {
        return emailToken;
    }
}
