/*
 * Places a payment order on the server, then sends the buyer to the screen for the chosen channel.
 * tryOrder asks PayTypeHelper for the endpoint, response class and request fields of the channel's
 * PayType. It builds an empty response object by reflection and sends the request through
 * HttpClient. The callback routes to notifyOrderFail or notifyOrderSuccess, which report analytics
 * through DataAnalyzeUtils and end by calling OnOrderListener.onResult: 0 when a channel layout
 * was opened, -2 otherwise. Responses for MY_CARD and the types whose parent it is are read as
 * OrderResponse, and all others as OrderResult.
 */
package com.ralsatec.global.third.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.belneria.hierarchy.api.Api;
import com.belneria.hierarchy.callback.ResultCallback;
import com.belneria.hierarchy.login2.HttpClient;
import com.belneria.hierarchy.model.BaseResponse;
import com.belneria.hierarchy.model.OrderResponse;
import com.ralsatec.global.OrderInfo;
import com.ralsatec.global.analyze.DataAnalyzeUtils;
import com.ralsatec.global.domain.OrderResult;
import com.ralsatec.global.ui.layout.PayAptoideLayout;
import com.ralsatec.global.ui.layout.PayBazaarLayout;
import com.ralsatec.global.ui.layout.PayGoogleLayout;
import com.ralsatec.global.ui.layout.PayHmsLayout;
import com.ralsatec.global.ui.layout.PayMTSLayout;
import com.ralsatec.global.ui.layout.PayMoreLayout;
import com.ralsatec.global.ui.layout.PayOneStoreLayout;
import com.ralsatec.global.ui.layout.PayOppoLayout;
import com.ralsatec.global.ui.layout.PayRuStoreLayout;
import com.ralsatec.global.ui.layout.PaySamsungLayout;
import com.ralsatec.global.ui.layout.PayTapTapLayout;
import com.ralsatec.global.ui.layout.PayVivoLayout;
import com.ralsatec.global.ui.layout.PayWebLayout;
import com.ralsatec.global.ui.layout.manager.LayoutLauncher;
import com.ralsatec.global.utils.Logger;

import java.util.HashMap;

public class PayOrderHelper {
    public static void tryOrder(Activity activity, PayChannel channel, final OrderInfo orderInfo, final OnOrderListener onOrderListener) {
        // The three lookups all key off channel.getType() and must agree. For a MY_CARD sub-type
        // such as MYCARDPOINT they give PAY_ORDER_MYCARD, OrderResponse and a params map that
        // carries type=9.
        Api.ApiEndpoint endpoint = PayTypeHelper.getChargeAction(channel.getType());
        Class<? extends BaseResponse> resultClass = PayTypeHelper.getChargeResultClass(channel.getType());
        HashMap<String, Object> params = PayTypeHelper.getRequestParams(channel, orderInfo);

        try {
            // This analytics event is sent before the response class is instantiated, so it is
            // recorded even when instantiation fails below.
            DataAnalyzeUtils.getOrderInfo(activity, null, orderInfo, channel.getType().getDefName());
            // A fresh instance for each call, shared by the three callback methods:
            // getResponseResultObject hands it to HttpClient, and onFailure reads its code and
            // message afterwards.
            final BaseResponse result = resultClass.newInstance();
            HttpClient.request(activity, endpoint.getUrl(), params, new ResultCallback<BaseResponse>() {

                @Override
                public void onFailure(int statusCode, String err) {
                    String msg = err;
                    // When the shared response object holds code 142000001 with a non-empty
                    // message, that message replaces err for the log line and the listener.
                    if (result.getCode() == 142000001 && !TextUtils.isEmpty(result.getMsg())) {
                        msg = result.getMsg();
                    }
                    // The cast follows getChargeResultClass: the MY_CARD family uses OrderResponse
                    // and every other type uses OrderResult.
                    switch (channel.getType()) {
                        case MY_CARD:
                        case MYCARDBILLING_ZH839:
                        case MYCARDBILLING_SNDH:
                        case MYCARDBILLING_TGD:
                        case MYCARDBILLING_YT:
                        case MYCARDBILLING_WB:
                        case MYCARDBILLING_YC:
                        case MYCARDPOINT:
                        case MYCARDINGAME:
                            DataAnalyzeUtils.generateOrderResult(activity, (OrderResponse) result, orderInfo, channel.getType().getDefName(), "0", err);
                            break;
                        default:
                            DataAnalyzeUtils.generateOrderResult(activity, (OrderResult) result, orderInfo, channel.getType().getDefName(), "0", err);
                            break;
                    }

                    Logger.d("tryOrder onFailure statusCode=" + statusCode + ", err=" + msg);
                    PayOrderHelper.notifyOrderFail(activity, statusCode, msg, onOrderListener);
                }

                @Override
                public void onSuccess(BaseResponse t, boolean isCache) {
                    // Records the order result with status "1" before notifyOrderSuccess, which
                    // still checks the response code and may report failure.
                    switch (channel.getType()) {
                        case MY_CARD:
                        case MYCARDBILLING_ZH839:
                        case MYCARDBILLING_SNDH:
                        case MYCARDBILLING_TGD:
                        case MYCARDBILLING_YT:
                        case MYCARDBILLING_WB:
                        case MYCARDBILLING_YC:
                        case MYCARDPOINT:
                        case MYCARDINGAME:
                            DataAnalyzeUtils.generateOrderResult(activity, (OrderResponse) t, orderInfo, channel.getType().getDefName(), "1", "success");
                            break;
                        default:
                            DataAnalyzeUtils.generateOrderResult(activity, (OrderResult) t, orderInfo, channel.getType().getDefName(), "1", "success");
                            break;
                    }

                    PayOrderHelper.notifyOrderSuccess(activity, channel, orderInfo, onOrderListener, t);
                }

                @Override
                public BaseResponse getResponseResultObject() {
                    return result;
                }
            });
        } catch (InstantiationException e) {
            // Reflective creation of the response class failed, so no request was sent; the
            // listener gets status -1 with the exception message.
            e.printStackTrace();

            PayOrderHelper.notifyOrderFail(activity, -1, e.getMessage(), onOrderListener);
        } catch (IllegalAccessException e) {
            e.printStackTrace();

            PayOrderHelper.notifyOrderFail(activity, -1, e.getMessage(), onOrderListener);
        }
    }

    /**
     * Logs an analytics error event and reports err=-2 to the listener, passing statusCode through
     * unchanged; a null listener only skips the callback.
     */
    private static void notifyOrderFail(Activity context, int statusCode, String err, OnOrderListener listener) {
        Logger.d("notifyOrderFail");
        DataAnalyzeUtils.payError(context, "g_p_notifyOrderFail", err);
        if (listener != null) {
            listener.onResult(-2, err, statusCode);
        }
    }

    /**
     * Treats the order as placed only when t is non-null with code 0. In that case it records a
     * third-pay event, opens the channel's layout with the order info and the response, records
     * the order-to-pay event and reports 0. A null t is reported as status -1 with a null message.
     * A non-zero code is reported as that code with the response message. Both failure cases go
     * through notifyOrderFail.
     */
    private static void notifyOrderSuccess(Activity context, PayChannel channel, OrderInfo orderInfo, OnOrderListener listener, BaseResponse t) {
        Logger.d("notifyOrderSuccess");
        if (t != null && t.getCode() == 0) {
            PayType payType = channel.getType();
            DataAnalyzeUtils.callThirdPay(context, payType.getDefName());
            switch (payType) {
                case MY_CARD:
                case MYCARDBILLING_ZH839:
                case MYCARDBILLING_SNDH:
                case MYCARDBILLING_TGD:
                case MYCARDBILLING_YT:
                case MYCARDBILLING_WB:
                case MYCARDBILLING_YC:
                case MYCARDPOINT:
                case MYCARDINGAME:
                    OrderResponse response = (OrderResponse) t;
                    // MY_CARD orders open PayWebLayout, passing the order URL, the success and
                    // failure callback URLs, and the hgOrderNum, amount, currency and goods id
                    // read from the OrderResponse.
                    LayoutLauncher.show(context, PayWebLayout.class, LayoutLauncher.newParams().put("data", orderInfo).put("url", response.getOrderUrl()).put("url_guard", response.getCallbackUrl()).put("url_failed", response.getFailedCallbackUrl()).put("hgOrderNum", response.getHgOrderNum())
                            .put("amount", response.getAmount()).put("currency", response.getCurrency()).put("goodsId", response.getGoodsId()), true);
                    break;
                case GOOGLE_PLAY:
                    Logger.d("notifyOrderSuccess...GOOGLE_PLAY");
                    LayoutLauncher.show(context, PayGoogleLayout.class, LayoutLauncher.newParams().put("data", orderInfo).put("result", (OrderResult) t), true);
                    break;
                case HMS:
                    Logger.d("notifyOrderSuccess...HMS");
                    LayoutLauncher.show(context, PayHmsLayout.class, LayoutLauncher.newParams().put("data", orderInfo).put("result", (OrderResult) t), true);
                    break;
                case VIVO:
                    Logger.d("notifyOrderSuccess...VIVO");
                    LayoutLauncher.show(context, PayVivoLayout.class, LayoutLauncher.newParams().put("data", orderInfo).put("result", (OrderResult) t), true);
                    break;
                case OPPO:
                    Logger.d("notifyOrderSuccess...OPPO");
                    LayoutLauncher.show(context, PayOppoLayout.class, LayoutLauncher.newParams().put("data", orderInfo).put("result", (OrderResult) t), true);
                    break;
                case ONE_STORE:
                    Logger.d("notifyOrderSuccess...ONE_STORE");
                    LayoutLauncher.show(context, PayOneStoreLayout.class, LayoutLauncher.newParams().put("data", orderInfo).put("result", (OrderResult) t), true);
                    break;
                case BAZAAR:
                    LayoutLauncher.show(context, PayBazaarLayout.class, LayoutLauncher.newParams().put("data", orderInfo).put("result", (OrderResult) t), true);
                    break;
                case MTS_PAY:
                    LayoutLauncher.show(context, PayMTSLayout.class, LayoutLauncher.newParams().put("data", orderInfo).put("result", (OrderResult) t), true);
                    break;
                case TAPTAP_PAY:
                    LayoutLauncher.show(context, PayTapTapLayout.class, LayoutLauncher.newParams().put("data", orderInfo).put("result", (OrderResult) t), true);
                    break;
                case RUSTORE_PAY:
                    LayoutLauncher.show(context, PayRuStoreLayout.class, LayoutLauncher.newParams().put("data", orderInfo).put("result", (OrderResult) t), true);
                    break;
                case SAMSUNG_PAY:
                    LayoutLauncher.show(context, PaySamsungLayout.class, LayoutLauncher.newParams().put("data", orderInfo).put("result", (OrderResult) t), true);
                    break;
                case APTOIDE_PAY:
                    LayoutLauncher.show(context, PayAptoideLayout.class, LayoutLauncher.newParams().put("data", orderInfo).put("result", (OrderResult) t), true);
                    break;
                // WEB_PAY and MORE share one layout.
                case WEB_PAY:
                case MORE:
                    LayoutLauncher.show(context, PayMoreLayout.class, LayoutLauncher.newParams().put("data", orderInfo).put("result", (OrderResult) t), true);
                    break;
                // Among PayType's constants only __MAX__ reaches this branch. Returning here skips
                // both analytics steps and the success callback, so the listener sees -2 with
                // status -1 instead.
                default:
                    PayOrderHelper.notifyOrderFail(context, -1, "Unsupport pay channel!", listener);
                    return;
            }

            // Picks the overload by the runtime class of t. Any exception here is printed and
            // swallowed, so the listener below is still told of success.
            try {
                if (t instanceof OrderResult) {
                    OrderResult result = (OrderResult) t;
                    DataAnalyzeUtils.generateOrderToPay(context, result, orderInfo, payType.getDefName(), "1", "success");
                } else {
                    OrderResponse result = (OrderResponse) t;
                    DataAnalyzeUtils.generateOrderToPay(context, result, orderInfo, payType.getDefName(), "1", "success");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // An err of 0 means the channel layout was shown; msg is then null and statusCode 0.
            if (listener != null) {
                listener.onResult(0, null, 0);
            }
        } else {
            Logger.d("notifyOrderSuccess result == null || result.getCode() != 0");
            PayOrderHelper.notifyOrderFail(context, t != null ? t.getCode() : -1, t != null ? t.getMsg() : null, listener);
        }
    }

    /**
     * One callback for every outcome of tryOrder. err is 0 on success and -2 on failure.
     * statusCode carries the status from HttpClient's onFailure, the server's response code, or
     * -1.
     */
    public interface OnOrderListener {
        void onResult(int err, String msg, int statusCode);
    }
}
