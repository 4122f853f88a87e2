package com.ralsatec.global.third;

/**
 * The SDK's sign-in and store channels. valueInt is the userType/loginType number that the server,
 * the stored users and HgActivity's "third" extra carry; the store channels take their PayType
 * numbers. tag names the channel in analytics.
 */
public enum ThirdChannel {

    TOURIST(0, "tourist"),
    FACEBOOK(1, "facebook"),
    GOOGLE(2, "google"),
    TWITTER(3, "twitter"),
    GAMEWITH(4, "gamewith"),
    EMAIL_LOGIN(5, "email"),
    TIKTOK(6, "tiktok"),
    LINE(8, "line"),
    ACCOUNT_PSD_LOGIN(9, "account"),
    HMS(10, "hms"),
    SUID_PSD_LOGIN(11, "suid"),
    VIVO(12, "vivo"),
    OPPO_LOGIN(14, "oppo"),
    TAPTAP_PAY(34, "taptap"),
    RUSTORE_PAY(35, "rustore"),
    SAMSUNG_PAY(36, "samsung"),
    ONE_STORE_PAY(13, "onestore"),
    BAZAAR_PAY(15, "bazaar"),
    MTS_PAY(33, "mts"),
    APTOIDE_PAY(38, "aptoide");

    private final int valueInt;
    private final String tag;

    ThirdChannel(int valueInt, String tag) {
        this.valueInt = valueInt;
        this.tag = tag;
    }

    /**
     * null when no channel has this number.
     */
    public static ThirdChannel create(int valueInt) {
        for (ThirdChannel channel : ThirdChannel.values()) {
            if (channel.valueInt == valueInt) {
                return channel;
            }
        }
        return null;
    }

    /**
     * The tag of the channel of a userType, or "" when no channel has that number.
     */
    public static String getLoginType(int userType) {
        ThirdChannel channel = create(userType);
        return channel == null ? "" : channel.tag;
    }

    public int getValueInt() {
        return valueInt;
    }

    public String getTag() {
        return tag;
    }
}
