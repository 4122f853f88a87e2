package com.misaza.market.flatten.util;

import android.content.Context;
import android.util.Log;

import com.syvinor.market.MkSDKConfig;

/**
 * The market SDK's log, under the tag MkSDKConfig.SDK_TAG. log and info print only while
 * MkSDKConfig.LOG is on; warnings always print.
 */
public class LogUtil {

    public static void init(Context context) {
        log("version " + MkSDKConfig.VERSION_CONFIG_DESC + " in " + context.getPackageName());
    }

    public static void log(String msg) {
        if (MkSDKConfig.LOG) {
            Log.d(MkSDKConfig.SDK_TAG, msg);
        }
    }

    public static void info(String msg) {
        if (MkSDKConfig.LOG) {
            Log.i(MkSDKConfig.SDK_TAG, msg);
        }
    }

    public static void warn(String msg) {
        Log.w(MkSDKConfig.SDK_TAG, msg);
    }
}
