package com.ralsatec.global.third;

import android.app.Activity;

import com.ralsatec.global.domain.OrderResult;
import com.ralsatec.global.third.domain.PayResult;
import com.ralsatec.global.third.interfaces.OnPayListener;

import billing.StoreBilling;

/**
 * A store channel's billing client: it buys the order's goods in the store, with the order's
 * custom message (the SDK's order number), the game's user id and the promotion flag going with
 * the purchase, and turns the store's answer into the channel's pay outcome.
 */
public abstract class ThirdStore {
    private final ThirdChannel channel;

    protected ThirdStore(ThirdChannel channel) {
        this.channel = channel;
    }

    public void pay(Activity activity, final OrderResult order, final OnPayListener listener) {
        StoreBilling.purchase(activity, channel.getTag(), order.getGoodsId(), order.getCustomMsg(), order.getGameUserId(),
                order.isPromotionApplicable(), new StoreBilling.PurchaseListener() {
                    @Override
                    public void onPurchased(String orderId, String purchaseData, String signature) {
                        listener.onPaySucceed(channel, new PayResult(order.getCustomMsg(), order.getAmount(),
                                order.getCurrency(), orderId, purchaseData, signature, 1));
                    }

                    @Override
                    public void onCanceled() {
                        listener.onPayCancel(channel);
                    }

                    @Override
                    public void onFailed(String message) {
                        listener.onPayFailed(channel, message);
                    }
                });
    }
}
