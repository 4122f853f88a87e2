/*
 * Stand-in for the maker's in-house crash handler: it keeps the application it is given and
 * catches nothing.
 */
package com.yingxiong.common;

import android.content.Context;

public class CrashHandler {
    private static final CrashHandler INSTANCE = new CrashHandler();

    private Context context;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
    }
}
