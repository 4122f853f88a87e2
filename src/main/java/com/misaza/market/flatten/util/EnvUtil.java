package com.misaza.market.flatten.util;

import android.content.Context;
import android.util.Log;

import com.syvinor.market.MkSDKConfig;

public class EnvUtil {

    /**
     * True when the device forces the SDK's log on: adb shell setprop log.tag.mksdk VERBOSE.
     */
    public static boolean isLogForced(Context context) {
        return Log.isLoggable(MkSDKConfig.SDK_TAG, Log.VERBOSE);
    }

    public static boolean isFacebookSdkAvailable() {
        try {
            Class.forName("com.facebook.FacebookSdk");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
