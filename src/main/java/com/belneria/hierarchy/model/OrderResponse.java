/*
 * Carries an order returned by the server: goods, amount, currency, order number and URLs.
 * parseJson reads them after the shared response fields, with empty-string defaults and 0 for a
 * missing amount.
 */
package com.belneria.hierarchy.model;

import org.json.JSONObject;

public class OrderResponse extends BaseResponse {
    public double amount;
    public String hgOrderNum;
    public String goodsName;
    public String currency;
    public String goodsId;
    public String orderUrl;
    public String callbackUrl;
    public String failedCallbackUrl;

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public String getFailedCallbackUrl() {
        return failedCallbackUrl;
    }

    public double getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getHgOrderNum() {
        return hgOrderNum;
    }

    public String getOrderUrl() {
        return orderUrl;
    }

    @Override
    public void parseJson(JSONObject data) {
        super.parseJson(data);
        goodsId = data.optString("goodsId", "");
        // optDouble also falls back to 0 when the value cannot be read as a number.
        amount = data.optDouble("amount", 0);
        hgOrderNum = data.optString("hgOrderNum", "");
        goodsName = data.optString("goodsName", "");
        currency = data.optString("currency", "");
        orderUrl = data.optString("orderUrl", "");
        // Unlike the other strings, both callback URLs default to null, so a missing key can be
        // told apart from an empty value.
        callbackUrl = data.optString("callbackUrl", null);
        failedCallbackUrl = data.optString("failedCallbackUrl", null);
    }
}
