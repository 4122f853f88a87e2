/*
 * Hands a prepared order to the Samsung channel and maps its callbacks to pay results, with no
 * view or toolbar of its own. initData takes the order from the "result" entry; showAfter sets the
 * order number, game user id and promotion flag, then calls ThirdController.payThird with this
 * layout wrapped as the listener. Success only notifies the caller and saves no order record;
 * cancel finishes with -1, failure with -2, and onPayContinue repeats the pay call.
 */
package com.ralsatec.global.ui.layout;

import android.app.Activity;

import com.belneria.hierarchy.callback.PayResultListenerWrapper;
import com.ralsatec.global.analyze.DataAnalyzeUtils;
import com.ralsatec.global.domain.OrderResult;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.ThirdController;
import com.ralsatec.global.third.domain.PayResult;
import com.ralsatec.global.third.interfaces.OnPayResultListener;
import com.ralsatec.global.ui.layout.manager.BaseLayout;
import com.ralsatec.global.utils.Logger;

import java.util.Map;

public class PaySamsungLayout extends BaseLayout implements OnPayResultListener {
    public OrderResult orderResult;

    public PaySamsungLayout(Activity hostActivity) {
        super(hostActivity);
    }

    @Override
    public int getContentViewId() {
        return 0;
    }

    @Override
    public int getToolbarId() {
        return 0;
    }

    @Override
    public void initView() {

    }


    @Override
    public void initData(Map<String, Object> data) {
        super.initData(data);
        Logger.d("PayRuStoreLayout...initData");
        // Must be present, since showAfter dereferences it without a check.
        orderResult = getData("result");
    }
    @Override
    public void showAfter() {
        super.showAfter();
        Logger.d("PayRuStoreLayout...showAfter");
        orderResult.setCustomMsg(orderResult.getHgOrderNum());
        orderResult.setGameUserId(orderInfo.getGameUserId());
        // Only an int value of 1 marks the promotion as applicable.
        orderResult.setPromotionApplicable(orderInfo.getPromotionApplicable()==1);
        ThirdController.payThird(activity, ThirdChannel.SAMSUNG_PAY, orderResult,new PayResultListenerWrapper(activity, this));
    }

    @Override
    public void onPaySucceed(ThirdChannel thirdChannel, PayResult feedback) {
        DataAnalyzeUtils.thirdPayResult(activity, orderResult, orderInfo, thirdChannel.getTag(), "1", "success");
        notifyPaySuccess(feedback.getHgOrderNum(),feedback.getAmount(),feedback.getCurrency(),"",orderResult,"Samsung");

    }

    @Override
    public void onPayCancel(ThirdChannel thirdChannel) {
        DataAnalyzeUtils.thirdPayResult(activity, orderResult, orderInfo, thirdChannel.getTag(), "0", "cancel");
        // A cancel carries no message, only code -1.
        finishPay(-1, null);
    }

    @Override
    public void onPayFailed(ThirdChannel thirdChannel, String err) {
        DataAnalyzeUtils.thirdPayResult(activity, orderResult, orderInfo, thirdChannel.getTag(), "0", err);
        finishPay(-2, err);
    }

    @Override
    public void onPayContinue(ThirdChannel thirdChannel) {
        // Reissues the pay for the same order with a new listener wrapper.
        ThirdController.payThird(activity, ThirdChannel.SAMSUNG_PAY, orderResult,new PayResultListenerWrapper(activity, this));
    }

}
