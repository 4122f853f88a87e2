package com.ralsatec.global.third.domain;

/**
 * A store's receipt of a paid purchase: the SDK's order number that the purchase carried, what
 * was paid, and the store's own order id, purchase data, its signature and the purchase status.
 */
public class PayResult {
    private final String hgOrderNum;
    private final double amount;
    private final String currency;
    private final String orderId;
    private final String data;
    private final String signature;
    private final int status;

    public PayResult(String hgOrderNum, double amount, String currency, String orderId, String data,
                     String signature, int status) {
        this.hgOrderNum = hgOrderNum;
        this.amount = amount;
        this.currency = currency;
        this.orderId = orderId;
        this.data = data;
        this.signature = signature;
        this.status = status;
    }

    public String getHgOrderNum() {
        return hgOrderNum;
    }

    public double getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getData() {
        return data;
    }

    public String getSignature() {
        return signature;
    }

    public int getStatus() {
        return status;
    }
}
