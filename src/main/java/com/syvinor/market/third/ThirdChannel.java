/*
 * Lists each third-party integration with a numeric id, a tag, an enabled flag, the BaseThird
 * subclass that implements it, an optional class name to probe and its config keys. The three
 * create lookups scan values() in declaration order and return the first match or null.
 * getThirdClass, and through it isSupport, decides whether a channel can be used.
 */
package com.syvinor.market.third;

public enum ThirdChannel {

    APPSFLYER(0, "appsflyer", true, ThirdAppsflyer.class, "", "af_dev_key"),
    FACEBOOK(1, "facebook", true, ThirdFacebook.class, "", "fb_app_id"),
    FIREBASE(2, "firebase", true, ThirdFirebase.class, "", "is_firebase_event"),
    ADJUST(3, "abjust", true, ThirdAdjust.class, "", "adjust_app_token"),
    UNIFIED(4, "unified", true, ThirdUnified.class, "", "is_unified_event"),
    RANGERS_APP_LOG(5, "rangers_app_log", true, ThirdRangersAppLog.class, "", "rangers_app_log_app_id"),
    GDT_ACTION(6, "gdt_action", true, ThirdGdtAction.class, "", "gdt_user_action_set_id"),
    Kwai(7, "kwai", true, ThirdKwai.class, "", "kwai_app_id"),
    BDC(8, "bdc", true, ThirdBdc.class, "", "bdc_channel_id"),
    APPMETRICA(9, "AppMetrica", true, ThirdAppMetrica.class, "", "AppMetrica_API_KEY");

    private final int valueInt;
    private final boolean enabled;
    private final Class<? extends BaseThird> thirdClass;
    private final String className;
    private final String tag;
    private final String[] params;

    ThirdChannel(int valueInt, String tag, boolean enabled, Class<?
            extends BaseThird> thirdClass, String className, String... configs) {
        this.valueInt = valueInt;
        this.enabled = enabled;
        this.className = className;
        this.thirdClass = thirdClass;
        this.tag = tag;
        this.params = configs;
    }

    public static ThirdChannel create(int valueInt) {
        for (ThirdChannel ctx : ThirdChannel.values()) {
            if (ctx.valueInt == valueInt) {
                return ctx;
            }
        }
        // Unknown ids, classes and tags all yield null, so callers must check the result.
        return null;
    }

    public static ThirdChannel create(Class<? extends BaseThird> thirdClass) {
        for (ThirdChannel ctx : ThirdChannel.values()) {
            if (ctx.thirdClass == thirdClass) {
                return ctx;
            }
        }
        return null;
    }

    public static ThirdChannel create(String tag) {
        for (ThirdChannel ctx : ThirdChannel.values()) {
            // equals is called on each constant's tag, so a null argument matches nothing and
            // returns null.
            if (ctx.tag.equals(tag)) {
                return ctx;
            }
        }
        return null;
    }

    public String[] getParams() {
        return params;
    }

    public String getTag() {
        return tag;
    }

    public Class<? extends BaseThird> getThirdClass() {
        if (!enabled) return null;
        // A non-empty className is probed with Class.forName, and if it cannot be loaded the
        // channel reports no class and isSupport is false. Every constant here passes "", so only
        // the enabled flag decides.
        if (className != null && className.length() > 0) {
            try {
                Class.forName(className);
            } catch (Exception ce) {
                return null;
            }
        }
        return thirdClass;
    }

    public int getValueInt() {
        return valueInt;
    }

    public boolean isSupport() {
        return getThirdClass() != null;
    }

}
