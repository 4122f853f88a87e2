package com.ralsatec.global.domain;

import com.belneria.hierarchy.model.BaseResponse;

import org.json.JSONObject;

/**
 * The server's answer to an order: the SDK's order number, what is to be paid, and for web pay the
 * page to pay on. Before a store purchase, the pay screen sets what the purchase carries: the
 * custom message (the order number), the game's user id and whether a promotion applies.
 */
public class OrderResult extends BaseResponse {
    private String hgOrderNum;
    private String goodsId;
    private double amount;
    private String currency;
    private String url;
    private String customMsg;
    private String gameUserId;
    private boolean promotionApplicable;

    @Override
    public void parseJson(JSONObject data) {
        super.parseJson(data);
        hgOrderNum = data.optString("hgOrderNum", "");
        goodsId = data.optString("goodsId", "");
        amount = data.optDouble("amount", 0);
        currency = data.optString("currency", "");
        url = data.optString("url", "");
    }

    public String getHgOrderNum() {
        return hgOrderNum;
    }

    public void setHgOrderNum(String hgOrderNum) {
        this.hgOrderNum = hgOrderNum;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public double getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    /**
     * The web page to pay on, for the web pay channels.
     */
    public String getUrl() {
        return url;
    }

    public String getCustomMsg() {
        return customMsg;
    }

    public void setCustomMsg(String customMsg) {
        this.customMsg = customMsg;
    }

    public String getGameUserId() {
        return gameUserId;
    }

    public void setGameUserId(String gameUserId) {
        this.gameUserId = gameUserId;
    }

    public boolean isPromotionApplicable() {
        return promotionApplicable;
    }

    public void setPromotionApplicable(boolean promotionApplicable) {
        this.promotionApplicable = promotionApplicable;
    }
}
