package com.ralsatec.global.third.pay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One way to pay, as the server's pay-type list describes it.
 */
public class PayChannel {
    public int payId;
    public String paySubType;
    public boolean webPayType;
    public boolean showOnWifi;
    private JSONObject source = new JSONObject();

    /**
     * A null object reads as an empty one.
     */
    public void parseJson(JSONObject json) {
        source = json == null ? new JSONObject() : json;
        payId = source.optInt("payId");
        paySubType = source.optString("paySubType");
        webPayType = source.optBoolean("webPayType");
        showOnWifi = source.optBoolean("showOnWifi", true);
    }

    /**
     * The object it was read from.
     */
    public JSONObject buildJson() throws JSONException {
        return source;
    }

    /**
     * The PayType of payId; an unknown id is WEB_PAY for a web pay type, else __MAX__.
     */
    public PayType getType() {
        return PayType.fromType(payId, webPayType);
    }

    public boolean isValid(int countryCode) {
        return PayTypeHelper.isValid(countryCode, this);
    }
}
