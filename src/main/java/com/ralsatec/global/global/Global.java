package com.ralsatec.global.global;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.belneria.hierarchy.api.Api;
import com.belneria.hierarchy.callback.CallbackBundleParser;
import com.belneria.hierarchy.callback.DefaultResultCallback;
import com.belneria.hierarchy.callback.HttpUtils;
import com.belneria.hierarchy.callback.SdkCallbackListener;
import com.belneria.hierarchy.config.SdkConfig;
import com.belneria.hierarchy.login2.HttpClient;
import com.belneria.hierarchy.login2.MarketUtils;
import com.belneria.hierarchy.login2.SharedUtils;
import com.belneria.hierarchy.model.BaseResponse;
import com.belneria.hierarchy.model.ConfigResponse;
import com.belneria.hierarchy.model.UserInfo;
import com.belneria.hierarchy.startup.StartupState;
import com.ralsatec.global.Config;
import com.ralsatec.global.OnResultListener;
import com.ralsatec.global.OrderInfo;
import com.ralsatec.global.bean.SdkUser;
import com.ralsatec.global.domain.OrderResult;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.domain.LoginResult;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.ConstantUtils;
import com.ralsatec.global.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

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
                new DefaultResultCallback<ConfigResponse>(ConfigResponse.class) {
                    @Override
                    public void onSuccess(ConfigResponse result, boolean fromCache) {
                        settings = result;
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

    /** Whether the server's settings let the player unbind accounts; off unless they say so. */
    public boolean isEnableUnbind() {
        return settings.enableUnbind;
    }

    /** After a bind: the server's account replaces the login, with the bound sign-in's extras. */
    public void updateLoginResult(UserInfo info, String extraJson) {
        info.setExtraInfo(extraJson);
        this.loginResult = info;
    }

    /**
     * Puts the logged-in account first in the login history, marked as the latest, in place of an
     * earlier entry of the same account and type, with the password given at its login (or, with
     * none, the earlier entry's).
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
        user.password = loginResult.password;
        user.extra = loginResult.getSessionToken();
        if (loginResult.getLoginResult() != null) {
            user.thirdToken = loginResult.getLoginResult().getAccessToken();
            user.openid = loginResult.getLoginResult().getOpenId();
        } else {
            user.thirdToken = loginResult.getAccessToken();
        }
        for (int i = list.size() - 1; i >= 0; i--) {
            SdkUser old = list.get(i);
            if (old.loginType == user.loginType && TextUtils.equals(old.sdkUserId, user.sdkUserId)) {
                user.password = TextUtils.isEmpty(user.password) ? old.password : user.password;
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

    // The login with the SDK's screens: the server's login settings, the game's login listener.

    private ConfigResponse settings = new ConfigResponse();
    private boolean loginClose;
    private UserInfo ourLoginResult;
    private Map<String, Object> protocolMap;

    /** The login settings from the server's answer to init; all off until then. */
    public void setSettings(ConfigResponse settings) {
        this.settings = settings;
    }

    public boolean isShowGp() {
        return settings.loginChannels.contains("google");
    }

    public boolean isShowFb() {
        return settings.loginChannels.contains("facebook");
    }

    public boolean isShowTwitter() {
        return settings.loginChannels.contains("twitter");
    }

    public boolean isShowLine() {
        return settings.loginChannels.contains("line");
    }

    public boolean isShowHmsLogin() {
        return settings.loginChannels.contains("hms");
    }

    public boolean isShowOPPOLogin() {
        return settings.loginChannels.contains("oppo");
    }

    public boolean isShowAccount() {
        return settings.loginChannels.contains("account");
    }

    /**
     * The tourist login is offered when the settings have it, unless the tourist button is not
     * always shown and a first login through another channel has hidden it on this install.
     */
    public boolean isShowTourist() {
        return settings.loginChannels.contains("tourist")
                && (isShowTouristButton() || !CommonUtils.isTouristHidden(HttpUtils.getInstance().appContext));
    }

    public boolean isShowGameWith() {
        return settings.loginChannels.contains("gamewith");
    }

    public boolean isShowEmailLogin() {
        return settings.loginChannels.contains("email");
    }

    /** The quick-login offer opens for a player with no login history. */
    public boolean isLoginQuickly() {
        return settings.loginQuickly;
    }

    /** An account with no email bound must bind one before the login ends. */
    public boolean isForceBindEmail() {
        return settings.forceBindEmail;
    }

    /** The tourist button always shows; otherwise a first login through another channel hides it. */
    public boolean isShowTouristButton() {
        return settings.touristButton;
    }

    /** The "logged in" tip offers the account center. */
    public boolean isShowLoginBind() {
        return settings.loginBind;
    }

    /** The "logged in" tip offers to switch account. */
    public boolean isShowLoginSwitch() {
        return settings.loginSwitch;
    }

    public boolean hasPreToken() {
        return !TextUtils.isEmpty(preToken);
    }

    /**
     * A login starts: the listener hears its result, and neither an earlier login nor an earlier
     * close counts for it.
     */
    public Global resetForStartLogin(Activity activity, OnResultListener listener) {
        setOnLoginListener(listener);
        loginClose = false;
        loginResult = null;
        return this;
    }

    public void setOnLoginListener(OnResultListener listener) {
        ConstantUtils.sOnLoginListener = listener;
    }

    public OnResultListener getLoginListener() {
        return ConstantUtils.sOnLoginListener;
    }

    public void noticeLoginResult(OnResultListener listener, Intent result) {
        if (listener != null) {
            listener.onResult(result);
        }
    }

    /**
     * The login listener hears the logged-in account: state 0, uid, token, userType, firstLogin.
     */
    public void noticeLoginResult() {
        if (loginResult == null) {
            return;
        }
        Intent result = new Intent();
        result.putExtra("state", 0);
        result.putExtra("uid", loginResult.getSuid());
        result.putExtra("token", loginResult.getAccessToken());
        result.putExtra("userType", loginResult.getUserType());
        result.putExtra("firstLogin", loginResult.isFirstReg());
        noticeLoginResult(getLoginListener(), result);
    }

    /** The login listener hears a login that ended without an account. */
    public void noticeLoginResultWithoutSuccess(int state, String msg) {
        notifyResult(getLoginListener(), state, msg);
    }

    public void notifyResult(OnResultListener listener, int state, String msg) {
        Intent result = new Intent();
        result.putExtra("state", state);
        result.putExtra("msg", msg);
        noticeLoginResult(listener, result);
    }

    /** The player closed the login screens. */
    public boolean isLoginClose() {
        return loginClose;
    }

    public void setLoginClose(boolean loginClose) {
        this.loginClose = loginClose;
    }

    /** The login to one of the SDK's own accounts (ID, account, email). */
    public void setOurLoginResult(UserInfo ourLoginResult) {
        this.ourLoginResult = ourLoginResult;
    }

    /** The agreements that the player accepted, sent with an email registration; null before. */
    public Map<String, Object> getProtocolMap() {
        return protocolMap;
    }

    public void setProtocolMap(Map<String, Object> protocolMap) {
        this.protocolMap = protocolMap;
    }

    /** After a password reset: the history's email account takes the new password. */
    public void updateEmailPassWord(Activity activity, String email, String password) {
        ArrayList<SdkUser> list = CommonUtils.getHistoryUserList(activity);
        if (list == null) {
            return;
        }
        for (SdkUser user : list) {
            if (user.loginType == ThirdChannel.EMAIL_LOGIN.getValueInt() && TextUtils.equals(user.loginName, email)) {
                user.password = password;
            }
        }
        SharedUtils.getInstance(activity).put("loginSwitchAccount", list);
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
