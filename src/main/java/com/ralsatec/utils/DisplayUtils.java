package com.ralsatec.utils;

import android.content.Context;

/**
 * Screen unit conversions.
 */
public class DisplayUtils {

    /**
     * dp to pixels at the screen's density.
     */
    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
