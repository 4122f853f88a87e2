package com.ralsatec.global.ui.layout;

import android.app.Activity;
import android.text.TextUtils;

import com.belneria.hierarchy.login2.PayTypeCache;
import com.belneria.hierarchy.message.ErrorMessage;
import com.belneria.hierarchy.model.PayTypeList;
import com.belneria.hierarchy.web.WebBridge;
import com.ralsatec.global.analyze.DataAnalyzeUtils;
import com.ralsatec.global.bean.LastPayTypeInfo;
import com.ralsatec.global.third.pay.PayChannel;
import com.ralsatec.global.third.pay.PayOrderHelper;
import com.ralsatec.global.ui.dialog.PayCancelTipDialog;

import java.util.Map;

/**
 * The pay list as the server's web page ("payList": its url and channels). The page picks a
 * channel and a region through the SDK page bridge (startPay); the channel is ordered when it is
 * one of the list's valid ones, and the pick is kept for the next pay list request.
 */
public class PayListWebLayout extends PayPageLayout {
    public PayTypeList payList;
    public WebBridge webBridge;

    public PayListWebLayout(Activity hostActivity) {
        super(hostActivity);
    }

    @Override
    public void initData(Map<String, Object> data) {
        super.initData(data);
        payList = getData("payList");
    }

    @Override
    public void initView() {
        webBridge = loadBridgePage(payList.url);
    }

    public void startPay(int payId, String paySubType, String region) {
        PayChannel picked = null;
        for (PayChannel channel : payList.filterChannels(activity)) {
            if (channel.payId == payId && (TextUtils.isEmpty(paySubType) || paySubType.equals(channel.paySubType))) {
                picked = channel;
                break;
            }
        }
        if (picked == null) {
            showToast(ErrorMessage.PAY_VALID_PAYMENT.getMessage());
            return;
        }
        PayTypeCache.saveLastPayTypeInfo(activity, new LastPayTypeInfo(region, String.valueOf(payId)));
        DataAnalyzeUtils.selectPayMethod(activity, null, orderInfo, picked.getType().getDefName());
        showLoading();
        PayOrderHelper.tryOrder(activity, picked, orderInfo, new PayOrderHelper.OnOrderListener() {
            @Override
            public void onResult(int code, String msg, int statusCode) {
                cancelLoading();
                if (code == -2) {
                    showToast(msg);
                }
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        PayCancelTipDialog.showCancelTip(activity);
        return true;
    }
}
