/*
 * Hands a prepared order to the Vivo channel and maps its callbacks to pay results, with no view
 * or toolbar of its own. Unlike the other channel layouts here, showAfter only copies the order
 * number into the custom message before calling ThirdController.payThird. Every success notifies
 * the caller; for a tourist user the first success also sets the isPoint and ispay flags in shared
 * preferences. Cancel finishes with -1, failure with -2, and onPayContinue repeats the pay call.
 */
package com.ralsatec.global.ui.layout;

import android.app.Activity;

import com.belneria.hierarchy.callback.PayResultListenerWrapper;
import com.ralsatec.global.analyze.DataAnalyzeUtils;
import com.ralsatec.global.domain.OrderResult;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.ThirdController;
import com.ralsatec.global.third.domain.PayResult;
import com.ralsatec.global.third.interfaces.OnPayResultListener;
import com.ralsatec.global.ui.layout.manager.BaseLayout;
import com.ralsatec.global.utils.ConfigUtil;
import com.ralsatec.global.utils.Logger;

import java.util.Map;

public class PayVivoLayout extends BaseLayout implements OnPayResultListener {
    public OrderResult orderResult = null;

    public PayVivoLayout(Activity hostActivity) {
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
        // showAfter dereferences this without a check, so the "result" entry must be present.
        orderResult = getData("result");
    }

    @Override
    public void showAfter() {
        super.showAfter();
        orderResult.setCustomMsg(orderResult.getHgOrderNum());
        ThirdController.payThird(activity, ThirdChannel.VIVO, orderResult, new PayResultListenerWrapper(activity, this));
    }

    @Override
    public void onPaySucceed(ThirdChannel thirdChannel, PayResult feedback) {
        DataAnalyzeUtils.thirdPayResult(activity, orderResult, orderInfo, thirdChannel.getTag(), "1", "success");
        Logger.d("hgsdk", "PayVivoLayout onPaySucceed feedback.getHgOrderNum():" + feedback.getHgOrderNum());
        // 游客一次性补发积分
        if (Global.getInstance().getLoginResult().getUserType() == ThirdChannel.TOURIST.getValueInt()) {
            // A key that was never written reads as 0.
            int isPoint = ConfigUtil.readConfigFromSharedPreferences(activity, "isPoint", 0);
            if (isPoint == 0) {
                // Only the first tourist success takes this path.
                notifyPaySuccess(feedback.getHgOrderNum(),feedback.getAmount(),feedback.getCurrency(), "",orderResult,"VIVO");
                // Both flags are written after the notification under fixed keys, not per order,
                // so a later tourist success reads isPoint 1 and only notifies.
                ConfigUtil.writeConfig2SharedPreferences(activity, "isPoint", 1);
                ConfigUtil.writeConfig2SharedPreferences(activity, "ispay", 1);
            } else {
                // Same notification as the first-success branch, without touching the flags.
                notifyPaySuccess(feedback.getHgOrderNum(),feedback.getAmount(),feedback.getCurrency(),"",orderResult,"VIVO");
            }
        }else {
            notifyPaySuccess(feedback.getHgOrderNum(),feedback.getAmount(),feedback.getCurrency(),"",orderResult,"VIVO");
        }
    }

    @Override
    public void onPayCancel(ThirdChannel thirdChannel) {
        DataAnalyzeUtils.thirdPayResult(activity, orderResult, orderInfo, thirdChannel.getTag(), "0", "cancel");
        Logger.d("hgsdk", "PayVivoLayout onPayCancel");
        // A cancel carries no message, only code -1.
        finishPay(-1, null);
    }

    @Override
    public void onPayFailed(ThirdChannel thirdChannel, String err) {
        DataAnalyzeUtils.thirdPayResult(activity, orderResult, orderInfo, thirdChannel.getTag(), "0", err);
        Logger.d("hgsdk", "PayVivoLayout onPayFailed err:" + err);
        finishPay(-2, err);
    }

    @Override
    public void onPayContinue(ThirdChannel thirdChannel) {
        // Reissues the pay for the same order with a new listener wrapper.
        ThirdController.payThird(activity, ThirdChannel.VIVO, orderResult, new PayResultListenerWrapper(activity, this));
    }
}
