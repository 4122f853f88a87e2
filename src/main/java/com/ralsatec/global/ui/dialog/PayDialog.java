/*
 * Runs the payment flow with no visible layout. Once shown, it places an order with the server,
 * then hands the order result to the Google channel via ThirdController. The OnPayListener
 * callbacks either report cancel (-1) or failure (-2), or confirm the purchase to the server
 * through NOTIFY_ORDER. On success, an encoded order record is kept in shared preferences under
 * the order's key until the server confirms. Cancelling the progress indicator aborts pending HTTP
 * calls for the activity.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.WindowManager;

import com.belneria.hierarchy.api.Api;
import com.belneria.hierarchy.callback.ResultCallback;
import com.belneria.hierarchy.model.BaseResponse;
import com.belneria.hierarchy.session.SessionManager;
import com.belneria.hierarchy.login2.EncodeUtil;
import com.belneria.hierarchy.login2.HttpClient;
import com.ralsatec.global.OrderInfo;
import com.ralsatec.global.domain.OrderResult;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.ThirdController;
import com.ralsatec.global.third.domain.PayResult;
import com.ralsatec.global.third.interfaces.OnPayListener;
import com.ralsatec.global.ui.dialog.manger.BaseDialog;
import com.ralsatec.global.utils.ConfigUtil;
import com.ralsatec.global.utils.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Invisible host (layout id 0) that places the order, runs the Google purchase, and notifies the
 * server. Every path ends in closeDialog().
 */
public class PayDialog
        extends BaseDialog
        implements OnPayListener, DialogInterface.OnCancelListener {

    public PayDialog(Activity activity) {
        super(activity);
    }

    /**
     * These accessors all return the same activity, and the dismiss helpers all call closeDialog().
     */
    public static Activity getPayActivity(PayDialog dialog) {
        return dialog.activity;
    }

    public static void dismissAfterOrder(PayDialog dialog) {
        dialog.closeDialog();
    }

    public static Activity getNotifyActivity(PayDialog dialog) {
        return dialog.activity;
    }

    public static Activity getPointActivity(PayDialog dialog) {
        return dialog.activity;
    }

    public static Activity getPointWriteActivity(PayDialog dialog) {
        return dialog.activity;
    }

    public static Activity getPayWriteActivity(PayDialog dialog) {
        return dialog.activity;
    }

    public static void dismissAfterNotify(PayDialog dialog) {
        dialog.closeDialog();
    }

    public static void dismissAfterNotifyFailed(PayDialog dialog) {
        dialog.closeDialog();
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initViews(Map<String, Object> params) {

    }

    /**
     * Fired when the cancellable progress shown by placeOrder is dismissed. It reports -1, cancels
     * in-flight requests for the activity, and closes.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        Logger.d("ProgressDialog onCancel");
        Global.getInstance().noticePayResult(-1, null);
        HttpClient.cancel(activity, true);
        closeDialog();
    }

    @Override
    public void showAfter() {
        super.showAfter();
        // Stretches the window to fill the screen before the order request starts, so placing the
        // order only begins once the dialog is showing.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;
        getWindow().setAttributes(layoutParams);
        placeOrder();
    }

    /**
     * 下单
     */
    public final void placeOrder() {
        // Passing this as the cancel listener routes a user cancel to onCancel.
        showProgress(null, true, this);

        // The order comes from the "data" param and is also stored globally as the current pay
        // order.
        OrderInfo orderInfo = getDataParam("data");
        Global.getInstance().setPayOrderInfo(orderInfo);
        Map<String, Object> params = new HashMap<>();
        params.put("accessToken", Global.getInstance().getLoginResult().getAccessToken());
        params.put("goodsId", orderInfo.getGoodsId());
        params.put("customMsg", orderInfo.getCustomMsg());
        params.put("cpOrder", orderInfo.getCpOrder());
        params.put("roleId", orderInfo.getRoleId());
        params.put("serverId", orderInfo.getServerId());
        params.put("roleName", orderInfo.getRoleName());
        params.put("serverName", orderInfo.getServerName());
        params.put("callbackUrl", orderInfo.getCallbackUrl());

        HttpClient.request(activity, Api.ApiEndpoint.PAY_ORDER.getUrl(), params, new ResultCallback<OrderResult>() {
            @Override
            public OrderResult getResponseResultObject() {
                return new OrderResult();
            }

            @Override
            public void onSuccess(OrderResult result, boolean isHttpCache) {
                Logger.d("PlaceOrder onSuccess result=" + result.getGoodsId());
                // The server's order number replaces customMsg before the Google purchase starts.
                result.setCustomMsg(result.getHgOrderNum());
                ThirdController.payThird(getPayActivity(PayDialog.this), ThirdChannel.GOOGLE, result, PayDialog.this);
            }

            @Override
            public void onFailure(int code, String err) {
                Logger.d("PlaceOrder PayDialog onFailure statusCode=" + code + ", err=" + err);
                // Failure to place the order reports -2 with the server's error text.
                Global.getInstance().noticePayResult(-2, err);
                dismissAfterOrder(PayDialog.this);
            }
        });
    }

    @Override
    public void onPayCancel(ThirdChannel channel) {
        Global.getInstance().noticePayResult(-1, null);
        closeDialog();
    }

    @Override
    public void onPayFailed(ThirdChannel channel, String err) {
        Global.getInstance().noticePayResult(-2, err);
        closeDialog();
    }

    @Override
    public void onPaySucceed(ThirdChannel channel, final PayResult result) {
        // The purchase status, signature, data, amount, currency and both order identifiers are
        // forwarded to the server for confirmation.
        Map<String, Object> params = new HashMap<>();
        params.put("status", result.getStatus());
        params.put("signature", result.getSignature());
        params.put("data", result.getData());
        params.put("amount", result.getAmount());
        params.put("currency", result.getCurrency());
        params.put("hgOrderNum", result.getHgOrderNum());
        params.put("orderId", result.getOrderId());
        HttpClient.request(getActivity(), Api.ApiEndpoint.NOTIFY_ORDER.getUrl(), params, new ResultCallback<BaseResponse>() {
            @Override
            public BaseResponse getResponseResultObject() {
                return new BaseResponse();
            }

            @Override
            public void onSuccess(BaseResponse response, boolean isHttpCache) {
                Logger.d("", "NotifyOrder onSuccess code=" + response.getCode()
                        + ", msg=" + response.getMsg());
                Global.getInstance().noticePaySuccess(result.getHgOrderNum(), result.getAmount(), result.getCurrency(),
                        "", null, "");
                // The order record saved under the order's key is removed once the server has
                // confirmed.
                ConfigUtil.removeConfigFromSharedPreferences(getNotifyActivity(PayDialog.this), SessionManager.getOrderKey(result.getHgOrderNum()));
                //判断是否是游客用户 如果是则判断 ispay/ispoint
                if (Global.getInstance().getLoginResult().getUserType() == ThirdChannel.TOURIST.getValueInt()) {
                    // For tourist accounts only, the first paid confirmation (isPoint still 0)
                    // sets both isPoint and ispay to 1; later payments leave them as they are.
                    if (ConfigUtil.readConfigFromSharedPreferences(getPointActivity(PayDialog.this),
                            "isPoint", 0) == 0) {
                        ConfigUtil.writeConfig2SharedPreferences(getPointWriteActivity(PayDialog.this),
                                "isPoint", 1);
                        ConfigUtil.writeConfig2SharedPreferences(getPayWriteActivity(PayDialog.this),
                                "ispay", 1);
                    }
                }
                dismissAfterNotify(PayDialog.this);
            }

            @Override
            public void onFailure(int code, String err) {
                Logger.d("", "NotifyOrder onFailure code=" + code + ", err=" + err);
                Global.getInstance().noticePayResult(-2, err);
                dismissAfterNotifyFailed(PayDialog.this);
            }
        });
        // Issued right after the notify request is sent, without waiting for its response: reports
        // code 1 with the order number, then persists the order record.
        Global.getInstance().noticePayResult(1, result.getHgOrderNum());
        saveOrderResult(getDataParam("data"), result);
    }

    /**
     * 保存订单结果
     *
     * @param orderInfo
     * @param result
     */
    public final void saveOrderResult(OrderInfo orderInfo, PayResult result) {
        // The record is encoded with SessionManager.ENCODE_KEY and stored under the key derived
        // from the order number, the same key the notify success path removes.
        String configData = SessionManager.buildOrderRecord(orderInfo, result);
        String key = SessionManager.getOrderKey(result.getHgOrderNum());
        ConfigUtil.writeConfig2SharedPreferences(activity, key, EncodeUtil.encode(configData, SessionManager.ENCODE_KEY));
    }
}
