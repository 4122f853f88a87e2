/*
 * Stand-in for the maker's in-house config SDK: it answers the ads JSON that the record SDK was
 * last given ("" before).
 */
package com.yingxiong.common;

public class ConfigSDK {
    private static final ConfigSDK INSTANCE = new ConfigSDK();

    public volatile String adsJson = "";

    public static ConfigSDK instance() {
        return INSTANCE;
    }

    public String getAdsJson() {
        return adsJson;
    }
}
