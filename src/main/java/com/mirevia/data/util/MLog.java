package com.mirevia.data.util;

import android.util.Log;

public class MLog {

    /**
     * msg may be null (e.getMessage()), which Log itself does not take.
     */
    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
