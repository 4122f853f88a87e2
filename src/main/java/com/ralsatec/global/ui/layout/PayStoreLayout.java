package com.ralsatec.global.ui.layout;

import android.app.Activity;

import com.belneria.hierarchy.callback.PayResultListenerWrapper;
import com.ralsatec.global.analyze.DataAnalyzeUtils;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.ThirdController;
import com.ralsatec.global.third.domain.PayResult;
import com.ralsatec.global.third.interfaces.OnPayResultListener;

/**
 * A store's pay screen, as the RuStore, Samsung, TapTap and vivo ones: no view of its own. It
 * hands the order ("result") to the store's billing and ends the pay flow with the outcome.
 */
public abstract class PayStoreLayout extends PayOrderLayout implements OnPayResultListener {
    private final ThirdChannel channel;
    private final String channelName;

    public PayStoreLayout(Activity hostActivity, ThirdChannel channel, String channelName) {
        super(hostActivity);
        this.channel = channel;
        this.channelName = channelName;
    }

    @Override
    public void showAfter() {
        super.showAfter();
        // The order number goes with the purchase as its custom message.
        orderResult.setCustomMsg(orderResult.getHgOrderNum());
        orderResult.setGameUserId(orderInfo.getGameUserId());
        orderResult.setPromotionApplicable(orderInfo.getPromotionApplicable() == 1);
        ThirdController.payThird(activity, channel, orderResult, new PayResultListenerWrapper(activity, this));
    }

    @Override
    public void onPaySucceed(ThirdChannel thirdChannel, PayResult feedback) {
        DataAnalyzeUtils.thirdPayResult(activity, orderResult, orderInfo, thirdChannel.getTag(), "1", "success");
        notifyPaySuccess(feedback.getHgOrderNum(), feedback.getAmount(), feedback.getCurrency(), "", orderResult, channelName);
    }

    @Override
    public void onPayCancel(ThirdChannel thirdChannel) {
        DataAnalyzeUtils.thirdPayResult(activity, orderResult, orderInfo, thirdChannel.getTag(), "0", "cancel");
        finishPay(-1, null);
    }

    @Override
    public void onPayFailed(ThirdChannel thirdChannel, String err) {
        DataAnalyzeUtils.thirdPayResult(activity, orderResult, orderInfo, thirdChannel.getTag(), "0", err);
        finishPay(-2, err);
    }

    @Override
    public void onPayContinue(ThirdChannel thirdChannel) {
        ThirdController.payThird(activity, channel, orderResult, new PayResultListenerWrapper(activity, this));
    }
}
