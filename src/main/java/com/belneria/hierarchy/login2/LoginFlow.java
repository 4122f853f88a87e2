/*
 * Starts SDK login requests and routes each one by an integer login mode. startLogin rejects the
 * request when there is no listener, when logins come too fast, or when the config is invalid. It
 * then records START_LOGIN, stores the arguments in static fields and either waits for startup or
 * branches on the mode. Most branches reset the shared login state in ConstantUtils and Global and
 * then open HgActivity with a type code. The quick-login helpers read the latest history user and
 * call back into startLoginOnMainThread with mode 2, 9 or 11 and that user's credentials as
 * arguments. reStartLogin replays the stored static parameters, so it relies on an earlier
 * startLogin having filled them.
 */
package com.belneria.hierarchy.login2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.belneria.hierarchy.callback.ResultCallback;
import com.belneria.hierarchy.api.Api;
import com.belneria.hierarchy.config.ConfigKeys;
import com.belneria.hierarchy.flow.FlowEvent;
import com.belneria.hierarchy.flow.FlowStateManager;
import com.belneria.hierarchy.login.LoginRetryHandler;
import com.belneria.hierarchy.model.BaseResponse;
import com.belneria.hierarchy.model.UserInfo;
import com.belneria.hierarchy.startup.StartupState;
import com.belneria.hierarchy.tracking.EventTracker;
import com.ralsatec.global.Config;
import com.ralsatec.global.HgActivity;
import com.ralsatec.global.OnResultListener;
import com.ralsatec.global.analyze.DataAnalyzeUtils;
import com.ralsatec.global.bean.SdkUser;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.reflect.GoogleUtil;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.ui.dialog.EmailBindDialog;
import com.ralsatec.global.ui.dialog.LoginQuicklyDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.ConfigUtil;
import com.ralsatec.global.utils.ConstantUtils;
import com.ralsatec.global.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;

public class LoginFlow {

    public static final String TAG = "hgsdk." + LoginFlow.class.getSimpleName();

    /**
     * Last login request, written by setLoginParams inside startLogin and read back only by
     * reStartLogin; these fields are process-wide and each new accepted request overwrites them.
     */
    public static Config mConfig;
    public static int loginMode, loginSubType;
    public static OnResultListener loginListener;
    public static String[] loginArgs;

    /**
     * Checks gameId, productCode and productKey in that order and logs only the first one that is
     * empty; a null config returns false without logging.
     */
    public static boolean isConfigValid(Config config) {
        if (config == null) {
            return false;
        }
        if (StringUtils.isEmpty(config.getGameId())) {
            Logger.e("mConfig", "not config [gameId] param");
            return false;
        } else if (StringUtils.isEmpty(config.getProductCode())) {
            Logger.e("mConfig", "not config [productCode] param");
            return false;
        } else if (StringUtils.isEmpty(config.getProductKey())) {
            Logger.e("mConfig", "not config [productKey] param");
            return false;
        }
        return true;
    }

    public static void setLoginParams(Config config, int loginMode, int loginSubType, OnResultListener loginListener, String... args) {
        LoginFlow.mConfig = config;
        LoginFlow.loginMode = loginMode;
        LoginFlow.loginSubType = loginSubType;
        LoginFlow.loginListener = loginListener;
        LoginFlow.loginArgs = args;
    }

    /**
     * Returns the first history entry flagged isLatestLoginUser, or null when the history list is
     * null or no entry has the flag.
     */
    public static SdkUser getLatestLoginUser(Context context) {
        ArrayList<SdkUser> list = CommonUtils.getHistoryUserList(context);
        if (list != null) {
            for (SdkUser sdkUser : list) {
                if (sdkUser.isLatestLoginUser) {
                    return sdkUser;
                }
            }
        }
        return null;
    }

    /**
     * 获取历史记录最近一次指定登录方式数据
     *
     * @return SdkUser
     */
    public static SdkUser getLastUserOfType(Context context, int loginType) {
        // Returns null for a null or empty history, so the loop below never runs on a missing
        // list.
        ArrayList<SdkUser> list = CommonUtils.getHistoryUserList(context);
        if (list == null || list.isEmpty()) {
            return null;
        }
        // Scans from the end, so when several entries share the login type the one nearest the
        // list's end wins.
        for (int i = list.size() - 1; i >= 0; i--) {
            SdkUser sdkUser = list.get(i);
            if (sdkUser.loginType == loginType) {
                return sdkUser;
            }
        }
        return null;
    }

    /**
     * Builds a comma-joined list of the channels Global enables, in a fixed order; for example,
     * with only Google and account enabled the result is "google,account".
     */
    public static String getLoginChannelList() {
        Global global = Global.getInstance();
        ArrayList<String> loginChannelList = new ArrayList<>();
        if (global.isShowGp()) {
            loginChannelList.add("google");
        }
        if (global.isShowFb()) {
            loginChannelList.add("facebook");
        }
        if (global.isShowTwitter()) {
            loginChannelList.add("twitter");
        }
        if (global.isShowLine()) {
            loginChannelList.add("line");
        }
        if (global.isShowHmsLogin()) {
            loginChannelList.add("hms");
        }
        if (global.isShowOPPOLogin()) {
            loginChannelList.add("oppo");
        }
        if (global.isShowAccount()) {
            loginChannelList.add("account");
        }
        if (global.isShowTourist()) {
            loginChannelList.add("tourist");
        }
        if (global.isShowGameWith()) {
            loginChannelList.add("gamewith");
        }
        if (global.isShowEmailLogin()) {
            loginChannelList.add("email");
        }
        return TextUtils.join(",", loginChannelList);
    }

    /**
     * Returns true only when the quick-login dialog was shown, and the caller then stops its own
     * flow.
     */
    public static boolean showQuickLoginDialog(Activity activity) {
        boolean isLoginQuickly = Global.getInstance().isLoginQuickly();
        SdkUser sdkUser = getLatestLoginUser(activity);
        int defaultAccount = -1;
        if (sdkUser != null) {
            defaultAccount = sdkUser.loginType;
        }
        // With quick login off, the latest user is ignored, so the event below reports no user.
        if (!isLoginQuickly) {
            defaultAccount = -1;
        }
        // The dialog is shown only when quick login is on and no latest user was found. For
        // example, quick login on with a latest user of loginType 5 gives defaultAccount 5, so
        // this is false and the caller opens type 0 instead.
        boolean canQuickLogin = isLoginQuickly && defaultAccount == -1;

        EventTracker.track(activity, "g_l_", "auto",
                "a_inited", StartupState.isDone(StartupState.LoginStage.Config),
                "a_qk", isLoginQuickly,
                "a_su", defaultAccount == -1 ? null : defaultAccount,
                "a_show1", canQuickLogin);

        if (canQuickLogin) {
            DialogManager.showDialog(activity, LoginQuicklyDialog.class);
            return true;
        }
        return false;
    }

    /**
     * Checks the throttle before the config, so a request that comes too soon is rejected without
     * validating the config.
     */
    public static boolean isLoginBlocked(Config config) {
        if (LoginThrottle.isTooFrequent(LoginThrottle.Action.LOGIN)) {
            Logger.e("invalid login time");
            return true;
        }
        if (!isConfigValid(config)) {
            Logger.e("invalid config");
            return true;
        }
        return false;
    }

    public static boolean hasNoLoginResult() {
        return Global.getInstance().getLoginResult() == null;
    }

    /**
     * Returns true whenever Global holds both a pre-token and a login result, whichever of the
     * three branches runs, so startLogin stops there. It returns false when either is missing.
     */
    public static boolean tryPreTokenLogin(Activity activity, OnResultListener loginListener) {
        UserInfo loginInfo = Global.getInstance().getLoginResult();
        if (Global.getInstance().hasPreToken() && loginInfo != null) {
            Log.d(TAG, "pre...call");

            boolean needBindEmail = false;
            // Email binding is forced only when the global flag is set and the result reports
            // mailBind 0.
            if (Global.getInstance().isForceBindEmail()) {
                if (loginInfo.getMailBind() == 0) {
                    needBindEmail = true;
                }
            }

            // A logged-out result takes priority over forced email binding and opens type 16.
            if (loginInfo.isLogout()) {
                HgActivity.startActivityWithType(activity, 16);
            } else if (needBindEmail) {
                DialogManager.showDialog(activity, EmailBindDialog.class,
                        DialogManager.newParams()
                                .put("key_overlay", true)
                                .put(ConfigKeys.KEY_BIND_TYPE, ConfigKeys.BIND_TYPE_FORCE)
                                .put(ConfigKeys.KEY_FORCE_BIND, true)
                );
            } else {
                // On success the listener gets an Intent with state 0 plus uid, token, userType
                // and firstLogin taken from the cached result.
                final Intent result = new Intent();
                result.putExtra("state", 0);
                result.putExtra("uid", loginInfo.getSuid());
                result.putExtra("token", loginInfo.getAccessToken());
                result.putExtra("userType", loginInfo.getUserType());
                result.putExtra("firstLogin", loginInfo.isFirstReg());
                // The user cache is updated and the analytics call made before the listener is
                // notified.
                Global.getInstance().updateLoginUserCache();
                DataAnalyzeUtils.loginUserAccount(activity, "1",
                        ThirdChannel.getLoginType(loginInfo.getUserType()), "0", "1", "success");
                Global.getInstance().noticeLoginResult(loginListener, result);
            }

            return true;
        }

        return false;
    }


    /**
     * Entry point for one login request, run on the caller's thread; startLoginOnMainThread wraps
     * it for the main thread.
     */
    public static void startLogin(Activity activity, OnResultListener loginListener, Config config, int loginMode, int loginSubType, String[] args) {
        ArgsChecker.checkNotNull(activity, "activity");

        if (!CommonUtils.isRunLoginFirst() && !ConstantUtils.sdkAutoCallLogin) {
            DataAnalyzeUtils.countSession(activity, false);
        }

        if (Global.getInstance().isUseAgeVerify()) {
            Logger.d("request google age verify ..");
            GoogleUtil.startGoogleAgeSignal(activity);
        }

        // Cleared after the session check above, so only the first call after an automatic login
        // request skips countSession.
        ConstantUtils.sdkAutoCallLogin = false;
        try {
            // These two early returns come before START_LOGIN is recorded and before the
            // parameters are stored, so a rejected request leaves the static fields from the
            // previous request in place.
            if (loginListener == null) {
                EventTracker.track(activity, "g_l_", "null__return", "a_r", "onLoginListener is null.");
                Log.d(TAG, "onLoginListener is null ...return");
                return;
            } else if (isLoginBlocked(config)) {
                Log.d(TAG, "login PThe interval between two logins is less than 0.5s.");
                EventTracker.track(activity, "g_l_", "invalid__reject", "a_r", "Login too often.");
                return;
            }

            FlowStateManager.getInstance().record(FlowEvent.START_LOGIN);

            DataAnalyzeUtils.cpClickLogin(activity);

            // Only mode 1 registers the listener on Global directly, and only mode 1 goes on past
            // the readiness check below.
            if (loginMode == 1) {
                Global.getInstance().setOnLoginListener(loginListener);
            }

            setLoginParams(config, loginMode, loginSubType, loginListener, args);

            // If startup is not ready, the request is dropped after its parameters are saved. A
            // config retry is started only when the Start stage is done and the Config stage is
            // not.
            if (!StartupState.isReady() && loginMode != 1) {
                Logger.d("Not ready yet.");
                EventTracker.track(activity, "g_l_", "init__cancel", "a_r", "Not ready yet.");
                if (StartupState.isDone(StartupState.LoginStage.Start)
                        && !StartupState.isDone(StartupState.LoginStage.Config)) {
                    LoginRetryHandler.retryConfig(activity, loginListener);
                }
                return;
            }

            // The modes with no branch below do nothing further, even though START_LOGIN was
            // recorded and the parameters were saved.
            if (loginMode == 1) {
                if (tryPreTokenLogin(activity, loginListener)) {
                    return;
                }
                resetLoginState(activity, loginListener);
                HgActivity.startActivityWithType(activity, 0);
            } else if (loginMode == 2) {
                resetLoginState(activity, loginListener);
                HgActivity.startActivityWithThird(activity, 3, loginSubType);
            } else if (loginMode == 3) {

                resetLoginState(activity, loginListener);

                // Mode 3 opens type 0 only when the quick-login dialog was not shown.
                if (showQuickLoginDialog(activity)) {
                    return;
                }
                HgActivity.startActivityWithType(activity, 0);
            } else if (loginMode == 4) {
                resetLoginState(activity, loginListener);
                quickLogin(activity, config, loginListener);
            } else if (loginMode == 10) {
                resetLoginState(activity, loginListener);
                quickLoginNoUi(activity, config, loginListener);
            } else if (loginMode == 5) {
                resetLoginState(activity, loginListener);
                HgActivity.startActivityWithType(activity, 7);
            } else if (loginMode == 6) {
                resetLoginState(activity, loginListener);
                HgActivity.startActivityWithType(activity, 9);
            } else if (loginMode == 8 || loginMode == 9 || loginMode == 7) {
                resetLoginState(activity, loginListener);
                HgActivity.startActivityWithParams(activity, 15, loginSubType, args);
            } else if (loginMode == 11) {
                resetLoginState(activity, loginListener);
                HgActivity.startActivityWithParams(activity, 17, loginSubType, args);
            }

        } catch (Throwable e) {
            EventTracker.trackError(activity, "g_l_", "auto_fail", e);
            if (loginListener != null) {
                Global.getInstance().notifyResult(loginListener, -1, e.getMessage());
            }
            Logger.e("startLogin Error:" + e.getMessage());
        }

    }

    /**
     * Runs only when FlowStateManager.consume allows START_LOGIN. It clears the throttle so the
     * replay is not rejected as too frequent. The context is cast to Activity, so any other
     * Context type throws ClassCastException.
     */
    public static void reStartLogin(Context context) {
        boolean canStart = FlowStateManager.getInstance().consume(FlowEvent.START_LOGIN);
        if (canStart) {
            Log.d(TAG, "reStartLogin:");
            LoginThrottle.reset(LoginThrottle.Action.LOGIN);
            startLoginOnMainThread((Activity) context, mConfig, loginMode, loginSubType, loginListener, loginArgs);
        }
    }

    /**
     * Registers the device once per install. The "register" preference stays 0 until a request
     * succeeds, so a failed request is retried on the next call.
     */
    public static void registerDevice(final Context context) {
        try {
            int result = ConfigUtil.readConfigFromSharedPreferences(context, "register", 0);
            if (result == 1) return;
            HashMap<String, Object> params = new HashMap<String, Object>();
            // Sends an empty parameter map; a failure is ignored and leaves the flag unchanged.
            HttpClient.request(context, Api.ApiEndpoint.DEVICE_REGISTER.getUrl(), params, new ResultCallback<BaseResponse>() {
                @Override
                public BaseResponse getResponseResultObject() {
                    return new BaseResponse();
                }

                @Override
                public void onSuccess(BaseResponse data, boolean cache) {
                    ConfigUtil.writeConfig2SharedPreferences(context, "register", 1);
                }

                @Override
                public void onFailure(int statusCode, String message) {

                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Stores the activity and listener in ConstantUtils statics, resets Global for a new login and
     * clears any unregistered login result; each dispatch branch calls this before it opens UI.
     */
    public static void resetLoginState(Activity loginContext, OnResultListener loginListener) {
        ConstantUtils.sLoginContext = loginContext;
        ConstantUtils.sOnLoginListener = loginListener;
        Global.getInstance().resetForStartLogin(loginContext, loginListener).setUnRegLoginResult(null);
    }


    public static void saveLoginSuid(Context context, UserInfo userInfo) {
        ConfigUtil.saveLoginSuid(context, Global.getInstance().getGameId(), userInfo.getSuid());
    }

    public static void startLoginOnMainThread(final Activity activity, final Config config, final int loginMode,
                                              final int loginSubType, final OnResultListener loginListener, final String... args) {
        CommonUtils.runOnMainThread(activity, () -> startLogin(activity, loginListener, config, loginMode, loginSubType, args));
    }

    /**
     * Picks a login from the latest history user and re-enters startLogin through the main thread.
     * With no history it falls back to mode 2 with the tourist channel.
     */
    public static void quickLogin(Activity activity, Config config, OnResultListener loginListener) {
        final SdkUser sdkUser = getLatestLoginUser(activity);
        if (sdkUser == null) {
            Log.d(TAG, "quickLogin...sdkUser is null");
            // The throttle is cleared before each re-entry because the nested startLogin runs
            // isLoginBlocked again and would otherwise reject a call made right after this one.
            LoginThrottle.reset(LoginThrottle.Action.LOGIN);
            startLoginOnMainThread(activity, config, 2, ThirdChannel.TOURIST.getValueInt(), loginListener);
            return;
        }

        LoginThrottle.reset(LoginThrottle.Action.LOGIN);
        Log.d(TAG, "quickLogin...lgk:" + sdkUser.loginType);
        // Password logins re-enter as mode 9 with two arguments: the user id or login name, then
        // the password.
        if (sdkUser.loginType == ThirdChannel.SUID_PSD_LOGIN.getValueInt()) {
            Log.d(TAG, "quickLogin...if suid");
            startLoginOnMainThread(activity, config, 9, sdkUser.loginType, loginListener,
                    sdkUser.sdkUserId, sdkUser.password);
        } else if (sdkUser.loginType == ThirdChannel.ACCOUNT_PSD_LOGIN.getValueInt()) {
            Log.d(TAG, "startTouristLogin...if account");
            startLoginOnMainThread(activity, config, 9, sdkUser.loginType, loginListener,
                    sdkUser.loginName, sdkUser.password);
        }  else if (sdkUser.loginType == ThirdChannel.EMAIL_LOGIN.getValueInt()) {
            Log.d(TAG, "startTouristLogin...if account");

            // Email type "2" means no saved password, and the email token is sent in its place;
            // "1" sends the password. For example, an empty password with a stored token gives
            // ("2", loginName, emailToken).
            String emailType = TextUtils.isEmpty(sdkUser.password) ? "2" : "1";
            startLoginOnMainThread(activity, config, 9, sdkUser.loginType, loginListener,
                    emailType, sdkUser.loginName, TextUtils.isEmpty(sdkUser.password) ? sdkUser.emailToken : sdkUser.password);

        } else {
            // Any other type that ThirdChannel recognises re-enters as mode 2, which opens the
            // third-party screen; an unrecognised type only logs.
            ThirdChannel thirdChannel = ThirdChannel.create(sdkUser.loginType);
            if (thirdChannel != null) {
                Log.d(TAG, "quickLogin...if " + thirdChannel.name());
                LoginThrottle.reset(LoginThrottle.Action.LOGIN);
                startLoginOnMainThread(activity, config, 2, sdkUser.loginType, loginListener);
            } else {
                Log.d(TAG, "quickLogin...else");
            }
        }
    }

    /**
     * Variant for mode 10 that re-enters with mode 11, which opens type 17, instead of mode 9. The
     * missing-history fallback is the same tourist mode 2.
     */
    public static void quickLoginNoUi(Activity activity, Config config, OnResultListener loginListener) {
        final SdkUser sdkUser = getLatestLoginUser(activity);
        if (sdkUser == null) {
            Log.d(TAG, "quickLogin...sdkUser is null");
            LoginThrottle.reset(LoginThrottle.Action.LOGIN);
            startLoginOnMainThread(activity, config, 2, ThirdChannel.TOURIST.getValueInt(), loginListener);
            return;
        }

        LoginThrottle.reset(LoginThrottle.Action.LOGIN);
        Log.d(TAG, "quickLogin...lgk:" + sdkUser.loginType);
        if (sdkUser.loginType == ThirdChannel.SUID_PSD_LOGIN.getValueInt()) {
            Log.d(TAG, "quickLogin...if suid");
            startLoginOnMainThread(activity, config, 11, sdkUser.loginType, loginListener,
                    sdkUser.sdkUserId, sdkUser.password);
        } else if (sdkUser.loginType == ThirdChannel.ACCOUNT_PSD_LOGIN.getValueInt()) {
            Log.d(TAG, "startTouristLogin...if account");
            startLoginOnMainThread(activity, config, 11, sdkUser.loginType, loginListener,
                    sdkUser.loginName, sdkUser.password);
        } else if (sdkUser.loginType == ThirdChannel.EMAIL_LOGIN.getValueInt()) {
            Log.d(TAG, "startTouristLogin...if account");

            String emailType = TextUtils.isEmpty(sdkUser.password) ? "2" : "1";
            // Unlike quickLogin, this passes both the password and the email token, plus a
            // trailing "0", and leaves the choice to the receiver.
            startLoginOnMainThread(activity, config, 11, sdkUser.loginType, loginListener,
                    emailType, sdkUser.loginName,
                    sdkUser.password, sdkUser.emailToken, "0");
        } else {
            // Third-party types skip re-entry and open type 18 directly after resetting the login
            // state. An unrecognised type is reported to the no-UI listener as -2.
            ThirdChannel thirdChannel = ThirdChannel.create(sdkUser.loginType);
            if (thirdChannel != null) {
                Log.d(TAG, "quickLogin...if " + thirdChannel.name());
                LoginThrottle.reset(LoginThrottle.Action.LOGIN);
                resetLoginState(activity, loginListener);
                HgActivity.startActivityWithThird(activity, 18, sdkUser.loginType);
            } else {
                Log.d(TAG, "quickLogin...else");
                Global.getInstance().noticeNoUiResult(-2, "");
            }
        }
    }
}
