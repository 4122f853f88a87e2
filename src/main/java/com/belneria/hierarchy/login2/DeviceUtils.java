package com.belneria.hierarchy.login2;

import android.content.Context;

import com.ralsatec.global.utils.ConfigUtil;

import java.util.UUID;

public final class DeviceUtils {

    /**
     * The mobile country code of the device's SIM or network, 0 when unknown.
     */
    public static int getCountryCode(Context context) {
        return context.getResources().getConfiguration().mcc;
    }

    /**
     * An id made on the first call after install and kept in the SDK's preferences.
     */
    public static synchronized String getDeviceId(Context context) {
        String id = ConfigUtil.readConfigFromSharedPreferences(context, "deviceId");
        if (StringUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            ConfigUtil.writeConfig2SharedPreferences(context, "deviceId", id);
        }
        return id;
    }
}
