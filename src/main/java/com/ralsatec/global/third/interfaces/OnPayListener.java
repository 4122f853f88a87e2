package com.ralsatec.global.third.interfaces;

import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.domain.PayResult;

/**
 * The outcome of a purchase in a store or on a pay page. The web pay pages report without a
 * channel or a result (null).
 */
public interface OnPayListener {
    void onPaySucceed(ThirdChannel channel, PayResult result);

    void onPayCancel(ThirdChannel channel);

    void onPayFailed(ThirdChannel channel, String err);
}
