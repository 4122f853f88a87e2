package com.syvinor.market.utils;

import com.syvinor.market.MarketSDK;

/**
 * Entry for the login SDK, which reaches it by reflection (MarketUtils.reportPurchaseSuccess).
 */
public class GlobalUtils {

    /**
     * A paid order: its revenue goes to every revenue channel through MarketSDK.trackRevenue.
     */
    public static void purchaseSuccess(String orderNo, double value, String currency) {
        MarketSDK.trackRevenue(orderNo, value, currency);
    }
}
