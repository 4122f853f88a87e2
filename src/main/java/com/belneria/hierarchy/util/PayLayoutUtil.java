package com.belneria.hierarchy.util;

import android.app.Activity;
import android.content.res.Configuration;

import com.ralsatec.global.R;
import com.ralsatec.global.utils.ResUtils;

/**
 * How the pay list looks.
 */
public final class PayLayoutUtil {

    public static String getTitle(Activity activity) {
        return activity.getString(ResUtils.id(activity, R.string.hg_sdk_pay_title));
    }

    /**
     * Channels a row: more on a landscape screen.
     */
    public static int getColumnCount(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 4 : 3;
    }
}
