/*
 * Reads the activity's current screen orientation, as held in its resources' configuration, on
 * each call.
 */
package com.belneria.hierarchy.screen;

import android.app.Activity;

public final class ScreenHelper {

    /**
     * Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE.
     */
    public static int getOrientation(Activity activity) {
        return activity.getResources().getConfiguration().orientation;
    }
}
