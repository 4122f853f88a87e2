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
    public String goodsId;
    public String channelName;
    public String currency;
    public String price;
    public String propName;
    private PayType type;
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
        channelName = source.optString("channelName");
        currency = source.optString("currency");
        price = source.optString("price");
        propName = source.optString("propName");
    }

    /**
     * The object it was read from.
     */
    public JSONObject buildJson() throws JSONException {
        return source;
    }

    /**
     * The type that was set, or else the PayType of payId; an unknown id is WEB_PAY for a web pay
     * type, else __MAX__.
     */
    public PayType getType() {
        return type != null ? type : PayType.fromType(payId, webPayType);
    }

    public void setType(PayType type) {
        this.type = type;
    }

    /**
     * The channel to order: this one. A tree answers its own channel instead.
     */
    public PayChannel getPayChannel() {
        return this;
    }

    public boolean isValid(int countryCode) {
        return PayTypeHelper.isValid(countryCode, this);
    }
}
