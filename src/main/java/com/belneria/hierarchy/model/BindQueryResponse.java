package com.belneria.hierarchy.model;

import org.json.JSONObject;

/**
 * The account's bind state, and its bound channels as the server sends them.
 */
public class BindQueryResponse extends BaseResponse {
    public int bindState;
    public String bindData;

    @Override
    public void parseJson(JSONObject data) {
        super.parseJson(data);
        bindState = data.optInt("bindState");
        // An object or array comes back as its JSON text.
        bindData = data.optString("bindData", "");
    }

    public int getBindState() {
        return bindState;
    }

    public String getBindData() {
        return bindData;
    }
}
