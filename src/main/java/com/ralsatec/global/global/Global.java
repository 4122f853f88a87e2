package com.ralsatec.global.global;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.os.Message;

import com.belneria.hierarchy.api.Api;
import com.belneria.hierarchy.callback.DefaultResultCallback;
import com.belneria.hierarchy.callback.HttpUtils;
import com.belneria.hierarchy.callback.SdkCallbackListener;
import com.belneria.hierarchy.login2.HttpClient;
import com.belneria.hierarchy.login2.SharedUtils;
import com.belneria.hierarchy.model.BaseResponse;
import com.belneria.hierarchy.model.UserInfo;
import com.belneria.hierarchy.startup.StartupState;
import com.ralsatec.global.Config;
import com.ralsatec.global.OnResultListener;
import com.ralsatec.global.bean.SdkUser;
import com.ralsatec.global.third.domain.LoginResult;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.ConstantUtils;
import com.ralsatec.global.utils.Logger;

import java.util.ArrayList;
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

    private LoginResult unRegLoginResult;
    private String preToken;
    private OnResultListener onPreTokenListener;
    private OnResultListener onBindListener;
    private boolean enableUnbind;

    /** The third-party sign-in whose account the server does not know yet; null when none. */
    public LoginResult getUnRegLoginResult() {
        return unRegLoginResult;
    }

    public Global setUnRegLoginResult(LoginResult unRegLoginResult) {
        this.unRegLoginResult = unRegLoginResult;
        return this;
    }

    /**
     * Tells the listener of the login in progress the result of a login without the SDK's
     * screens. A success also carries the account and puts it first in the login history.
     */
    public void noticeNoUiResult(int state, String msg) {
        Intent intent = new Intent();
        intent.putExtra("state", state);
        intent.putExtra("msg", msg);
        if (state == 0 && loginResult != null) {
            updateLoginUserCache();
            intent.putExtra("uid", loginResult.getSuid());
            intent.putExtra("token", loginResult.getAccessToken());
            intent.putExtra("userType", loginResult.getUserType());
        }
        if (ConstantUtils.sOnLoginListener != null) {
            ConstantUtils.sOnLoginListener.onResult(intent);
        }
    }

    /** The access token of a login made before the game asked for one. */
    public void setPreToken(String preToken) {
        this.preToken = preToken;
    }

    public void setOnPreTokenListener(OnResultListener listener) {
        this.onPreTokenListener = listener;
    }

    /**
     * Tells the game that a login is ready before it asked for one: state 0 with the account.
     */
    public void noticeOnPreTokenListener() {
        if (onPreTokenListener != null && loginResult != null) {
            Intent intent = new Intent();
            intent.putExtra("state", 0);
            intent.putExtra("uid", loginResult.getSuid());
            intent.putExtra("token", preToken);
            intent.putExtra("userType", loginResult.getUserType());
            onPreTokenListener.onResult(intent);
        }
    }

    public void setOnBindListener(OnResultListener listener) {
        this.onBindListener = listener;
    }

    /** Tells the bind listener the result of a bind or unbind of the userType's account. */
    public void noticeBindResult(int state, String msg, int userType) {
        if (onBindListener != null) {
            Intent intent = new Intent();
            intent.putExtra("state", state);
            intent.putExtra("msg", msg);
            intent.putExtra("userType", userType);
            onBindListener.onResult(intent);
        }
    }

    /** Whether the server lets the player unbind accounts; off unless it says so. */
    public boolean isEnableUnbind() {
        return enableUnbind;
    }

    /** After a bind: the server's account replaces the login, with the bound sign-in's extras. */
    public void updateLoginResult(UserInfo info, String extraJson) {
        info.setExtraInfo(extraJson);
        this.loginResult = info;
    }

    /**
     * Puts the logged-in account first in the login history, marked as the latest, in place of an
     * earlier entry of the same account and type.
     */
    public void updateLoginUserCache() {
        Context context = HttpUtils.getInstance().appContext;
        if (loginResult == null || context == null) {
            return;
        }
        ArrayList<SdkUser> list = CommonUtils.getHistoryUserList(context);
        if (list == null) {
            list = new ArrayList<>();
        }
        SdkUser user = new SdkUser();
        user.isLatestLoginUser = true;
        user.loginType = loginResult.getUserType();
        user.sdkUserId = loginResult.getSuid();
        user.loginName = loginResult.getUsername();
        user.emailToken = loginResult.getEmailToken();
        user.extra = loginResult.getSessionToken();
        if (loginResult.getLoginResult() != null) {
            user.thirdToken = loginResult.getLoginResult().getAccessToken();
            user.openid = loginResult.getLoginResult().getOpenId();
        }
        for (int i = list.size() - 1; i >= 0; i--) {
            SdkUser old = list.get(i);
            if (old.loginType == user.loginType && TextUtils.equals(old.sdkUserId, user.sdkUserId)) {
                user.password = old.password;
                list.remove(i);
            } else {
                old.isLatestLoginUser = false;
            }
        }
        list.add(0, user);
        SharedUtils.getInstance(context).put("loginSwitchAccount", list);
    }

    /** After an email change: the history's entries of the old email take the new one and its token. */
    public void updateNewEmail(Context context, String oldEmail, String newEmail, String emailToken) {
        ArrayList<SdkUser> list = CommonUtils.getHistoryUserList(context);
        if (list == null) {
            return;
        }
        for (SdkUser user : list) {
            if (TextUtils.equals(user.loginName, oldEmail)) {
                user.loginName = newEmail;
                user.emailToken = emailToken;
            }
        }
        SharedUtils.getInstance(context).put("loginSwitchAccount", list);
    }

    // The account: the tourist reset, the account center's bind result, logout and the account's
    // deletion.

    private OnResultListener onBindEmailListener;
    private Intent bindResult;

    public boolean isLogin() {
        return loginResult != null;
    }

    /** Tells the listener of a tourist reset its state and message; a null listener hears nothing. */
    public void noticeResetResult(int state, String msg, OnResultListener listener) {
        if (listener != null) {
            listener.onResult(new Intent().putExtra("state", state).putExtra("msg", msg));
        }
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
