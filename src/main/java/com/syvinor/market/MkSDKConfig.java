/*
 * Holds compile-time version identifiers and per-channel support flags as constants, plus one
 * mutable logging flag.
 */
package com.syvinor.market;

public class MkSDKConfig {

    public final static String SDK_TAG = "mksdk";
    public final static String VERSION_NAME = "1.2.9";
    public final static String VERSION_CONFIG_DESC = "v1.2.9-20260523_1720";
    public final static String VERSION_DATE = "20260523_1720";
    public final static int VERSION_CODE = 129;

    public final static boolean SUPPORT_ADJUST = true;
    public final static boolean SUPPORT_APPSFLYER = true;
    public final static boolean SUPPORT_APPMETRICA = true;
    public final static boolean SUPPORT_KWAI = true;
    public final static boolean SUPPORT_GDT_ACTION = true;
    public final static boolean SUPPORT_RANGERS_APP_LOG = true;
    public final static boolean SUPPORT_FIREBASE = true;
    public final static boolean SUPPORT_FACEBOOK = true;
    public final static boolean SUPPORT_BDC = true;
    public final static boolean SUPPORT_UNIFIED = true;


    public static final boolean DEBUG = false;
    /**
     * The only mutable field: true until MarketSDK.init overwrites it with the environment check
     * or the config's log setting.
     */
    public static boolean LOG = true;

}
