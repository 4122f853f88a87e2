package com.belneria.hierarchy.callback;

import android.os.Handler;

/**
 * The channel layer's result handlers, one per role. The SDK posts its results to them as Messages
 * whose what is the result code (101 init success, 301 login success, 701 kick, ...).
 */
public interface SdkCallbackListener {
    Handler getInitListener();

    Handler getExitListener();

    Handler getLoginListener();

    Handler getLogoutListener();

    Handler getKickListener();

    Handler getSwitchAccountListener();

    Handler getPayListener();

    Handler getAccountDeleteListener();
}
