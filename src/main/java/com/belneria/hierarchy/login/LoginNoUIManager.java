/*
 * Drives login, account binding and email account operations for an SDK without its own login
 * screen, and reports outcomes through Global or listener callbacks rather than return values.
 * Login paths resolve a ThirdChannel from an int type, run the platform login through
 * ThirdController, then confirm the result with the server through HttpClient. Outcomes go to
 * noticeLoginResult or noticeResultAndClose, which close the loading dialog when asked. Auto-login
 * first tries the last stored SdkUser of the channel. Bind and unbind store an OnResultListener in
 * Global before any request and answer through noticeBindResult. The email helpers answer through
 * Intents that carry state, msg and krd_data.
 */
package com.belneria.hierarchy.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.belneria.hierarchy.account.AccountTypeUtils;
import com.belneria.hierarchy.tracking.EventTracker;
import com.belneria.hierarchy.api.Api.ApiEndpoint;
import com.belneria.hierarchy.callback.DefaultResultCallback;
import com.belneria.hierarchy.callback.ResultCallback;
import com.belneria.hierarchy.email.VerifyCodeResponse;
import com.belneria.hierarchy.login2.ArgsChecker;
import com.belneria.hierarchy.login2.HttpClient;
import com.belneria.hierarchy.login2.StringUtils;
import com.belneria.hierarchy.model.BaseResponse;
import com.belneria.hierarchy.model.BindQueryResponse;
import com.belneria.hierarchy.model.EmailCodeResponse;
import com.belneria.hierarchy.model.UserInfo;
import com.belneria.hierarchy.session.SessionManager;
import com.ralsatec.global.OnResultListener;
import com.ralsatec.global.analyze.DataAnalyzeUtils;
import com.ralsatec.global.bean.SdkUser;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.listener.IStatusListener;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.ThirdController;
import com.ralsatec.global.third.domain.LoginResult;
import com.ralsatec.global.third.interfaces.OnLoginListener;
import com.ralsatec.global.ui.dialog.ProtocolNewDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.ConfigUtil;
import com.ralsatec.global.utils.ConstantUtils;
import com.ralsatec.global.utils.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginNoUIManager {

    /**
     * Prefixed tag for the android Log calls; getTag exposes it so Logger calls inside anonymous
     * callbacks can use it.
     */
    public static final String TAG = "hgsdk." + LoginNoUIManager.class.getName();

    public static String getTag() {
        return TAG;
    }

    /**
     * Starts interactive third-party login by int type and, unlike loginByType, never tries the
     * stored user first. An unsupported type is passed to ArgsChecker.check with false and then
     * returns, so no login result is reported on that path.
     */
    public static void thirdLoginByType(final Activity activity, int userType) {
        final ThirdChannel channel = ThirdChannel.create(userType);
        if (channel == null) {
            ArgsChecker.check(channel != null, "userType is not support!");
            return;
        }
        startThirdLogin(activity, channel);
    }

    /**
     * Reports a login outcome to the no-UI listener through Global.noticeNoUiResult. The report is
     * deferred only when state is 0 and the stored UserInfo says an agreement is needed: a
     * ProtocolNewDialog is shown and its callback makes the report. shouldNotifyLoading decides
     * whether the loading dialog is dismissed afterwards.
     */
    public static void noticeLoginResult(final Activity activity, final int state, final String msg, final boolean shouldNotifyLoading) {
        try {
            UserInfo loginResult = Global.getInstance().getLoginResult();
            // needsAgreement is called on whatever getAgreement returns, so if that throws, the
            // catch below reports the state directly instead.
            if (loginResult != null && loginResult.getAgreement().needsAgreement() && state == 0) {
                Log.d(TAG, "noticeLoginResult...show protocol: " + state + " " + msg);
                DialogManager.showDialog(activity, ProtocolNewDialog.class,
                        DialogManager.newParams()
                                .put("key_overlay", true)
                                .put("protocol_items", loginResult.getAgreement())
                                .put("k_callback", new IStatusListener() {
                                    @Override
                                    public void onSuccess() {
                                        Log.d(TAG, "noticeLoginResult..protocol..success:" + state + " " + msg);
                                        // state is always 0 whenever this dialog is shown, so
                                        // accepting reports success, while refusing below turns
                                        // the same login into -2 with the refusal reason.
                                        Global.getInstance().noticeNoUiResult(state, msg);
                                        hideLoadingDialog(activity, shouldNotifyLoading);
                                    }

                                    @Override
                                    public void onFailed(String reason) {
                                        Log.d(TAG, "noticeLoginResult..protocol..refuse: " + reason);
                                        Global.getInstance().noticeNoUiResult(-2, reason);
                                        hideLoadingDialog(activity, shouldNotifyLoading);
                                    }
                                }));
            } else {
                Log.d(TAG, "noticeLoginResult...no protocol show: " + state + " " + msg);
                Global.getInstance().noticeNoUiResult(state, msg);
                dismissLoadingDialog(activity, shouldNotifyLoading);
            }
        } catch (Throwable e) {
            Log.d(TAG, "noticeLoginResult: " + e.getMessage());
            Global.getInstance().noticeNoUiResult(state, msg);
            dismissLoadingDialog(activity, shouldNotifyLoading);
        }
    }

    /**
     * Interactive login for a clicked login type. It reports through noticeResultAndClose, which
     * always asks to dismiss the loading dialog and skips the agreement dialog. Analytics calls
     * here pass "1" as the second argument where the other login paths pass "0".
     */
    public static void startLoginByTypeInternal(final Activity activity, int clickedLoginType) {
        final ThirdChannel channel = ThirdChannel.create(clickedLoginType);
        if (channel == null) {
            noticeResultAndClose(activity, -2, "userType is not support!");
            return;
        }
        // Set before the platform login starts, so the clicked type stays recorded even when that
        // login is cancelled or fails.
        ConstantUtils.sClickedLoginType = clickedLoginType;
        DataAnalyzeUtils.chooseLoginType(activity, "1", channel.getTag(), "0");
        ThirdController.loginThird(activity, channel, new OnLoginListener() {
            @Override
            public void onLoginCancel(ThirdChannel thirdChannel) {
                DataAnalyzeUtils.loginCallBack(activity, "1", thirdChannel.getTag(), "0", "0", "cancel");
                noticeResultAndClose(activity, -1, "");
            }

            @Override
            public void onLoginFailed(ThirdChannel thirdChannel, String err) {
                DataAnalyzeUtils.loginCallBack(activity, "1", thirdChannel.getTag(), "0", "0", err);
                noticeResultAndClose(activity, -2, err);
            }

            @Override
            public void onLoginSucceed(ThirdChannel thirdChannel, LoginResult result) {
                handleThirdLogin(activity, thirdChannel, result);
            }
        });
    }

    /**
     * Confirms a successful platform login. Email results already carry a UserInfo under the
     * login_result extra, so they go straight to completeLogin. Every other channel is sent to
     * THIRD_LOGIN with its access token, open ID and extras as JSON, and finishLogin runs on
     * success. Unlike startThirdLogin, there is no session clear and no registration check before
     * the request.
     */
    public static void handleThirdLogin(final Activity activity, final ThirdChannel channel, final LoginResult result) {
        DataAnalyzeUtils.loginCallBack(activity, "0", channel.getTag(), "0", "1", "success");
        if (channel == ThirdChannel.EMAIL_LOGIN) {
            Logger.d("email login not need third check");
            // The cast expects a UserInfo under login_result; a value of any other type throws
            // ClassCastException here.
            final UserInfo info = (UserInfo) result.getExtra("login_result");
            DataAnalyzeUtils.track(activity, "g_l_callcheck");
            completeLogin(activity, info, channel);
        } else {
            final String extraJson = LoginFlow.extraToJson(result);
            DataAnalyzeUtils.track(activity, "g_l_callcheck");
            HttpClient.request(activity, ApiEndpoint.THIRD_LOGIN.getUrl(),
                    LoginFlow.buildThirdLoginParams(channel.getValueInt(), result.getAccessToken(), result.getOpenId(), extraJson),
                    new ResultCallback<UserInfo>() {
                        @Override
                        public UserInfo getResponseResultObject() {
                            // The response object is seeded from the platform result, channel
                            // value and extra JSON, the same way CheckRegRetryCallback builds its
                            // own.
                            return LoginFlow.createLoginResult(result, channel.getValueInt(), extraJson);
                        }

                        @Override
                        public void onSuccess(UserInfo info, boolean isFromCache) {
                            DataAnalyzeUtils.loginCheckCallBack(activity, "0", channel.getTag(), "0", "1", "success");
                            finishLogin(activity, info, channel);
                        }

                        @Override
                        public void onFailure(int statusCode, String err) {
                            DataAnalyzeUtils.loginCheckCallBack(activity, "0", channel.getTag(), "0", "0", err);
                            noticeResultAndClose(activity, -2, err);
                        }
                    });
        }
    }

    /**
     * Stores the UserInfo in Global and saves its suid before reporting. It reports 3 when
     * isLogout is true, otherwise 0 together with a login-check analytics event. All reports go
     * through noticeResultAndClose, so the loading dialog is always asked to close.
     */
    public static void completeLogin(Activity activity, UserInfo info, ThirdChannel channel) {
        Global.getInstance().setLoginResult(info);
        // Fully qualified because the unqualified name LoginFlow in this class refers to the
        // same-package class, which has no part in saving the suid.
        com.belneria.hierarchy.login2.LoginFlow.saveLoginSuid(activity, info);
        if (info.isLogout()) {
            noticeResultAndClose(activity, 3, info.getMsg());
        } else {
            DataAnalyzeUtils.loginCheckCallBack(activity, "0", channel.getTag(), "0", "1", "success");
            noticeResultAndClose(activity, 0, info.getMsg());
        }
    }

    /**
     * Credential login that reports through noticeResultAndClose. extras needs two values for suid
     * or account password login and five for email login; fewer throws
     * ArrayIndexOutOfBoundsException. An unknown loginType starts nothing and reports nothing, and
     * a null Intent from the action is ignored.
     */
    public static void loginWithCredentials(Activity activity, int loginType, String... extras) {

        final OnResultListener listener = new OnResultListener() {

            @Override
            public void onResult(Intent data) {
                if (data != null) {
                    // A missing state extra defaults to 0 and is reported as success.
                    noticeResultAndClose(activity, data.getIntExtra("state", 0),
                            data.getStringExtra("msg"));
                }
            }
        };

        if (loginType == ThirdChannel.SUID_PSD_LOGIN.getValueInt()) {
            Log.d(TAG, "quickLogin...if suid");
            LoginActions.loginWithSuidPassword(activity, extras[0], extras[1], listener, false);
        } else if (loginType == ThirdChannel.ACCOUNT_PSD_LOGIN.getValueInt()) {
            Log.d(TAG, "startTouristLogin...if account");
            LoginActions.loginWithAccountPassword(activity, extras[0], extras[1], listener, false);
        } else if (loginType == ThirdChannel.EMAIL_LOGIN.getValueInt()) {
            Log.d(TAG, "startTouristLogin...if account");
            Logger.d("hz email login start.");

            // For email login the extras are, in order: emailWithPwd, email, password, code and
            // riskFlag.
            HashMap<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("emailWithPwd", extras[0]);
            paramsMap.put("email", extras[1]);
            paramsMap.put("password", extras[2]);
            paramsMap.put("code", extras[3]);
            paramsMap.put("riskFlag", extras[4]);
            paramsMap.put("emailPdRiskPass", "pass");

            // When emailWithPwd is "2", the fourth extra is also sent as emailToken, in addition
            // to being sent as code.
            if (TextUtils.equals(extras[0], "2")) {
                paramsMap.put("emailToken", extras[3]);
            }
            // When emailWithPwd is "0" and a password was given, the password is blanked and
            // loginAndSetPwd v2 is added. For example, extras {"0", email, "pw", "123", risk} send
            // password "" with code 123.
            if (TextUtils.equals(extras[0], "0") && !TextUtils.isEmpty(extras[2])) {
                paramsMap.put("password", "");
                paramsMap.put("loginAndSetPwd", "v2");
            }
            LoginActions.loginWithEmailMap(activity, paramsMap, listener);
        }

    }

    /**
     * Same dispatch as loginWithCredentials, but it reports through noticeLoginResult, so a
     * success may first show the agreement dialog. For email, extras[0] must parse as an int or
     * NumberFormatException is thrown; it is passed as the email login type, with extras[1] and
     * extras[2].
     */
    public static void quickLogin(Activity activity, int loginType, String... extras) {
        final OnResultListener listener = new OnResultListener() {

            @Override
            public void onResult(Intent data) {
                if (data != null) {
                    noticeLoginResult(activity, data.getIntExtra("state", 0),
                            data.getStringExtra("msg"), true);
                }
            }
        };

        if (loginType == ThirdChannel.SUID_PSD_LOGIN.getValueInt()) {
            Log.d(TAG, "quickLogin...if suid");
            LoginActions.loginWithSuidPassword(activity, extras[0], extras[1], listener, false);
        } else if (loginType == ThirdChannel.ACCOUNT_PSD_LOGIN.getValueInt()) {
            Log.d(TAG, "startTouristLogin...if account");
            LoginActions.loginWithAccountPassword(activity, extras[0], extras[1], listener, false);
        } else if (loginType == ThirdChannel.EMAIL_LOGIN.getValueInt()) {
            Log.d(TAG, "startTouristLogin...if account");
            LoginActions.loginWithEmailType(activity, null, Integer.parseInt(extras[0]), extras[1],
                    extras[2], listener, false);
        }

    }

    /**
     * Login by int type that only starts interactive login when tryThirdAutoLogin returns false.
     * An unsupported type is handed to ArgsChecker and nothing is reported.
     */
    public static void loginByType(final Activity activity, int type) {
        ThirdChannel channel = ThirdChannel.create(type);
        if (channel == null) {
            ArgsChecker.check(channel != null, "userType is not support!");
            return;
        }

        if (tryThirdAutoLogin(activity, channel)) {
            return;
        }
        startThirdLogin(activity, channel);
    }

    /**
     * Auto-login that never falls back to interactive login. An unknown type, no stored user, an empty
     * token, an OPPO channel or a failed server check all report -2 and close the loading dialog.
     */
    public static void tryThirdAutoLoginV2(final Activity activity, int type) {
        final ThirdChannel channel = ThirdChannel.create(type);
        if (channel == null || channel.getValueInt() == ThirdChannel.OPPO_LOGIN.getValueInt()) {
            noticeResultAndClose(activity, -2, "");
            return;
        }
        // Fully qualified because the same-package LoginFlow, used below to build the request, is
        // a different class.
        final SdkUser sdkUser = com.belneria.hierarchy.login2.LoginFlow.getLastUserOfType(activity, channel.getValueInt());
        if (sdkUser == null) {
            Logger.d("thirdAutoLoginV2 sdkUser is null");
            noticeResultAndClose(activity, -2, "");
            return;
        }

        final String token = sdkUser.thirdToken;
        final String openId = sdkUser.openid;
        final String extra = sdkUser.extra;

        if (StringUtils.isEmpty(token)) {
            noticeResultAndClose(activity, -2, "");
            return;
        }

        // The prebuilt UserInfo, holding the stored token, open ID and extra, is what
        // getResponseResultObject hands to HttpClient instead of an empty object.
        final UserInfo loginInfo = LoginFlow.buildLoginResult(channel.getValueInt(), token, openId, extra, "");
        DataAnalyzeUtils.chooseLoginType(activity, "0", channel.getTag(), "0");
        HttpClient.request(activity, ApiEndpoint.THIRD_LOGIN.getUrl(),
                LoginFlow.buildThirdLoginParams(channel.getValueInt(), token, openId, extra),
                new ResultCallback<UserInfo>() {
                    @Override
                    public UserInfo getResponseResultObject() {
                        return loginInfo;
                    }

                    @Override
                    public void onSuccess(UserInfo userInfo, boolean isFromCache) {
                        Logger.d("thirdAutoLoginV2 login success ..");
                        finishLogin(activity, userInfo, channel);
                    }

                    @Override
                    public void onFailure(int statusCode, String err) {
                        Log.d(TAG, "thirdAutoLoginV2 failed  statusCode:" + statusCode + ";err:" + err);
                        noticeResultAndClose(activity, -2, err);
                    }
                });
    }

    /**
     * Thin wrapper over completeLogin; both auto-login variants and the non-email branch of
     * handleThirdLogin end here on server success.
     */
    public static void finishLogin(Activity activity, UserInfo info, ThirdChannel channel) {
        completeLogin(activity, info, channel);
    }

    /**
     * Returns true when it has taken over the login, in which case a result or an interactive
     * fallback will follow from a callback. Returns false when the caller must start interactive
     * login itself: for the OPPO channel, when no user is stored, or when a non-email user has an
     * empty thirdToken.
     */
    public static boolean tryThirdAutoLogin(final Activity activity, final ThirdChannel channel) {
        if (channel.getValueInt() == ThirdChannel.OPPO_LOGIN.getValueInt()) {
            return false;
        }

        final SdkUser sdkUser = com.belneria.hierarchy.login2.LoginFlow.getLastUserOfType(activity, channel.getValueInt());
        if (sdkUser == null) {
            Logger.d("thirdAutoLogin sdkUser is null");
            return false;
        }

        // Email users are replayed with their stored credentials: type 1 with the password when
        // one is stored, otherwise type 2 with the stored email token. A -2 result starts
        // interactive login for the channel; any other state is reported.
        if (channel.getValueInt() == ThirdChannel.EMAIL_LOGIN.getValueInt()) {
            DataAnalyzeUtils.chooseLoginType(activity, "0", channel.getTag(), "0");
            final OnResultListener onResultListener = new OnResultListener() {
                @Override
                public void onResult(Intent data) {
                    if (data != null) {
                        // A null Intent is ignored, so neither a report nor a fallback happens in
                        // that case.
                        if (data.getIntExtra("state", 0) == -2) {
                            startThirdLogin(activity, channel);
                        } else {
                            noticeLoginResult(activity, data.getIntExtra("state", 0),
                                    data.getStringExtra("msg"), true);
                        }
                    }
                }
            };
            LoginActions.loginWithEmailType(activity, null, (TextUtils.isEmpty(sdkUser.password) ? 2 : 1),
                    sdkUser.loginName, (!TextUtils.isEmpty(sdkUser.password) ? sdkUser.password : sdkUser.emailToken),
                    onResultListener, false);
            // Returns true at once; the outcome arrives later through onResultListener.
            return true;
        }

        final String token = sdkUser.thirdToken;
        final String openId = sdkUser.openid;
        final String extra = sdkUser.extra;

        if (StringUtils.isEmpty(token)) {
            return false;
        }

        final UserInfo loginInfo = LoginFlow.buildLoginResult(channel.getValueInt(), token, openId, extra, "");
        DataAnalyzeUtils.chooseLoginType(activity, "0", channel.getTag(), "0");
        HttpClient.request(activity, ApiEndpoint.THIRD_LOGIN.getUrl(),
                LoginFlow.buildThirdLoginParams(channel.getValueInt(), token, openId, extra),
                new ResultCallback<UserInfo>() {
                    @Override
                    public UserInfo getResponseResultObject() {
                        return loginInfo;
                    }

                    @Override
                    public void onSuccess(UserInfo info, boolean isFromCache) {
                        finishLogin(activity, info, channel);
                    }

                    @Override
                    public void onFailure(int statusCode, String err) {
                        // Unlike the V2 variant, a failed server check is not reported;
                        // interactive login for the same channel starts instead, so the listener
                        // hears only the result of that login.
                        Log.d(TAG, "thirdAutoLogin failed start third login");
                        startThirdLogin(activity, channel);
                    }
                });
        return true;
    }


    /**
     * Interactive platform login with per-channel handling of success. Cancel reports -1 with a
     * null message. Failure reports -2, clearing the stored token first for channel value 8. On
     * success the session is cleared for every channel. Tourist and email results are then taken
     * from their login_result extra, while every other channel goes through the server
     * registration check.
     */
    public static void startThirdLogin(final Activity activity, final ThirdChannel channel) {
        DataAnalyzeUtils.callChooseLoginType(activity, "0", channel.getTag(), "0");
        ThirdController.loginThird(activity, channel, new OnLoginListener() {
            @Override
            public void onLoginCancel(ThirdChannel thirdChannel) {
                DataAnalyzeUtils.loginCallBack(activity, "0", thirdChannel.getTag(), "0", "0", "cancel");
                noticeLoginResult(activity, -1, null, true);
            }

            @Override
            public void onLoginFailed(ThirdChannel thirdChannel, String err) {
                DataAnalyzeUtils.loginCallBack(activity, "0", thirdChannel.getTag(), "0", "0", err);
                if (thirdChannel.getValueInt() == 8) ConfigUtil.clearLineToken(activity, Global.getInstance().getGameId());
                noticeLoginResult(activity, -2, err, true);
            }

            @Override
            public void onLoginSucceed(ThirdChannel thirdChannel, LoginResult result) {
                DataAnalyzeUtils.loginCallBack(activity, "0", thirdChannel.getTag(), "0", "1", "success");

                SessionManager.getInstance(activity).clear();
                if (thirdChannel == ThirdChannel.TOURIST) {
                    UserInfo info = (UserInfo) result.getExtra("login_result");
                    // A tourist result with code 1 is reported as -2 with its message and is never
                    // stored in Global.
                    if (info.getCode() == 1) {
                        noticeLoginResult(activity, -2, info.getMsg(), true);
                        return;
                    }
                    Global.getInstance().setLoginResult(info);
                    if (info.isLogout()) {
                        noticeLoginResult(activity, 3, info.getMsg(), true);
                    } else {
                        DataAnalyzeUtils.track(activity, "g_l_callcheck");
                        final String suid = info.getSuid();
                        // Only a tourist login that is not logged out saves its suid under the
                        // game id and tags the info with the channel's value.
                        ConfigUtil.saveConfigInfo(activity, Global.getInstance().getGameId(), suid);
                        info.setUserType(thirdChannel.getValueInt());
                        DataAnalyzeUtils.loginCheckCallBack(activity, "0", thirdChannel.getTag(), "0", "1", "success");
                        noticeLoginResult(activity, 0, info.getMsg(), true);
                    }
                } else if (thirdChannel == ThirdChannel.EMAIL_LOGIN) {
                    Logger.d("email login not need third check");
                    UserInfo userInfo = (UserInfo) result.getExtra("login_result");
                    Global.getInstance().setLoginResult(userInfo);
                    if (userInfo.isLogout()) {
                        noticeLoginResult(activity, 3, userInfo.getMsg(), true);
                    } else {
                        DataAnalyzeUtils.track(activity, "g_l_callcheck");
                        DataAnalyzeUtils.loginCheckCallBack(activity, "0", thirdChannel.getTag(), "0", "1", "success");
                        noticeLoginResult(activity, 0, userInfo.getMsg(), true);
                    }
                } else {
                    checkAccountRegistration(activity, thirdChannel, result);
                }
            }
        });
    }

    public static void checkAccountRegistration(Activity activity, ThirdChannel channel, LoginResult result) {
        requestRegCheck(activity, channel, result);
    }

    /**
     * Sends the same parameters that THIRD_LOGIN takes to CHECK_REG. CheckRegCallback keeps the
     * result, channel and extra JSON so a registered account can reuse them for THIRD_LOGIN
     * without rebuilding the JSON.
     */
    public static void requestRegCheck(Activity activity, final ThirdChannel channel, final LoginResult result) {
        String extraJson = LoginFlow.extraToJson(result);
        HashMap<String, Object> paramsMap = LoginFlow.buildThirdLoginParams(channel.getValueInt(), result.getAccessToken(), result.getOpenId(), extraJson);
        DataAnalyzeUtils.track(activity, "g_l_callcheck");
        HttpClient.request(activity, ApiEndpoint.CHECK_REG.getUrl(), paramsMap, new CheckRegCallback(result, activity, channel, extraJson));
    }

    /**
     * Binds an email to the current account. The listener is stored in Global before validation,
     * so both the empty-parameter error and the server result reach it through noticeBindResult; a
     * null listener returns silently. The code travels as the LoginResult access token, and the
     * email and password as extras, which bindLogic sends as cToken and inside the extra JSON.
     */
    public static void bindAccountWithEmail(final Activity activity, String email, String pwd, String code, final OnResultListener onResultListener) {
        if (onResultListener == null) return;

        Global.getInstance().setOnBindListener(onResultListener);

        Logger.d("LoginNoUIManager bindAccountWithEmail email:" + email + ";pwd:***;token:***");

        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(pwd) || TextUtils.isEmpty(code)) {
            Global.getInstance().noticeBindResult(-2, "params is empty",
                    ThirdChannel.EMAIL_LOGIN.getValueInt());
            return;
        }

        ThirdChannel channel = ThirdChannel.EMAIL_LOGIN;

        LoginResult loginResult = new LoginResult(channel);
        loginResult.setAccessToken(code);
        loginResult.putExtra("email", email);
        loginResult.putExtra("password", pwd);

        bindLogic(activity, channel, loginResult);
    }

    /**
     * Runs the platform login for the given type and, on success, binds that platform account to
     * the current login. Cancel reports -1 and failure reports -2; all three early or failed
     * reports carry the raw int type rather than a channel value.
     */
    public static void bindAccountWithThird(final Activity activity, final int thirdType, final OnResultListener onResultListener) {
        if (onResultListener == null) return;
        Global.getInstance().setOnBindListener(onResultListener);

        Logger.d("LoginNoUIManager bindAccountWithThird type:" + thirdType);

        final ThirdChannel channel = ThirdChannel.create(thirdType);

        if (channel == null) {
            Global.getInstance().noticeBindResult(-2,
                    "type not support", thirdType);
            return;
        }

        ThirdController.loginThird(activity, channel, new OnLoginListener() {

            @Override
            public void onLoginSucceed(ThirdChannel thirdChannel, LoginResult result) {
                Logger.d("LoginNoUIManager bindAccountWithThird onLoginSucceed ");
                bindWithLoginResult(activity, thirdChannel, result);

            }

            @Override
            public void onLoginCancel(ThirdChannel thirdChannel) {
                Logger.d("LoginNoUIManager bindAccountWithThird onLoginCancel ");
                Global.getInstance().noticeBindResult(-1, null, thirdType);
            }

            @Override
            public void onLoginFailed(ThirdChannel thirdChannel, String err) {
                Logger.d("LoginNoUIManager bindAccountWithThird onLoginFailed err:" + err);
                Global.getInstance().noticeBindResult(-2, err, thirdType);
            }
        });
    }

    /**
     * Needs a non-null activity and listener, otherwise it returns without reporting. The unbind
     * switch is checked only after the listener is stored, so a refusal still reaches it. The
     * platform login is run again to get the token and open ID that are sent with the unbind.
     */
    public static void unbindAccountWithThird(final Activity activity, final int thirdType, final OnResultListener onResultListener) {
        if (activity == null || onResultListener == null) {
            return;
        }
        Global.getInstance().setOnBindListener(onResultListener);

        if (!Global.getInstance().isEnableUnbind()) {
            Logger.d("LoginNoUIManager unbindAccountWithThird 中台解绑开关为开启！！！无法解绑");
            Global.getInstance().noticeBindResult(-2,
                    "unbind not support,switch is off!", thirdType);
            return;
        }

        Logger.d("LoginNoUIManager unbindAccountWithThird type:" + thirdType);

        final ThirdChannel channel = ThirdChannel.create(thirdType);
        if (channel == null) {
            Logger.d("LoginNoUIManager unbindAccountWithThird type not support");
            Global.getInstance().noticeBindResult(-2,
                    "type not support", thirdType);
            return;
        }

        ThirdController.loginThird(activity, channel, new OnLoginListener() {
            @Override
            public void onLoginSucceed(ThirdChannel thirdChannel, LoginResult result) {
                Logger.d("LoginNoUIManager unbindAccountWithThird onLoginSucceed ");

                unbindWithLoginResult(activity, thirdChannel, result);

            }

            @Override
            public void onLoginCancel(ThirdChannel thirdChannel) {
                Logger.d("LoginNoUIManager unbindAccountWithThird onLoginCancel ");
                Global.getInstance().noticeBindResult(-1, null, thirdType);
            }

            @Override
            public void onLoginFailed(ThirdChannel thirdChannel, String err) {
                Logger.d("LoginNoUIManager unbindAccountWithThird onLoginFailed err:" + err);
                Global.getInstance().noticeBindResult(-2, err, thirdType);
            }
        });

    }

    public static void bindWithLoginResult(Activity activity, ThirdChannel channel, LoginResult loginResult) {
        bindLogic(activity, channel, loginResult);
    }

    public static void unbindWithLoginResult(Activity activity, ThirdChannel channel, LoginResult loginResult) {
        unbindLogic(activity, channel, loginResult);
    }

    /**
     * Copies each LoginResult extra into a JSON object, dropping only entries that JSONObject.put
     * rejects, and sends it with the current login's access token plus the new account's token and
     * open ID. Precondition: Global must hold a login result, because its access token is read
     * directly.
     */
    public static void bindLogic(final Activity activity, final ThirdChannel channel, final LoginResult loginResult) {
        Logger.d("LoginNoUIManager bindLogic start..");
        JSONObject extra = new JSONObject();
        for (Map.Entry<String, Object> entry : loginResult.getExtra().entrySet()) {
            try {
                extra.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("userType", channel.getValueInt());
        params.put("accessToken", Global.getInstance().getLoginResult().getAccessToken());
        params.put("cToken", loginResult.getAccessToken());
        params.put("cUid", loginResult.getOpenId());
        params.put("extra", extra.toString());
        params.put("bindApiVersion", "v2");

        HttpClient.request(
                activity,
                ApiEndpoint.THIRD_BIND.getUrl(),
                params,
                new ResultCallback<UserInfo>() {

                    @Override
                    public UserInfo getResponseResultObject() {
                        return new UserInfo();
                    }

                    @Override
                    public void onSuccess(UserInfo info, boolean isFromCache) {
                        Logger.d("LoginNoUIManager bindLogic onSuccess ");

                        // The stored login is updated, and the old config and tourist cache are
                        // cleared, before noticeBindResult(0). A listener that reads Global on
                        // success therefore already sees the bound account.
                        CommonUtils.emailSpecial(activity, channel, info, loginResult);
                        info.setLoginResult(loginResult);
                        Global.getInstance().updateLoginResult(info, extra.toString());
                        ConfigUtil.clear(activity, Global.getInstance().getGameId());
                        CommonUtils.removeTouristCacheAfterBind(activity, info.getSuid());
                        Global.getInstance().updateLoginUserCache();
                        ConstantUtils.sClickedLoginType = channel.getValueInt();
                        Global.getInstance().noticeBindResult(0, info.getMsg(),
                                channel.getValueInt());
                    }

                    @Override
                    public void onFailure(int statusCode, String err) {
                        Logger.d("LoginNoUIManager bindLogic onFailure statusCode:" + statusCode + ";err:"
                                + err);
                        Global.getInstance().noticeBindResult(-2, err,
                                channel.getValueInt());
                    }
                });

    }

    /**
     * Builds the same parameters as bindLogic except bindApiVersion and posts them to
     * THIRD_UNBIND. On success it only reports 0 and changes no stored login state. It has the
     * same precondition that Global holds a login result.
     */
    public static void unbindLogic(Activity activity, final ThirdChannel channel, final LoginResult loginResult) {
        Logger.d("LoginNoUIManager unbindLogic start..");
        JSONObject extra = new JSONObject();
        for (Map.Entry<String, Object> entry : loginResult.getExtra().entrySet()) {
            try {
                extra.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("userType", channel.getValueInt());
        params.put("accessToken", Global.getInstance().getLoginResult().getAccessToken());
        params.put("cToken", loginResult.getAccessToken());
        params.put("cUid", loginResult.getOpenId());
        params.put("extra", extra.toString());

        HttpClient.request(activity, ApiEndpoint.THIRD_UNBIND.getUrl(), params,
                new ResultCallback<UserInfo>() {

                    @Override
                    public UserInfo getResponseResultObject() {
                        return new UserInfo();
                    }

                    @Override
                    public void onSuccess(UserInfo info, boolean isFromCache) {
                        Logger.d("LoginNoUIManager unbindLogic onSuccess ");
                        Global.getInstance().noticeBindResult(0, info.getMsg(),
                                channel.getValueInt());

                    }

                    @Override
                    public void onFailure(int statusCode, String err) {
                        Logger.d("LoginNoUIManager unbindLogic onFailed statusCode:"
                                + statusCode + ";err:" + err);
                        Global.getInstance().noticeBindResult(-2, err,
                                channel.getValueInt());
                    }
                });
    }

    /**
     * Sets or changes the email password using a verify token; a null listener returns before any
     * request. pwdAddOrUpdate is 1 only when the user type has neither a password nor an email
     * password set. For example, a type with an email password already set sends 0. On success the
     * history password is updated before the listener is told.
     */
    public static void resetEmailPassword(final Activity activity, String email, final String password, String token,
                                          int userType, final IStatusListener statusListener) {
        if (statusListener == null) return;
        Logger.d("LoginNoUIManager resetEmailPassword email:" + email + ";pwd:***;token:***");
        HashMap<String, Object> params = new HashMap<>();
        params.put("email", email);
        params.put("password", password);
        params.put("verifyToken", token);
        int pwdAddOrUpdate = !AccountTypeUtils.isPasswordSet(userType) && !AccountTypeUtils.isEmailPasswordSet(userType) ? 1 : 0;
        params.put("pwdAddOrUpdate", pwdAddOrUpdate);
        UserInfo userInfo = Global.getInstance().getLoginResult();
        // Without a stored login, no accessToken key is sent at all, unlike changeBindEmail, which
        // sends an empty one.
        if (userInfo != null) {
            params.put("accessToken", userInfo.getAccessToken());
        }
        HttpClient.request(activity, ApiEndpoint.EMAIL_RESET_PWD.getUrl(), params,
                new DefaultResultCallback<BaseResponse>(BaseResponse.class) {

                    @Override
                    public void onSuccess(BaseResponse result, boolean isCache) {
                        Logger.d("email reset password onSuccess...result.code:" + result.getCode() + "..result.msg:" + result.getMsg());
                        LoginActions.updateHistoryPassword(activity, password);
                        statusListener.onSuccess();
                    }

                    @Override
                    public void onFailure(int statusCode, String err) {
                        EventTracker.track(activity, "g_email_bind_code_failed", "msg", err, "code", statusCode);
                        Logger.d("email reset password...onFailure...statusCode:" + statusCode + "..err:" + err);
                        statusListener.onFailed(err);
                    }
                });
    }

    /**
     * Any empty argument answers -2 at once, with the code masked in the log. On success Global
     * records the new email together with the email token from the response before the listener
     * gets 0. The listener may be null, because invokeCallback then only logs.
     */
    public static void changeBindEmail(final Activity activity, String oldEmail, String newEmail, String code, final OnResultListener onResultListener) {
        if (TextUtils.isEmpty(oldEmail) || TextUtils.isEmpty(newEmail) || TextUtils.isEmpty(code)) {
            Logger.d("changeBindEmail got empty param" + "..oldEmail:" + oldEmail + ",newEmail:" + newEmail + ",code:" + (TextUtils.isEmpty(code) ? "" : "***"));
            invokeCallback(onResultListener, -2, "got empty param", "");
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("oldEmail", oldEmail);
        params.put("newEmail", newEmail);
        params.put("code", code);

        UserInfo userInfo = Global.getInstance().getLoginResult();
        if (userInfo != null) {
            params.put("accessToken", userInfo.getAccessToken());
        } else {
            params.put("accessToken", "");
        }

        HttpClient.request(activity, ApiEndpoint.EMAIL_NEW_VERIFY_CODE.getUrl(), params,
                new DefaultResultCallback<EmailCodeResponse>(EmailCodeResponse.class) {

                    @Override
                    public void onSuccess(EmailCodeResponse result, boolean isCache) {
                        Logger.d(LoginNoUIManager.getTag(), "changeBindEmail..onSuccess...result.code:" + result.getCode() + "..result.msg:" + result.getMsg());
                        Global.getInstance().updateNewEmail(activity, oldEmail, newEmail, result.getEmailToken());
                        invokeCallback(onResultListener, 0, "", "");
                    }

                    @Override
                    public void onFailure(int statusCode, String err) {
                        Logger.d(LoginNoUIManager.getTag(), "changeBindEmail..onFailure...statusCode:" + statusCode + "..err:" + err);
                        invokeCallback(onResultListener, -2, err, "");
                    }
                });
    }

    /**
     * Unbinds the email through unbindLogic, using the verify token as the access token and the
     * email as the open ID, so the server receives them as cToken and cUid. The listener is stored
     * first, so the empty-parameter error also reaches it.
     */
    public static void unbindAccountWithEmail(final Activity activity, String email, String verifyToken, final OnResultListener onResultListener) {
        if (onResultListener == null) return;

        Global.getInstance().setOnBindListener(onResultListener);

        Logger.d("LoginNoUIManager unbindAccountWithEmail email:" + email + ";token:***");

        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(verifyToken)) {
            Global.getInstance().noticeBindResult(-2, "params is empty",
                    ThirdChannel.EMAIL_LOGIN.getValueInt());
            return;
        }

        ThirdChannel channel = ThirdChannel.EMAIL_LOGIN;

        LoginResult loginResult = new LoginResult(channel);
        loginResult.setAccessToken(verifyToken);
        loginResult.setOpenId(email);

        unbindLogic(activity, channel, loginResult);
    }

    /**
     * Alias of dismissLoadingDialog, called from the agreement dialog callbacks.
     */
    public static void hideLoadingDialog(Activity activity, boolean shouldNotifyLoading) {
        dismissLoadingDialog(activity, shouldNotifyLoading);
    }

    /**
     * Dismisses through DialogManager only when the flag is true; false leaves the loading dialog
     * open for the caller to handle.
     */
    public static void dismissLoadingDialog(Activity activity, boolean isAutoCancel) {
        if (isAutoCancel) DialogManager.dismiss(activity);
    }

    /**
     * Reports a state without the agreement step of noticeLoginResult and always asks to dismiss
     * the loading dialog. Any Throwable is swallowed, so reporting never throws back into a
     * network or login callback.
     */
    public static void noticeResultAndClose(Activity activity, int state, String msg) {
        try {
            Global.getInstance().noticeNoUiResult(state, msg);
            dismissLoadingDialog(activity, true);
        } catch (Throwable e) {
        }
    }

    /**
     * Packs the result into an Intent with the extras state, msg and krd_data, the keys that
     * listeners built in this class read back. A null callback is only logged.
     */
    public static void invokeCallback(OnResultListener callback, int state, String msg, String data) {
        Logger.d("LoginNoUIManager callbackInvoker ...status:" + state + ";msg:" + msg + ";data:" + data);
        if (callback == null) {
            Logger.d("LoginNoUIManager callbackInvoker ...onResultListener is null.");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("state", state);
        intent.putExtra("msg", msg);
        intent.putExtra("krd_data", data);

        callback.onResult(intent);
    }

    /**
     * A successful transport can still fail: only response code 0 passes the verify token back in
     * krd_data, and any other code reports -2 with the server message. A null listener returns
     * silently, and an empty email or code reports -2 with an empty message and sends no request.
     */
    public static void verifyEmailAndCode(Activity activity, String email, String code, final OnResultListener listener) {
        if (listener == null) {
            Logger.d("verifyEmailAndCode  listener is null.");
            return;
        }
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(code)) {
            Logger.d("verifyEmailAndCode email is empty or code is empty!");
            invokeCallback(listener, -2, "", "");
            return;
        }

        Logger.d("LoginNoUIManager verifyEmailAndCode .email:" + email + ";code:***");

        HashMap<String, Object> params = new HashMap<>();
        params.put("email", email);
        params.put("code", code);
        HttpClient.request(activity, ApiEndpoint.EMAIL_VERIFY_CODE.getUrl(), params, new DefaultResultCallback<VerifyCodeResponse>(VerifyCodeResponse.class) {

            @Override
            public void onSuccess(VerifyCodeResponse result, boolean isCache) {
                Logger.d("verifyEmail..onSuccess...result.code:" + result.getCode() + "..result.msg:" + result.getMsg());
                if (result.getCode() == 0) {
                    String verifyToken = result.getVerifyToken();
                    invokeCallback(listener, 0, "", verifyToken);
                } else {
                    Logger.d(LoginNoUIManager.getTag(), "verifyEmail..onFailure...statusCode:" + result.getCode() + "..msg:" + result.getMsg());
                    invokeCallback(listener, -2, result.getMsg(), "");
                }
            }

            @Override
            public void onFailure(int statusCode, String err) {
                Logger.d(LoginNoUIManager.getTag(), "verifyEmail..onFailure...statusCode:" + statusCode + "..err:" + err);
                invokeCallback(listener, -2, err, "");
            }
        });
    }

    /**
     * Needs a stored login for its access token; without one it answers -2 with "not login". On
     * success the response's bind data is passed back as krd_data for the caller to read, and a
     * null listener returns before anything is sent.
     */
    public static void queryAccountBindStatus(final Activity activity, final OnResultListener onResultListener) {
        if (onResultListener == null) return;
        Logger.d("LoginNoUIManager queryAccountBindStatus ...");
        UserInfo userInfo = Global.getInstance().getLoginResult();
        if (userInfo == null) {
            Logger.d("LoginNoUIManager login result is null .");
            invokeCallback(onResultListener, -2, "not login", "");
            return;
        }
        Logger.d("LoginNoUIManager queryAccountBindStatus start .");
        HashMap<String, Object> params = new HashMap<>();
        params.put("accessToken", userInfo.getAccessToken());
        HttpClient.request(activity, ApiEndpoint.QUERY_BIND.getUrl(), params, new ResultCallback<BindQueryResponse>() {

            @Override
            public BindQueryResponse getResponseResultObject() {
                return new BindQueryResponse();
            }

            @Override
            public void onSuccess(BindQueryResponse result, boolean isFromCache) {
                Logger.d("LoginNoUIManager queryAccountBindStatus onSuccess data:" + result.getBindData());

                invokeCallback(onResultListener, 0, "", result.getBindData());

            }

            @Override
            public void onFailure(int statusCode, String err) {
                Logger.d("LoginNoUIManager queryAccountBindStatus on fail statusCode:" + statusCode + ";err:"
                        + err);
                invokeCallback(onResultListener, -2, err, "");
            }
        });
    }
}
