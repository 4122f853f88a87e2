package com.ralsatec.global.bean;

/**
 * Where and how the user paid last: the region and the pay type (payId) picked on the web pay
 * list.
 */
public class LastPayTypeInfo {
    private final String payRegion;
    private final String payType;

    public LastPayTypeInfo(String payRegion, String payType) {
        this.payRegion = payRegion;
        this.payType = payType;
    }

    public String getPayRegion() {
        return payRegion;
    }

    public String getPayType() {
        return payType;
    }
}
