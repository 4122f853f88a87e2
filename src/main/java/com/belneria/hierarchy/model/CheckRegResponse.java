package com.belneria.hierarchy.model;

import org.json.JSONObject;

/**
 * The CHECK_REG answer: whether a third-party account is registered with the SDK server.
 */
public class CheckRegResponse extends BaseResponse {

    /** 0 when the account is not registered. */
    public int regState;

    @Override
    public void parseJson(JSONObject data) {
        super.parseJson(data);
        regState = data.optInt("regState");
    }

    public int getRegState() {
        return regState;
    }
}
