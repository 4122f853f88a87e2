package com.ralsatec.global.global;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.belneria.hierarchy.api.Api;
import com.belneria.hierarchy.callback.DefaultResultCallback;
import com.belneria.hierarchy.callback.SdkCallbackListener;
import com.belneria.hierarchy.login2.HttpClient;
import com.belneria.hierarchy.model.BaseResponse;
import com.belneria.hierarchy.model.UserInfo;
import com.belneria.hierarchy.startup.StartupState;
import com.ralsatec.global.Config;
import com.ralsatec.global.OnResultListener;
import com.ralsatec.global.third.domain.LoginResult;
import com.ralsatec.global.utils.ConstantUtils;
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

    // The account: binding, the tourist reset, logout and the account's deletion.

    private LoginResult unRegLoginResult;
    private OnResultListener onBindListener;
    private OnResultListener onBindEmailListener;
    private Intent bindResult;

    public boolean isLogin() {
        return loginResult != null;
    }

    /** The third-party sign-in whose account is not registered yet, kept for its registration. */
    public LoginResult getUnRegLoginResult() {
        return unRegLoginResult;
    }

    public Global setUnRegLoginResult(LoginResult unRegLoginResult) {
        this.unRegLoginResult = unRegLoginResult;
        return this;
    }

    /** Tells the listener of a tourist reset its state and message; a null listener hears nothing. */
    public void noticeResetResult(int state, String msg, OnResultListener listener) {
        if (listener != null) {
            listener.onResult(new Intent().putExtra("state", state).putExtra("msg", msg));
        }
    }

    /** The listener of the bind and unbind calls, which each set it. */
    public void setOnBindListener(OnResultListener onBindListener) {
        this.onBindListener = onBindListener;
    }

    public OnResultListener getOnBindListener() {
        return onBindListener;
    }

    /** The listener of the email bind screen (HgActivity type 13). */
    public void setOnBindEmailListener(OnResultListener onBindEmailListener) {
        this.onBindEmailListener = onBindEmailListener;
    }

    public OnResultListener getOnBindEmailListener() {
        return onBindEmailListener;
    }

    /** Tells the bind listener a bind or unbind result: state, msg and the account type bound. */
    public void noticeBindResult(int state, String msg, int userType) {
        if (onBindListener != null) {
            onBindListener.onResult(new Intent().putExtra("state", state).putExtra("msg", msg).putExtra("userType", userType));
        }
    }

    /** Keeps the result of a bind made in the account center, for noticeBindResult() when it closes. */
    public void setBindResult(Intent bindResult) {
        this.bindResult = bindResult;
    }

    /**
     * The account center has closed: the bind listener hears the result of the bind made there, or
     * state -1 when nothing was bound.
     */
    public void noticeBindResult() {
        Intent result = bindResult == null ? new Intent().putExtra("state", -1) : bindResult;
        bindResult = null;
        if (onBindListener != null) {
            onBindListener.onResult(result);
        }
    }

    /** The login after a bind: the server's answer, with the bind's extras as its extra info. */
    public void updateLoginResult(UserInfo userInfo, String extraJson) {
        userInfo.setExtraInfo(extraJson);
        loginResult = userInfo;
    }

    /** The game logs out: the login is dropped, and the next login does not log in by itself. */
    public void logout() {
        loginResult = null;
        ConstantUtils.hasInvokeSdkLogout = true;
    }

    /** Tells the channel layer of the account's deletion (801) or of its cancel (802). */
    public void noticeAccountDeleteResult(int what) {
        if (callbackListener != null) {
            callbackListener.getAccountDeleteListener().sendEmptyMessage(what);
        }
    }
}
