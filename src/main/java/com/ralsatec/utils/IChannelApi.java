package com.ralsatec.utils;

import android.app.Activity;

import com.ralsatec.global.Config;
import com.ralsatec.global.OrderInfo;

/**
 * The calls a channel takes from the game. The channel answers through its own result handlers.
 */
public interface IChannelApi {
    void init(Activity activity, Config config);

    void logout(Activity activity);

    void pay(Activity activity, OrderInfo orderInfo);
}
