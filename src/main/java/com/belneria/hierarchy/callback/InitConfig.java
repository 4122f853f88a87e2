package com.belneria.hierarchy.callback;

import android.content.Context;

/**
 * What HttpUtils.init needs: the context whose application context it keeps.
 */
public class InitConfig {
    public Context context;

    public InitConfig(Context context) {
        this.context = context;
    }
}
