/*
 * Lists the payment channels, each with a numeric type, a display name and a class name whose
 * presence decides isSupport. The MY_CARD sub-types and WEB_PAY name a parent, which PayTypeHelper
 * uses to share an endpoint and to add request fields. __MAX__ is the single invalid constant, and
 * fromType returns it when nothing matches and no default is wanted.
 */
package com.ralsatec.global.third.pay;

public enum PayType {
    GOOGLE_PLAY(2, "Google Pay", "com.ralsatec.global.third.google.ThirdGoogle"),
    MY_CARD(-2, "MyCard", "1"),
    HMS(11, "HMS Pay", "com.ralsatec.global.third.hms.ThirdHMS"),
    VIVO(12, "VIVO Pay", "com.ralsatec.global.third.vivo.ThirdVivo"),
    ONE_STORE(13, "OneStore Pay", "com.ralsatec.global.third.onestore.ThirdOneStore"),
    OPPO(14, "OPPO Pay", "com.ralsatec.global.third.oppo.ThirdOPPO"),
    BAZAAR(15, "Cafe Bazaar", "com.ralsatec.global.third.bazaar.ThirdBazaar"),
    MORE(18, "More Payment", "1"),
    MTS_PAY(33, "MTS PAY", "com.ralsatec.global.third.mts.ThirdMts"),
    TAPTAP_PAY(34, "TAPTAP PAY", "com.ralsatec.global.third.taptap.ThirdTapTap"),
    RUSTORE_PAY(35, "rustore", "com.ralsatec.global.third.rustore.ThirdRuStore"),
    SAMSUNG_PAY(36, "SAMSUNG PAY", "com.ralsatec.global.third.samsung.ThirdSamsung"),
    APTOIDE_PAY(38, "APTOIDE PAY", "com.ralsatec.global.third.aptoide.ThirdAptoide"),
    WEB_PAY(MORE, -99, "WEB PAY", "1"),

    MYCARDBILLING_ZH839(MY_CARD, 3, "中華支付行動電話帳單", "1"),
    MYCARDBILLING_SNDH(MY_CARD, 4, "中華支付市內電話帳單", "1"),
    MYCARDBILLING_TGD(MY_CARD, 5, "台灣大哥大電信", "1"),
    MYCARDBILLING_YT(MY_CARD, 6, "亞太電信", "1"),
    MYCARDBILLING_WB(MY_CARD, 7, "台灣之星", "1"),
    MYCARDBILLING_YC(MY_CARD, 8, "遠傳電信", "1"),
    MYCARDPOINT(MY_CARD, 9, "MyCard會員扣點", "1"),
    MYCARDINGAME(MY_CARD, 10, "MyCard點卡儲值", "1"),

    /**
     * Built invalid with no parent, so fromType never matches it and getPayTypeIcon returns 0 for
     * it.
     */
    __MAX__(false, -1, null, "1");

    public static final String DEF_NAME = "unknown";
    private final PayType parent;
    private boolean valid;
    private final int type;
    private final String defName;
    private final String checkClass;

    PayType(int type, String checkClass) {
        this(type, DEF_NAME, checkClass);
    }

    PayType(int type, String defName, String checkClass) {
        this(true, type, defName, checkClass);
    }

    PayType(PayType parent, int type, String defName, String checkClass) {
        this(parent, true, type, defName, checkClass);
    }

    PayType(boolean valid, int type, String defName, String checkClass) {
        this(null, valid, type, defName, checkClass);
    }

    /**
     * All shorter constructors delegate here; those taking a parent always set valid to true.
     */
    PayType(PayType parent, boolean valid, int type, String defName, String checkClass) {
        this.parent = parent;
        this.valid = valid;
        this.type = type;
        this.defName = defName;
        this.checkClass = checkClass;
    }

    /**
     * Scans constants in declaration order and returns the first valid one with that number, so
     * fromType(9, false) gives MYCARDPOINT. With no match, def picks WEB_PAY over __MAX__, so
     * fromType(99, true) gives WEB_PAY and fromType(99, false) gives __MAX__.
     */
    public static final PayType fromType(int type, boolean def) {
        for (PayType payType : PayType.values()) {
            if (payType.isValid() && payType.getType() == type) {
                return payType;
            }
        }

        if (def) {
            return PayType.WEB_PAY;
        } else {
            return __MAX__;
        }
    }

    public String getDefName() {
        return defName;
    }

    public PayType getParent() {
        return parent;
    }

    public int getType() {
        return type;
    }

    public boolean isSupport() {
        // "1" marks constants with no class to check, such as MY_CARD, MORE and WEB_PAY; every
        // constant has a non-null checkClass, so equals cannot throw here.
        if (checkClass.equals("1")) {
            return true;
        }

        try {
            // Any exception while loading the named class, not only ClassNotFoundException, counts
            // as unsupported.
            Class.forName(checkClass);
            return true;
        } catch (Exception ignored) {

        }

        return false;
    }

    public boolean isValid() {
        return valid;
    }
}
