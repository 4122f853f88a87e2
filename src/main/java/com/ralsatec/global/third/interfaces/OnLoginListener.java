package com.ralsatec.global.third.interfaces;

import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.domain.LoginResult;

/**
 * The outcome of a sign-in through a channel.
 */
public interface OnLoginListener {
    void onLoginSucceed(ThirdChannel channel, LoginResult result);

    void onLoginFailed(ThirdChannel channel, String msg);

    void onLoginCancel(ThirdChannel channel);
}
