/*
 * Hands a prepared order to the RuStore channel and turns the channel's callbacks into pay
 * results. It has no view of its own; initData takes the order from the "result" entry, and
 * showAfter fills in the order number, game user id and promotion flag before calling
 * ThirdController.payThird with this layout wrapped as the listener. Success notifies the caller
 * and stores an encoded record of the order, cancel finishes with -1 and failure with -2, and
 * onPayContinue issues the same pay call again.
 */
package com.ralsatec.global.ui.layout;

import android.app.Activity;

import com.belneria.hierarchy.callback.PayResultListenerWrapper;
import com.belneria.hierarchy.session.SessionManager;
import com.belneria.hierarchy.login2.EncodeUtil;
import com.ralsatec.global.OrderInfo;
import com.ralsatec.global.analyze.DataAnalyzeUtils;
import com.ralsatec.global.domain.OrderResult;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.ThirdController;
import com.ralsatec.global.third.domain.PayResult;
import com.ralsatec.global.third.interfaces.OnPayResultListener;
import com.ralsatec.global.ui.layout.manager.BaseLayout;
import com.ralsatec.global.utils.ConfigUtil;
import com.ralsatec.global.utils.Logger;

import java.util.Map;

public class PayRuStoreLayout extends BaseLayout implements OnPayResultListener {
    public OrderResult orderResult;

    public PayRuStoreLayout(Activity hostActivity) {
        super(hostActivity);
    }
    @Override
    public int getContentViewId() {
        return 0;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData(Map<String, Object> data) {
        super.initData(data);
        Logger.d("PayRuStoreLayout...initData");
        // showAfter dereferences this without a check, so the "result" entry must be present.
        orderResult = getData("result");
    }
    @Override
    public void showAfter() {
        super.showAfter();
        Logger.d("PayRuStoreLayout...showAfter");
        orderResult.setCustomMsg(orderResult.getHgOrderNum());
        orderResult.setGameUserId(orderInfo.getGameUserId());
        // Only the int 1 counts as applicable; 0 or any other value becomes false.
        orderResult.setPromotionApplicable(orderInfo.getPromotionApplicable()==1);
        ThirdController.payThird(activity, ThirdChannel.RUSTORE_PAY, orderResult,new PayResultListenerWrapper(activity, this));
    }

    @Override
    public void onPaySucceed(ThirdChannel thirdChannel, PayResult feedback) {
        DataAnalyzeUtils.thirdPayResult(activity, orderResult, orderInfo, thirdChannel.getTag(), "1", "success");
        notifyPaySuccess(feedback.getHgOrderNum(),feedback.getAmount(),feedback.getCurrency(),"",orderResult,"RuStore");
        // Runs after the success notification and is keyed by the order number from the feedback.
        saveOrderConfig(orderInfo, feedback);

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
        // Starts a fresh pay call with a new wrapper around this layout for the same orderResult.
        ThirdController.payThird(activity, ThirdChannel.RUSTORE_PAY, orderResult,new PayResultListenerWrapper(activity, this));
    }

    /**
     * Builds the record from the order and the feedback, encodes it with SessionManager.ENCODE_KEY
     * and writes it under the key derived from the order number, so a repeat success for the same
     * number overwrites the earlier record.
     */
    public final void saveOrderConfig(OrderInfo orderInfo, PayResult feedback) {
        String value = SessionManager.buildOrderRecord(orderInfo, feedback);
        ConfigUtil.writeConfig2SharedPreferences(activity, SessionManager.getOrderKey(feedback.getHgOrderNum()), EncodeUtil.encode(value, SessionManager.ENCODE_KEY));
    }

}
