package com.belneria.hierarchy.login2;

import android.content.Context;

import com.ralsatec.global.bean.LastPayTypeInfo;
import com.ralsatec.global.utils.ConfigUtil;

/**
 * Keeps the region and the pay type of the user's last order from the web pay list, for the next
 * pay list request.
 */
public final class PayTypeCache {
    private static final String KEY_REGION = "last_pay_region";
    private static final String KEY_TYPE = "last_pay_type";

    /**
     * null when nothing was ordered from the web pay list yet.
     */
    public static LastPayTypeInfo getLastPayTypeInfo(Context context) {
        String type = ConfigUtil.readConfigFromSharedPreferences(context, KEY_TYPE);
        if (type == null) {
            return null;
        }
        return new LastPayTypeInfo(ConfigUtil.readConfigFromSharedPreferences(context, KEY_REGION), type);
    }

    public static void saveLastPayTypeInfo(Context context, LastPayTypeInfo info) {
        ConfigUtil.writeConfig2SharedPreferences(context, KEY_REGION, info.getPayRegion());
        ConfigUtil.writeConfig2SharedPreferences(context, KEY_TYPE, info.getPayType());
    }
}
