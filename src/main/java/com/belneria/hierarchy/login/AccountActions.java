/*
 * Static helpers for account operations around login. Each one reads the current session from the
 * Global singleton and calls a server endpoint through HttpClient.request. Results come back in
 * one of three ways: as an Intent with "state" and "msg" extras handed to an OnResultListener, as
 * a no-UI notice through Global, or as a reset notice. Throughout, state 0 means success and -2
 * means failure. queryBindState, resetAllAccount and uploadRoleInfo rely on the logged-in
 * session's access token. unregisteredThirdLogin instead consumes the pending unregistered
 * third-party result held in Global and clears it however the request ends.
 */
package com.belneria.hierarchy.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.belneria.hierarchy.callback.DefaultResultCallback;
import com.belneria.hierarchy.callback.ResultCallback;
import com.belneria.hierarchy.api.Api;
import com.belneria.hierarchy.login2.HttpClient;
import com.belneria.hierarchy.message.ErrorMessage;
import com.belneria.hierarchy.model.BaseResponse;
import com.belneria.hierarchy.model.BindQueryResponse;
import com.belneria.hierarchy.model.UserInfo;
import com.ralsatec.global.OnResultListener;
import com.ralsatec.global.domain.RoleInfo;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.third.domain.LoginResult;
import com.ralsatec.global.utils.CommonUtils;

import java.util.HashMap;

public class AccountActions {

    /**
     * Built from "hgsdk." plus the fully qualified class name; getLogTag returns the same value,
     * and the anonymous callbacks below log through it.
     */
    public static final String logTag = "hgsdk." + AccountActions.class.getName();


    /**
     * Has the same effect as sendNoUiResult, to which it delegates unchanged.
     */
    public static void notifyNoUiResult(int state, String msg) {
        sendNoUiResult(state, msg);
    }

    /**
     * Any Throwable from Global.getInstance or the notice is caught and dropped, so this call
     * never throws to its caller; in that case the result is simply not delivered.
     */
    public static void sendNoUiResult(int state, String msg) {
        try {
            Global.getInstance().noticeNoUiResult(state, msg);
        } catch (Throwable ignored) {
        }
    }

    public static String getLogTag() {
        return logTag;
    }

    /**
     * With no login result, the listener gets state -2 and the localized login-first message, and
     * no request is sent. Otherwise the access token is posted to the bind-query endpoint. Success
     * yields state 0, the server message and a "bindState" extra; failure yields state -2 with the
     * error message. A null listener means the result is dropped in every branch.
     */
    public static void queryBindState(Activity activity, final OnResultListener listener) {
        if (Global.getInstance().getLoginResult() == null) {//有这个帐号才查询
            Intent intent = new Intent();
            intent.putExtra("state", -2);
            intent.putExtra("msg", ErrorMessage.LOGIN_FIRST.getMessage(activity));
            if (listener != null)
                listener.onResult(intent);
        } else {
            String accessToken = Global.getInstance().getLoginResult().getAccessToken();
            HashMap<String, Object> params = new HashMap<>();
            params.put("accessToken", accessToken);

            HttpClient.request(activity, Api.ApiEndpoint.QUERY_BIND.getUrl(), params, new ResultCallback<BindQueryResponse>() {

                @Override
                public BindQueryResponse getResponseResultObject() {
                    return new BindQueryResponse();
                }

                @Override
                public void onSuccess(BindQueryResponse result, boolean fromCache) {
                    Intent intent = new Intent();
                    intent.putExtra("state", 0);
                    intent.putExtra("msg", result.getMsg());
                    intent.putExtra("bindState", result.getBindState());

                    if (listener != null)
                        listener.onResult(intent);
                }

                @Override
                public void onFailure(int errorCode, String message) {
                    Intent intent = new Intent();
                    intent.putExtra("state", -2);
                    intent.putExtra("msg", message);
                    if (listener != null)
                        listener.onResult(intent);
                }
            });
        }
    }

    /**
     * Builds the same Intent shape that queryBindState delivers. When listener is null nothing is
     * built or sent.
     */
    public static void callResultListener(OnResultListener listener, int state, String msg) {
        if (listener != null) {
            Intent intent = new Intent();
            intent.putExtra("state", state);
            intent.putExtra("msg", msg);
            listener.onResult(intent);
        }
    }

    /**
     * Finishes a third-party login that Global holds as unregistered. With no pending result it
     * reports -2 with a null message. Otherwise it sends the channel's integer value, access
     * token, open id and the extras serialized by LoginFlow.extraToJson to the third-login
     * endpoint. The same extra string is also placed into the local result object, so the request
     * and the stored session carry identical extras.
     */
    public static void unregisteredThirdLogin(final Activity activity) {
        final LoginResult unRegLoginResult = Global.getInstance().getUnRegLoginResult();
        if (unRegLoginResult == null) {
            AccountActions.sendNoUiResult(-2, null);
            return;
        }
        final String extra = LoginFlow.extraToJson(unRegLoginResult);
        HttpClient.request(activity, Api.ApiEndpoint.THIRD_LOGIN.getUrl(),
                LoginFlow.buildThirdLoginParams(
                        unRegLoginResult.getChannel().getValueInt(),
                        unRegLoginResult.getAccessToken(),
                        unRegLoginResult.getOpenId(), extra),
                new ResultCallback<UserInfo>() {
                    @Override
                    public UserInfo getResponseResultObject() {
                        return LoginFlow.createLoginResult(unRegLoginResult, unRegLoginResult.getChannel().getValueInt(), extra);
                    }

                    @Override
                    public void onSuccess(UserInfo result, boolean fromCache) {
                        // The session is stored before the success notice, so anything reacting to
                        // state 0 already finds it in Global; the pending result is cleared only
                        // afterwards.
                        Global.getInstance().setLoginResult(result);

                        AccountActions.notifyNoUiResult(0, result.getMsg());
                        Global.getInstance().setUnRegLoginResult(null);
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        AccountActions.notifyNoUiResult(-2, message);
                        // Clearing on failure as well means a second call reports -2 straight away
                        // unless a new pending result has been set in Global.
                        Global.getInstance().setUnRegLoginResult(null);
                    }
                });
    }

    /**
     * 游客账号刷新
     *
     * @param activity 逻辑页面
     */
    public static void resetAllAccount(final Activity activity, final OnResultListener callback) {
        // Guest account reset. Without an active login it reports -2 with the pay-needs-login
        // message and sends no request.
        Log.d(logTag, "resetAllAccountWithSuccess....start");
        final Global global = Global.getInstance();
        if (!global.isLogin()) {
            Log.d(logTag, "resetAllAccountWithSuccess....is not login");
            global.noticeResetResult(-2, ErrorMessage.PAY_NEED_LOGIN.getMessage(), callback);
            return;
        }
        String accessToken = global.getLoginResult().getAccessToken();
        HashMap<String, Object> params = new HashMap<>();
        params.put("accessToken", accessToken);
        HttpClient.request(activity, Api.ApiEndpoint.TOURIST_RESET.getUrl(), params, new DefaultResultCallback<BaseResponse>(BaseResponse.class) {

            @Override
            public void onSuccess(BaseResponse result, boolean fromCache) {
                Log.d(getLogTag(), "resetAllAccountWithSuccess....back..onSuccess...:" + result.getCode() + " msg:" + result.getMsg());
                // Only server code 0 counts as success; in that case local caches are cleared
                // through CommonUtils before the success notice, so the callback runs after the
                // reset has been applied locally. Any other code, and any transport failure,
                // reports -2 with the server or error message.
                if (result.getCode() == 0) {
                    CommonUtils.removeAllCacheAfterReset(activity);
                    global.noticeResetResult(0, result.getMsg(), callback);
                } else {
                    global.noticeResetResult(-2, result.getMsg(), callback);
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                Log.d(getLogTag(), "resetAllAccountWithSuccess....back..onFailure...:" + errorCode + " err:" + message);
                global.noticeResetResult(-2, message, callback);
            }
        });
    }

    /**
     * 上傳角色信息
     */
    public static void uploadRoleInfo(final Activity activity, RoleInfo roleInfo) {
        // Returns silently without a role or without a logged-in user, so no request is made in
        // either case.
        if (roleInfo == null) return;
        UserInfo userInfo = Global.getInstance().getLoginResult();
        if (userInfo == null) return;
        HashMap<String, Object> params = new HashMap<>();
        params.put("accessToken", userInfo.getAccessToken());
        params.put("userType", userInfo.getUserType());
        params.put("serverId", roleInfo.getServerId());
        params.put("roleId", roleInfo.getRoleId());
        params.put("roleName", roleInfo.getRoleName());
        params.put("roleLevel", roleInfo.getRoleLevel());
        params.put("serverName", roleInfo.getServerName());

        // Both callbacks are empty, so the upload's outcome, success or failure, is never reported
        // to anyone.
        HttpClient.request(activity, Api.ApiEndpoint.UPLOAD_ROLE_INFO.getUrl(), params, new DefaultResultCallback<BaseResponse>(BaseResponse.class) {

            @Override
            public void onSuccess(BaseResponse result, boolean fromCache) {

            }

            @Override
            public void onFailure(int errorCode, String message) {

            }
        });
    }

}
