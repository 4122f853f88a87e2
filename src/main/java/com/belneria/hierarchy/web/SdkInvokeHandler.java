package com.belneria.hierarchy.web;

import com.belneria.hierarchy.api.Api;
import com.belneria.hierarchy.callback.DefaultResultCallback;
import com.belneria.hierarchy.login2.HttpClient;
import com.belneria.hierarchy.model.BaseResponse;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.ui.layout.FixOrderLayout;
import com.ralsatec.global.ui.layout.PayListWebLayout;
import com.ralsatec.global.ui.layout.PayOuterWebLayout;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The SDK's handlers of an SDK page's calls (WebBridge).
 */
public final class SdkInvokeHandler {
    public static final WebBridge.Options NET_OPTIONS = new WebBridge.Options(false);
    public static final WebBridge.Options METHOD_OPTIONS = new WebBridge.Options(true);

    /**
     * The server's whole reply.
     */
    public static class Reply extends BaseResponse {
        public JSONObject json;

        @Override
        public void parseJson(JSONObject data) {
            super.parseJson(data);
            json = data;
        }
    }

    /**
     * A request of the page to the SDK's server, sent as the SDK's own (signed, with the user's
     * token): args {"path": "/pay/...", "params": {...}}. The answer is the server's reply, or
     * {code, msg} when it failed.
     */
    public static void invokeSdkNet(WebBridge bridge, JSONObject args, final WebBridge.Callback callback) {
        Map<String, Object> params = new HashMap<>();
        JSONObject given = args.optJSONObject("params");
        if (given != null) {
            for (Iterator<String> keys = given.keys(); keys.hasNext(); ) {
                String key = keys.next();
                params.put(key, given.opt(key));
            }
        }
        if (Global.getInstance().getLoginResult() != null) {
            params.put("accessToken", Global.getInstance().getLoginResult().getAccessToken());
        }
        HttpClient.request(bridge.activity, Api.getBaseUrl() + args.optString("path"), params,
                new DefaultResultCallback<Reply>(Reply.class) {
                    @Override
                    public void onSuccess(Reply result, boolean fromCache) {
                        callback.reply(result.json);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        try {
                            callback.reply(new JSONObject().put("code", code).put("msg", msg));
                        } catch (JSONException e) {
                            callback.reply(WebBridge.error(msg));
                        }
                    }
                });
    }

    /**
     * A step of the pay flow that the page takes, args {"method": ...}: "openPayIndex" (the SDK's
     * own pay list), "startPay" (the outer page pays with Google Play; the web pay list with the
     * channel of payId and paySubType, in region), "close" (the refund-fix page ends; status
     * "done" when the order was paid). Answers code 0, or -1 for a step this page cannot take.
     */
    public static void invokeSdkMethod(WebBridge bridge, JSONObject args, WebBridge.Callback callback) {
        String method = args.optString("method");
        Object host = bridge.host;
        if ("openPayIndex".equals(method) && host instanceof PayOuterWebLayout) {
            ((PayOuterWebLayout) host).openPayIndex();
        } else if ("startPay".equals(method) && host instanceof PayOuterWebLayout) {
            ((PayOuterWebLayout) host).startPay(PayOuterWebLayout.payChannel);
        } else if ("startPay".equals(method) && host instanceof PayListWebLayout) {
            ((PayListWebLayout) host).startPay(args.optInt("payId"), args.optString("paySubType"), args.optString("region"));
        } else if ("close".equals(method) && host instanceof FixOrderLayout) {
            ((FixOrderLayout) host).closePage("done".equals(args.optString("status")));
        } else {
            callback.reply(WebBridge.error("unknown method " + method));
            return;
        }
        try {
            callback.reply(new JSONObject().put("code", 0));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
