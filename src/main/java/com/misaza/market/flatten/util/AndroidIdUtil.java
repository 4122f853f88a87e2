/*
 * Returns the platform's ANDROID_ID setting, read through the context's content resolver; a null
 * context throws.
 */
package com.misaza.market.flatten.util;

import android.content.Context;
import android.provider.Settings;

public class AndroidIdUtil {

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
