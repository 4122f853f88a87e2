/*
 * Forwards purchase and marketing events to an optional market SDK, found by class name at call
 * time through reflection. Every lookup or invocation failure is caught and only logged, so each
 * report method does nothing when those classes are absent. The singleton is created lazily with
 * double-checked locking on a volatile field.
 */
package com.belneria.hierarchy.login2;

import android.os.Bundle;
import android.util.Log;

public class MarketUtils {
    public volatile static MarketUtils instance;
    public static MarketUtils getInstance(){
        if (instance == null) {
            synchronized (MarketUtils.class) {
                if (instance == null) {
                    instance = new MarketUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 获取GlobalUtils类
     */
    public Class<?> getGlobalUtilsClass(){
        // Returns null when the class cannot be loaded; callers check this before invoking.
        Class<?> localCls = null;
        try{
            localCls = Class.forName("com.syvinor.market.utils.GlobalUtils");
        }catch (Throwable e){
            Log.d("hgsdk.MarketUtils", "getGlobalUtils...ex");
        }
        return localCls;
    }

    /**
     * 获取MarketSDK的类
     */
    public Class<?> getMarketSdkClass(){
        Class<?> localCls = null;
        try{
            localCls = Class.forName("com.syvinor.market.MarketSDK");
        }catch (Throwable e){
            Log.d("hgsdk.MarketUtils", "getMarketSDK...ex");
        }
        return localCls;
    }

    /**
     * 向市场SDK发送购买成功事件
     * @param orderNo 订单号
     * @param value 充值金额
     * @param currency 充值币种，例如 CNY，USD等
     */
    public void reportPurchaseSuccess(String orderNo, double value, String currency){
        try{
            Log.d("hgsdk.MarketUtils", "purchaseSuccess");
            // Appends the current millisecond time to the order number, so repeat reports of one
            // order reach the market SDK with different ids, for example "A1_" followed by the
            // timestamp.
            orderNo = orderNo + "_" + System.currentTimeMillis();
            if (getGlobalUtilsClass() != null) {
                // Looks the class up again on each use; the Class object itself is passed as the
                // invoke receiver.
                getGlobalUtilsClass().getDeclaredMethod("purchaseSuccess", String.class, double.class, String.class).invoke(getGlobalUtilsClass(), orderNo, value, currency);
            }
        }catch (NoSuchMethodException ex){
            Log.d("hgsdk.MarketUtils", "purchaseSuccess...ex 01");
        }catch (IllegalAccessException ex){
            Log.d("hgsdk.MarketUtils", "purchaseSuccess...ex 02");
        }catch (Throwable e){
            Log.d("hgsdk.MarketUtils", "purchaseSuccess...ex 03");
        }
    }

    /**
     * Invokes sendAppsflyerEvent(String, Bundle) on the market SDK class when it is present; any
     * failure is only logged.
     */
    public void reportAppsflyerEvent(String eventName, Bundle params) {
        try {
            Class<?> marketSdkClass = getMarketSdkClass();
            if (marketSdkClass != null) {
                marketSdkClass.getDeclaredMethod("sendAppsflyerEvent", String.class, Bundle.class).invoke(marketSdkClass, eventName, params);
            }
        } catch (Throwable e) {
            Log.d("hgsdk.MarketUtils", "setAppsflyerEvent...ex 01");
        }
    }

    /**
     * Passes the type string to setMarketBlackEventInfo on the market SDK class; a missing class
     * or method is only logged.
     */
    public void reportMarketBlackEvent(String type) {
        try {
            Class<?> marketSdkClass = getMarketSdkClass();
            if (marketSdkClass != null) {
                marketSdkClass.getDeclaredMethod("setMarketBlackEventInfo", String.class).invoke(marketSdkClass, type);
            }
        } catch (Throwable e) {
            Log.d("hgsdk.MarketUtils", "setMarketBlackEventList...ex 01");
        }
    }
}
