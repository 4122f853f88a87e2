package com.ralsatec.global.ui.layout;

import android.app.Activity;

import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.domain.PayResult;
import com.ralsatec.global.third.interfaces.OnPayListener;
import com.ralsatec.global.ui.dialog.MorePayWebDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;

/**
 * The web pay screen of the MORE and WEB_PAY channels: no view of its own. It shows the order's
 * pay page ("result") in MorePayWebDialog and ends the pay flow with the outcome.
 */
public class PayMoreLayout extends PayOrderLayout implements OnPayListener {

    public PayMoreLayout(Activity hostActivity) {
        super(hostActivity);
    }

    @Override
    public void showAfter() {
        super.showAfter();
        DialogManager.showDialog(activity, MorePayWebDialog.class, DialogManager.newParams()
                .put("key_overlay", true)
                .put("xsollaUrl", orderResult.getUrl())
                .put("pay_listener", this)
                .put("order_result", orderResult));
    }

    /**
     * The page reports no receipt: the order tells what was paid.
     */
    @Override
    public void onPaySucceed(ThirdChannel channel, PayResult result) {
        notifyPaySuccess(orderResult.getHgOrderNum(), orderResult.getAmount(), orderResult.getCurrency(), "", orderResult, "More");
    }

    @Override
    public void onPayCancel(ThirdChannel channel) {
        finishPay(-1, null);
    }

    @Override
    public void onPayFailed(ThirdChannel channel, String err) {
        finishPay(-2, err);
    }
}
