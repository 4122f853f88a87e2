/*
 * Registry of third-party reporting channels: each constant pairs a numeric id, a string tag, a
 * BaseThird subclass, an optional class name to probe and the config keys it reads. The three
 * create overloads look up a constant by id, by class or by tag, while getThirdClass and isSupport
 * decide whether a channel can be used. To add or remove a channel, add or remove a constant. The
 * lookups scan values(), so they need no other change.
 */
package com.misaza.market.third;

import com.syvinor.market.third.BaseThird;
import com.syvinor.market.third.ThirdAdjust;
import com.syvinor.market.third.ThirdAppMetrica;
import com.syvinor.market.third.ThirdAppsflyer;
import com.syvinor.market.third.ThirdBdc;
import com.syvinor.market.third.ThirdFacebook;
import com.syvinor.market.third.ThirdFirebase;
import com.syvinor.market.third.ThirdGdtAction;
import com.syvinor.market.third.ThirdKwai;
import com.syvinor.market.third.ThirdRangersAppLog;
import com.syvinor.market.third.ThirdUnified;

/**
 * Constructor order is id, tag, supported flag, handler class, probe class name, then any number
 * of param keys. Every constant here gives an empty probe name and exactly one key.
 */
public enum ThirdChannel {
    //在这里增删第三方渠道
    APPSFLYER(0, "appsflyer", true, ThirdAppsflyer.class, "", "af_dev_key"),
    FACEBOOK(1, "facebook", true, ThirdFacebook.class, "", "fb_app_id"),
    FIREBASE(2, "firebase", true, ThirdFirebase.class, "", "is_firebase_event"),
    ADJUST(3, "abjust", true, ThirdAdjust.class, "", "adjust_app_token"),
    UNIFIED(4, "unified", true, ThirdUnified.class, "", "is_unified_event"),
    RANGERS_APP_LOG(5, "rangers_app_log", true, ThirdRangersAppLog.class, "", "rangers_app_log_app_id"),
    GDT_ACTION(6, "gdt_action", true, ThirdGdtAction.class, "", "gdt_user_action_set_id"),
    Kwai(7, "kwai", true, ThirdKwai.class, "", "kwai_app_id"),
    BDC(8, "bdc", true, ThirdBdc.class, "", "bdc_channel_id"),
    APPMETRICA(9, "AppMetrica", true, ThirdAppMetrica.class, "", "AppMetrica_API_KEY"),

    ;
    private final int valueInt;
    private final boolean isSupported;
    private final String tag;
    private final String className;
    private final String[] params;
    private final Class<? extends BaseThird> thirdClass;

    private ThirdChannel(int valueInt, String tag, boolean isSupported, Class<? extends BaseThird> thirdClass, String className, String... params) {
        this.valueInt = valueInt;
        this.isSupported = isSupported;
        this.className = className;
        this.thirdClass = thirdClass;
        this.tag = tag;
        this.params = params;
    }

    /**
     * Scans the constants in declaration order and returns the first with a matching id, or null
     * when none matches. For example, create(3) returns ADJUST and create(10) returns null.
     */
    public static ThirdChannel create(int value) {
        ThirdChannel[] channels = values();
        int length = channels.length;

        for (int index = 0; index < length; ++index) {
            ThirdChannel e = channels[index];
            if (e.valueInt == value) {
                return e;
            }
        }

        return null;
    }

    /**
     * Compares by identity, so only the exact registered class matches. A subclass of
     * ThirdFacebook, for example, yields null.
     */
    public static ThirdChannel create(Class<? extends BaseThird> thirdClass) {
        ThirdChannel[] channels = values();
        int length = channels.length;

        for (int index = 0; index < length; ++index) {
            ThirdChannel e = channels[index];
            if (e.thirdClass == thirdClass) {
                return e;
            }
        }

        return null;
    }

    /**
     * Matches the tag case-sensitively: create("kwai") returns Kwai but create("Kwai") returns
     * null. A null argument also returns null, since equals(null) is false.
     */
    public static ThirdChannel create(String tag) {
        ThirdChannel[] channels = values();
        int length = channels.length;

        for (int index = 0; index < length; ++index) {
            ThirdChannel e = channels[index];
            if (e.tag.equals(tag)) {
                return e;
            }
        }

        return null;
    }

    public String[] getParams() {
        return this.params;
    }

    public String getTag() {
        return this.tag;
    }

    /**
     * Returns null when the channel is flagged unsupported or its probe class cannot be loaded. A
     * null or empty class name skips the probe and returns thirdClass directly.
     */
    public Class<? extends BaseThird> getThirdClass() {
        if (!this.isSupported) {
            return null;
        } else {
            // An optional class name must be loadable for the channel to be usable
            if (this.className != null && this.className.length() > 0) {
                try {
                    // The loaded class is discarded; only whether loading throws matters.
                    Class.forName(this.className);
                } catch (Exception e) {
                    return null;
                }
            }

            return this.thirdClass;
        }
    }

    public int getValueInt() {
        return this.valueInt;
    }

    /**
     * True exactly when getThirdClass would give a non-null class.
     */
    public boolean isSupport() {
        return this.getThirdClass() != null;
    }
}
