/*
 * Runs the first step of checkout. When the layout is shown it either asks a pre-check service
 * whether to hand off to an outer web page, or goes straight to fetching the payment channel list.
 * One usable channel (or a tree with exactly one child) is ordered directly through
 * PayOrderHelper; several channels open PayListLayout, or PayListWebLayout when the new response
 * carries a url. Failures go through handlePayError, which clears loading, may toast and reports
 * through requestPayCallback. Both list requests also write retention-dialog text into static
 * PayCancelTipDialog fields, which outlive this layout.
 */
package com.ralsatec.global.ui.layout;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.belneria.hierarchy.callback.DefaultResultCallback;
import com.belneria.hierarchy.callback.PayService;
import com.belneria.hierarchy.config.SdkConfig;
import com.belneria.hierarchy.api.Api;
import com.belneria.hierarchy.config.ConfigKeys;
import com.belneria.hierarchy.message.ErrorMessage;
import com.belneria.hierarchy.login2.HttpClient;
import com.belneria.hierarchy.login2.PayTypeCache;
import com.belneria.hierarchy.model.PayChannelArray;
import com.belneria.hierarchy.model.PayTypeList;
import com.belneria.hierarchy.model.PayTypePreResult;
import com.ralsatec.global.analyze.DataAnalyzeUtils;
import com.ralsatec.global.bean.LastPayTypeInfo;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.reflect.GoogleUtil;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.pay.PayChannel;
import com.ralsatec.global.third.pay.PayChannelTree;
import com.ralsatec.global.third.pay.PayOrderHelper;
import com.ralsatec.global.ui.dialog.AgeConfirmDialog;
import com.ralsatec.global.ui.dialog.BindDialog;
import com.ralsatec.global.ui.dialog.PayCancelTipDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.ui.layout.manager.BaseLayout;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.ConfigUtil;
import com.ralsatec.global.utils.Logger;

import java.util.HashMap;
import java.util.List;

/**
 * Holds no fields of its own and works only on the activity and orderInfo inherited from
 * BaseLayout.
 */
public class PayIndexLayout extends BaseLayout {

    public PayIndexLayout(Activity context) {
        super(context);
    }

    /**
     * Legacy list request against PAY_TYPE_LIST, used by startPayFlow only when SdkConfig reports
     * isLegacyPayList. Its channels are always built through PayChannelTree.genList. Unlike
     * getPayListNew, it reads the token straight from the login result and sends no last-payment
     * hints.
     */
    @Deprecated
    private void getPayList() {
        // Records the outgoing request for analytics; returnPayList in each callback records the
        // outcome, with status "1" on success and "0" on failure.
        DataAnalyzeUtils.getPayList(activity, null, orderInfo);
        String countryCode = GoogleUtil.getUserBillingCountryCode();
        HashMap<String, Object> params = new HashMap<>();
        params.put("propId", orderInfo.getGoodsId());
        params.put("accessToken", Global.getInstance().getLoginResult().getAccessToken());
        params.put("apiVersion", "v2");
        params.put("userRegion", countryCode);
        if (Global.getInstance().getLoginResult().hasRefundFixOrderPageUrl()) {
            params.put("refundFixOrderId", Global.getInstance().getRefundFixOrderId());
        }
        HttpClient.request(activity, Api.ApiEndpoint.PAY_TYPE_LIST.getUrl(), params, new DefaultResultCallback<PayChannelArray>(PayChannelArray.class) {
            @Override
            public void onSuccess(PayChannelArray result, boolean fromCache) {
                DataAnalyzeUtils.returnPayList(
                    activity,
                    null,
                    orderInfo,
                    result.toString(),
                    "1",
                    "success"
                );
                // A reply that arrives but carries a non-zero business code counts as a failure
                // with result code -2, so handlePayError toasts the server message.
                if (result.getCode() != 0) {
                    handlePayErrorWithoutCode(
                        -2,
                        result.getMsg()
                    );
                } else {
                    // These are static fields, so every later PayCancelTipDialog sees them, and
                    // each successful fetch overwrites them.
                    PayCancelTipDialog.supportEmail = result.detainmentContent;
                    PayCancelTipDialog.cancelTipSource = result.detainmentType;
                    PayChannel[] channels = result.channels;
                    if (channels == null || channels.length == 0) {
                        handlePayErrorWithoutCode(
                            -2,
                            ErrorMessage.PAY_NO_PAYMENT.getMessage()
                        );
                    } else {
                        // genList may return fewer entries than the server sent, so emptiness is
                        // checked again here; this case reports PAY_VALID_PAYMENT instead of
                        // PAY_NO_PAYMENT.
                        List<PayChannel> payList =
                            PayChannelTree.genList(channels, activity);
                        if (payList == null || payList.size() == 0) {
                            handlePayErrorWithoutCode(
                                -2,
                                ErrorMessage.PAY_VALID_PAYMENT.getMessage()
                            );
                        } else if (payList.size() == 1) {
                            // Single-entry case: a plain channel is ordered directly; a tree with
                            // exactly one child orders that child; a tree with several children
                            // still opens the list so the user can choose; a tree with no children
                            // is reported as having no valid payment.
                            PayChannel payChannel = payList.get(0);
                            if (payChannel instanceof PayChannelTree) {
                                PayChannelTree payChannelTree = (PayChannelTree) payChannel;
                                if (payChannelTree.getChildren() != null
                                    && !payChannelTree.getChildren().isEmpty()) {
                                    List<PayChannel> children = payChannelTree.getChildren();
                                    if (children.size() == 1) {
                                        tryPayOrder(payChannelTree.getChildren().get(0));
                                    } else {
                                        openPayListLayout(payList);
                                    }
                                } else {
                                    handlePayErrorWithoutCode(
                                        -2,
                                        ErrorMessage.PAY_VALID_PAYMENT.getMessage()
                                    );
                                }
                            } else {
                                tryPayOrder(payChannel);
                            }
                        } else {
                            // With several channels, a tourist user may get a bind-account prompt
                            // first. It appears only when the server's bind-tip switch is 1 and
                            // the BIND_TIP_SHOWN preference is missing or "0". The list opens
                            // afterwards whether or not the prompt was shown.
                            if (Global.getInstance().getLoginResult() != null
                                && Global.getInstance().getLoginResult().getBindTipSwitch() == 1) {
                                String hasShow = ConfigUtil.readConfigFromSharedPreferences(
                                    activity,
                                    ConfigKeys.BIND_TIP_SHOWN
                                );
                                if (Global.getInstance().getLoginResult().getUserType() == ThirdChannel.TOURIST.getValueInt()
                                    && (hasShow == null || hasShow.equals("0"))
                                ) {
                                    DialogManager.showDialog(
                                        activity,
                                        BindDialog.class,
                                        DialogManager
                                            .newParams()
                                            .put("key_overlay", Boolean.TRUE)
                                            .put("key_not_show", 1)
                                            .put("type", "pay_layout")
                                    );
                                }
                            }
                            openPayListLayout(payList);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int code, String err) {
                DataAnalyzeUtils.returnPayList(
                    activity,
                    null,
                    orderInfo,
                    "",
                    "0",
                    err
                );
                // Code 20001 does not end the flow. It opens the age dialog, and confirming there
                // calls startPayFlow again, which sends a fresh list request.
                if (code == 20001) {
                    showAgeConfirmDialog(
                        code,
                        err
                    );
                } else {
                    handlePayError(
                        -2,
                        err,
                        code
                    );
                }
            }
        });
    }

    /**
     * Current list request against PAY_TYPE_LIST_NEW. The access token comes from this layout's
     * params first and falls back to the login result only when that value is empty.
     */
    private void getPayListNew() {
        DataAnalyzeUtils.getPayList(activity, null, orderInfo);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("propId", orderInfo.getGoodsId());
        String accessToken = getData("accessToken");
        if (TextUtils.isEmpty(accessToken)
            && Global.getInstance().getLoginResult() != null) {
            accessToken = Global.getInstance().getLoginResult().getAccessToken();
        }
        String countryCode = GoogleUtil.getUserBillingCountryCode();
        params.put("accessToken", accessToken);
        params.put("userRegion", countryCode);
        params.put("apiVersion", "v2");
        if (Global.getInstance().getLoginResult() != null
            && Global.getInstance().getLoginResult().hasRefundFixOrderPageUrl()) {
            params.put("refundFixOrderId", Global.getInstance().getRefundFixOrderId());
        }
        // 加入上次支付的地区和方式
        LastPayTypeInfo lastPayTypeInfo = PayTypeCache.getLastPayTypeInfo(activity);
        // The lastOrderRegion and lastOrderPayType keys are sent only when PayTypeCache has a
        // stored record; otherwise the request omits them.
        if (lastPayTypeInfo != null) {
            params.put("lastOrderRegion", lastPayTypeInfo.getPayRegion());
            params.put("lastOrderPayType", lastPayTypeInfo.getPayType());
        }
        HttpClient.request(activity, Api.ApiEndpoint.PAY_TYPE_LIST_NEW.getUrl(), params, new DefaultResultCallback<PayTypeList>(PayTypeList.class) {
            @Override
            public void onSuccess(PayTypeList result, boolean fromCache) {
                DataAnalyzeUtils.returnPayList(
                    activity,
                    null,
                    orderInfo,
                    result.toString(),
                    "1", "success"
                );
                if (result.getCode() != 0) {
                    handlePayErrorWithoutCode(
                        -2,
                        result.getMsg()
                    );
                } else {
                    PayCancelTipDialog.supportEmail = result.detainmentContent;
                    PayCancelTipDialog.cancelTipSource = result.detainmentType;
                    List<PayChannel> channels = result.channels;
                    if (channels == null || channels.size() == 0) {
                        handlePayErrorWithoutCode(
                            -2,
                            ErrorMessage.PAY_NO_PAYMENT.getMessage()
                        );
                    } else {
                        List<PayChannel> payList;
                        // With no url, the list is built as trees, as on the legacy path. With a
                        // url, filterChannels builds it, and when more than one entry remains, the
                        // web layout receives the whole PayTypeList rather than the filtered list.
                        if (TextUtils.isEmpty(result.url)) {
                            payList = PayChannelTree.genList(channels, activity);
                        } else {
                            payList = result.filterChannels(activity);
                        }
                        if (payList == null || payList.size() == 0) {
                            handlePayErrorWithoutCode(
                                -2,
                                ErrorMessage.PAY_VALID_PAYMENT.getMessage()
                            );
                        } else if (payList.size() == 1) {
                            PayChannel payChannel = payList.get(0);
                            if (payChannel instanceof PayChannelTree) {
                                PayChannelTree payChannelTree = (PayChannelTree) payChannel;
                                if (payChannelTree.getChildren() != null
                                    && !payChannelTree.getChildren().isEmpty()) {
                                    List<PayChannel> children = payChannelTree.getChildren();
                                    if (children.size() == 1) {
                                        tryPayOrder(payChannelTree.getChildren().get(0));
                                    } else {
                                        openPayListLayout(payList);
                                    }
                                } else {
                                    handlePayErrorWithoutCode(
                                        -2,
                                        ErrorMessage.PAY_VALID_PAYMENT.getMessage()
                                    );
                                }
                            } else {
                                tryPayOrder(payChannel);
                            }
                        } else {
                            if (Global.getInstance().getLoginResult() != null
                                && Global.getInstance().getLoginResult().getBindTipSwitch() == 1) {
                                String hasShow = ConfigUtil.readConfigFromSharedPreferences(
                                    activity,
                                    ConfigKeys.BIND_TIP_SHOWN
                                );
                                if (Global.getInstance().getLoginResult().getUserType() == ThirdChannel.TOURIST.getValueInt()
                                    && (hasShow == null || hasShow.equals("0"))) {
                                    DialogManager.showDialog(
                                        activity,
                                        BindDialog.class,
                                        DialogManager
                                            .newParams()
                                            .put("key_overlay", Boolean.TRUE)
                                            .put("key_not_show", 1)
                                            .put("type", "pay_layout")
                                    );
                                }
                            }
                            if (TextUtils.isEmpty(result.url)) {
                                openPayListLayout(payList);
                            } else {
                                openPayListWebLayout(result);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(int code, String err) {
                DataAnalyzeUtils.returnPayList(
                    activity,
                    null,
                    orderInfo,
                    "",
                    "0",
                    err
                );
                if (code == 20001) {
                    showAgeConfirmDialog(
                        code,
                        err
                    );
                } else {
                    handlePayError(
                        -2,
                        err,
                        code
                    );
                }
            }
        });
    }

    /**
     * Pre-check run on first entry. Model "0" continues into startPayFlow; any other model opens
     * PayOuterWebLayout with the result. No loading indicator is shown during this call, because
     * showLoading happens only in startPayFlow.
     */
    private void getPayListPre() {
        String countryCode = GoogleUtil.getUserBillingCountryCode();
        Log.d("hgsdk", "getPayListPre userBillingCountryCode:" + countryCode);
        PayService.getInstance().getPayTypePre(
            activity,
            orderInfo.getGoodsId(),
            countryCode,
            new DefaultResultCallback<PayTypePreResult>(PayTypePreResult.class) {
                @Override
                public void onSuccess(PayTypePreResult result, boolean fromCache) {
                    Log.d("hgsdk", "on success ...result:" + result.toString());
                    // TextUtils.equals treats a null model as different from "0", so a null model
                    // also leads to the outer web page.
                    if (TextUtils.equals(result.model, "0")) {
                        startPayFlow();
                    } else {
                        runPreResultOnMainThread(result);
                    }
                }

                @Override
                public void onFailure(int code, String err) {
                    Log.d("hgsdk", "getPayListPre fail code:" + code + ";err:" + err);
                    // 失败时走原来的流程
                    startPayFlow();
                }
            }
        );
    }

    /**
     * Passes code -1, which is neither 20001 nor 20002, so a -2 result from here always toasts.
     */
    public final void handlePayErrorWithoutCode(int resultCode, String err) {
        handlePayError(
            resultCode,
            err,
            -1
        );
    }

    /**
     * Only result -2 toasts, and not for codes 20001 or 20002. For example, (-2, "x", 20002) skips
     * the toast but still calls requestPayCallback(-2, "x", 20002). Any exception from showToast
     * is swallowed so that the callback is always reached.
     */
    public final void handlePayError(int resultCode, String err, int code) {
        cancelLoading();
        if (resultCode == -2
            && code != 20001
            && code != 20002
        ) {
            try {
                showToast(err);
            } catch (Throwable ignore) {
            }
        }
        requestPayCallback(resultCode, err, code);
    }

    /**
     * Orders a single channel without showing the list. This listener forwards only -2 results to
     * handlePayError; it does nothing for other result codes.
     */
    public final void tryPayOrder(PayChannel payChannel) {
        PayOrderHelper.tryOrder(
            activity,
            payChannel,
            orderInfo,
            new PayOrderHelper.OnOrderListener() {
                @Override
                public void onResult(
                    int resultCode,
                    String err,
                    int code
                ) {
                    if (resultCode == -2) {
                        handlePayError(
                            resultCode,
                            err,
                            code
                        );
                    }
                }
            }
        );
    }

    /**
     * Passes the list under "channels", the key PayListLayout.initData reads.
     */
    public final void openPayListLayout(List<PayChannel> payChannels) {
        openLayout(
            PayListLayout.class,
            newParams().put(
                "channels",
                payChannels
            ),
            true
        );
    }

    /**
     * Hands the full response under "payList" to the web list layout.
     */
    public final void openPayListWebLayout(PayTypeList list) {
        openLayout(
            PayListWebLayout.class,
            newParams().put(
                "payList",
                list
            ),
            true
        );
    }

    /**
     * openLayout is reached here from a network callback, so it is posted to the main thread
     * through CommonUtils.
     */
    public final void runPreResultOnMainThread(PayTypePreResult result) {
        CommonUtils.runOnMainThread(
            activity,
            () -> openPreResultWeb(result)
        );
    }

    private void openPreResultWeb(PayTypePreResult result) {
        openLayout(
            PayOuterWebLayout.class,
            newParams().put(
                "pay_type_pre_result",
                result
            ),
            true
        );
    }

    /**
     * Clears loading before showing the dialog. Cancel ends the flow with result -1 and "age
     * cancel", which does not toast; confirm restarts the whole flow.
     */
    public final void showAgeConfirmDialog(int code, String err) {
        cancelLoading();
        DialogManager.showDialog(
            activity,
            AgeConfirmDialog.class,
            DialogManager
                .newParams()
                .put("key_overlay", Boolean.TRUE)
                .put("k_listener", new AgeConfirmDialog.AgeConfirmListener() {
                    @Override
                    public void onCancel() {
                        handlePayErrorWithoutCode(-1, "age cancel");
                    }

                    @Override
                    public void onConfirm(int year, int month, int dayOfMonth) {
                        startPayFlow();
                    }
                })
        );
    }

    /**
     * Shows loading before either request. It is cleared by handlePayError, by
     * showAgeConfirmDialog or by onDestroy.
     */
    public final void startPayFlow() {
        showLoading();
        if (SdkConfig.getInstance().isLegacyPayList()) {
            getPayList();
        } else {
            getPayListNew();
        }
    }

    @Override
    public void showAfter() {
        // A true "from_out_web_page" flag means the user is returning from the outer web page, so
        // the pre-check is skipped and the list is fetched at once. It defaults to false.
        boolean fromOutWebPayFinished = getData("from_out_web_page", Boolean.FALSE);
        DataAnalyzeUtils.track(activity, "g_p_list_layout_end");
        if (fromOutWebPayFinished) {
            startPayFlow();
        } else {
            // 首次进入支付 判断是否开启PRE
            Logger.d("start get PayList Pre ...");
            getPayListPre();
        }
    }

    @Override
    public void onPayLayoutRelease() {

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
    public void onDestroy() {
        // Clears loading before the base teardown so the indicator does not outlive this layout.
        cancelLoading();
        super.onDestroy();
    }

    @Override
    public void initView() {
        DataAnalyzeUtils.showPayListWindow(activity, null, orderInfo);
    }
}
