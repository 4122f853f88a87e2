/*
 * Dialog with no layout (getLayoutId returns 0) that requests a Xsolla payment URL as soon as
 * initData has read the order, the "isOut" flag and the cp UID. The request sends the order's
 * server, role and custom-message fields plus the logged-in user's access token to the PAY_XSOLLA
 * endpoint. With "isOut" set, the URL opens through an external ACTION_VIEW intent. Otherwise it
 * opens in XsollaWebDialog, together with an OrderResult and a listener that reports the outcome
 * to the game through Global. No login, an empty URL or a failed request each show a toast and
 * close all dialogs.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.belneria.hierarchy.tracking.EventTracker;
import com.belneria.hierarchy.login2.HttpClient;
import com.belneria.hierarchy.api.Api;
import com.belneria.hierarchy.config.ConfigKeys;
import com.belneria.hierarchy.callback.DefaultResultCallback;
import com.belneria.hierarchy.model.UrlResponse;
import com.belneria.hierarchy.model.UserInfo;
import com.belneria.hierarchy.utils.PayLinkHandler;
import com.ralsatec.global.OrderInfo;
import com.ralsatec.global.domain.OrderResult;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.domain.PayResult;
import com.ralsatec.global.third.interfaces.OnPayListener;
import com.ralsatec.global.ui.dialog.manger.BaseDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.ErrorUtils;

import java.util.HashMap;
import java.util.Map;

public class XsollaIndexDialog extends BaseDialog {
    
    public OrderInfo orderInfo;
    public boolean isOut;
    public String cpUid;
    
    public XsollaIndexDialog(Activity activity) {
        super(activity);
        // The start event is tracked at construction, before any parameters are read.
        EventTracker.track(activity, "g_xsolla_indexdialog_start");
    }
    
    /**
     * Requires orderInfo to be set, because its getters run before the login check. initData calls
     * this only after the fields are read.
     */
    public final void requestPayUrl() {
        showProgress();
        HashMap<String, Object> params = new HashMap<>();
        params.put(ConfigKeys.SERVER_ID, orderInfo.getServerId());
        params.put(ConfigKeys.ROLE_NAME, orderInfo.getRoleName());
        params.put(ConfigKeys.ROLE_ID, orderInfo.getRoleId());
        params.put(ConfigKeys.CUSTOM_MSG, orderInfo.getCustomMsg());
        params.put(ConfigKeys.CP_UID, cpUid);
        UserInfo userInfo = Global.getInstance().getLoginResult();
        // Without a login result, no request is sent and every open dialog closes.
        if (userInfo == null) {
            closeProgress();
            CommonUtils.showToast(activity, "Please login first!!!", Toast.LENGTH_SHORT);
            DialogManager.closeAll(activity);
            return;
        }
        params.put("accessToken", userInfo.getAccessToken());

        HttpClient.request(activity, Api.ApiEndpoint.PAY_XSOLLA.getUrl(), params,
            new DefaultResultCallback<UrlResponse>(UrlResponse.class) {
                @Override
                public void onSuccess(UrlResponse response, boolean fromCache) {
                    XsollaIndexDialog.this.closeProgress();
                    // A null response and an empty URL both count as failure.
                    if (response != null && !TextUtils.isEmpty(response.getUrl())) {
                        EventTracker.track(activity, "g_xsolla_geturl_succ", response.getUrl());
                        if(isOut){
                            openUrl(activity, response.getUrl());
                            // In the external-browser path every dialog closes right away, and no
                            // pay listener is set up for the game.
                            DialogManager.closeAll(activity);
                        }else {
                            OrderResult order = new OrderResult();
                            // The order number is parsed from the returned URL so that a later
                            // success can report it.
                            order.setHgOrderNum(PayLinkHandler.parseOrderNum(response.getUrl()));
                            DialogManager.Params<String, Object> dialogParams = DialogManager.newParams()
                                .put("key_overlay", true)
                                .put(ConfigKeys.URL, response.getUrl())
                                .put("order_result", order)
                                .put("pay_listener", resultToGame(order));
                            DialogManager.showDialog(activity, XsollaWebDialog.class, dialogParams, true);
                        }
                    } else {
                        EventTracker.track(activity, "g_xsolla_geturl_failed", "xsollaUrl is null");
                        CommonUtils.showToast(activity, "xsollaUrl is null", Toast.LENGTH_SHORT);
                        DialogManager.closeAll(activity);
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    XsollaIndexDialog.this.closeProgress();
                    EventTracker.track(activity, "g_xsolla_geturl_failed", "code:" + code + " msg:" + msg);
                    CommonUtils.showToast(activity, msg, Toast.LENGTH_SHORT);
                    DialogManager.closeAll(activity);
                }
            });
    }
    
    /**
     * Errors when starting the intent, such as no app able to handle ACTION_VIEW, are logged and
     * ignored.
     */
    public void openUrl(Context context, String url) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }
    
    @Override
    public void initViews(Map<String, Object> arg) {
    
    }
    
    @Override
    public int getLayoutId() {
        return 0;
    }
    
    @Override
    public void initData(Map<String, Object> map) {
        super.initData(map);
        orderInfo = this.<OrderInfo>getDataParam("data");
        isOut = this.<Boolean>getDataParam("isOut");
        cpUid = this.<String>getDataParam("cpUid");
        // The request is started from initData, so it runs every time the dialog is initialized
        // with data.
        requestPayUrl();
    }

    @Override
    public void showAfter() {
        super.showAfter();
    }

    /**
     * The web page's outcome goes to the game, for this order: paid (with the SDK's order number),
     * cancelled or failed.
     */
    private OnPayListener resultToGame(final OrderResult order) {
        // The order info is stored in Global when the listener is built, which is before the web
        // dialog opens.
        Global.getInstance().setPayOrderInfo(orderInfo);
        return new OnPayListener() {
            @Override
            public void onPaySucceed(ThirdChannel channel, PayResult result) {
                // The codes are 1 for paid with the order number, -1 for cancelled with null, and
                // 0 for failed with the error text.
                Global.getInstance().noticePayResult(1, order.getHgOrderNum());
            }

            @Override
            public void onPayCancel(ThirdChannel channel) {
                Global.getInstance().noticePayResult(-1, null);
            }

            @Override
            public void onPayFailed(ThirdChannel channel, String err) {
                Global.getInstance().noticePayResult(0, err);
            }
        };
    }
}
