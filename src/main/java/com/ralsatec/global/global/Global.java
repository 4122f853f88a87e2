package com.ralsatec.global.global;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.belneria.hierarchy.api.Api;
import com.belneria.hierarchy.callback.CallbackBundleParser;
import com.belneria.hierarchy.callback.DefaultResultCallback;
import com.belneria.hierarchy.callback.SdkCallbackListener;
import com.belneria.hierarchy.config.SdkConfig;
import com.belneria.hierarchy.login2.HttpClient;
import com.belneria.hierarchy.login2.MarketUtils;
import com.belneria.hierarchy.model.BaseResponse;
import com.belneria.hierarchy.model.UserInfo;
import com.belneria.hierarchy.startup.StartupState;
import com.ralsatec.global.Config;
import com.ralsatec.global.OrderInfo;
import com.ralsatec.global.domain.OrderResult;
import com.ralsatec.global.utils.Logger;

import java.util.HashMap;

/**
 * The SDK's state: the game's config, the channel layer's result handlers and the logged-in user.
 */
public class Global {
    private static final Global instance = new Global();

    private Config config;
    private SdkCallbackListener callbackListener;
    private UserInfo loginResult;
    private String refundFixOrderId;
    private OrderInfo payOrderInfo;

    public static Global getInstance() {
        return instance;
    }

    /**
     * Keeps the game's config and the handlers, then asks the SDK's server to accept the game. Its
     * answer is posted to the init handler: 101 when it accepts, 102 with the message otherwise.
     */
    public void init(Context context, Config config, final SdkCallbackListener listener) {
        this.config = config;
        this.callbackListener = listener;
        StartupState.complete(StartupState.LoginStage.Start);
        HttpClient.request(context, Api.ApiEndpoint.INIT.getUrl(), new HashMap<String, Object>(),
                new DefaultResultCallback<BaseResponse>(BaseResponse.class) {
                    @Override
                    public void onSuccess(BaseResponse result, boolean fromCache) {
                        StartupState.complete(StartupState.LoginStage.Config);
                        listener.getInitListener().sendEmptyMessage(101);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        Message.obtain(listener.getInitListener(), 102, msg).sendToTarget();
                    }
                });
    }

    public Config getConfig() {
        return config;
    }

    public String getGameId() {
        return config == null ? null : config.getGameId();
    }

    public UserInfo getLoginResult() {
        return loginResult;
    }

    public void setLoginResult(UserInfo loginResult) {
        this.loginResult = loginResult;
    }

    /** The order of a refund to be fixed, sent with the next pay order; null when none. */
    public String getRefundFixOrderId() {
        return refundFixOrderId;
    }

    /**
     * The server no longer accepts the user's token: the login is dropped and the channel layer is
     * told with a kick (701) carrying -101 and the server's message.
     */
    public void handleTokenExpiredLogic(String msg) {
        Logger.d("token expired: " + msg);
        loginResult = null;
        if (callbackListener != null) {
            Message.obtain(callbackListener.getKickListener(), 701, -101, 0, msg).sendToTarget();
        }
    }

    /**
     * The game's order being paid for; the pay results carry its cpOrder.
     */
    public void setPayOrderInfo(OrderInfo payOrderInfo) {
        this.payOrderInfo = payOrderInfo;
    }

    /**
     * Tells the channel layer how a payment ended: 1 paid (msg: the SDK's order number, 601),
     * -1 cancelled (603), anything else failed (msg: why, 602).
     */
    public void noticePayResult(int code, String msg) {
        if (callbackListener == null) {
            Logger.d("pay result " + code + " with no channel listener: " + msg);
            return;
        }
        String cpOrderId = payOrderInfo == null ? null : payOrderInfo.getCpOrder();
        Bundle bundle = new Bundle();
        bundle.putString(CallbackBundleParser.KEY_CP_ORDER_ID, cpOrderId);
        if (code == 1) {
            bundle.putString(CallbackBundleParser.KEY_ORDER_ID, msg);
            Message.obtain(callbackListener.getPayListener(), 601, bundle).sendToTarget();
        } else if (code == -1) {
            Message.obtain(callbackListener.getPayListener(), 603, cpOrderId).sendToTarget();
        } else {
            bundle.putString(CallbackBundleParser.KEY_ERROR_MESSAGE, msg);
            Message.obtain(callbackListener.getPayListener(), 602, bundle).sendToTarget();
        }
    }

    /**
     * A purchase was paid: the revenue goes to the market SDK.
     */
    public void noticePaySuccess(String hgOrderNum, double amount, String currency, String extra,
                                 OrderResult orderResult, String channel) {
        Logger.d("pay success " + hgOrderNum + " " + amount + " " + currency + " via " + channel);
        MarketUtils.getInstance().reportPurchaseSuccess(hgOrderNum, amount, currency);
    }

    public boolean isUseAgeVerify() {
        return SdkConfig.getInstance().isUseAgeVerify();
    }

    public String getHelpEmail() {
        return SdkConfig.getInstance().getHelpEmail();
    }
}
