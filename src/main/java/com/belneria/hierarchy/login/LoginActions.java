/*
 * Turns the server's login responses into a saved login state and a result delivered to an
 * OnResultListener. Each login entry point builds a parameter map and sends it through
 * HttpClient.request. On success it goes either straight to completeLogin or through a risk-code
 * dispatcher, which may open an email-code dialog or report a status instead. Each path that
 * accepts a response ends in saveLoginAndNotify, which writes the response into Global and
 * LoginFlow before calling the listener; setPassword later reads the access token back from
 * Global. Request failures in the login methods report state -2 to the listener and send a failed
 * analytics login callback.
 */
package com.belneria.hierarchy.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belneria.hierarchy.account.AccountTypeUtils;
import com.belneria.hierarchy.api.Api;
import com.belneria.hierarchy.callback.DefaultResultCallback;
import com.belneria.hierarchy.callback.ResultCallback;
import com.belneria.hierarchy.login2.HttpClient;
import com.belneria.hierarchy.login2.LoginFlow;
import com.belneria.hierarchy.login2.LoginThrottle;
import com.belneria.hierarchy.login2.SharedUtils;
import com.belneria.hierarchy.message.ErrorMessage;
import com.belneria.hierarchy.model.BaseResponse;
import com.belneria.hierarchy.model.UserInfo;
import com.ralsatec.global.OnResultListener;
import com.ralsatec.global.analyze.DataAnalyzeUtils;
import com.ralsatec.global.bean.SdkUser;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.domain.LoginResult;
import com.ralsatec.global.third.interfaces.OnLoginListener;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.ui.dialog.newui.InputEmailCodeDialog;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.ConfigUtil;
import com.ralsatec.global.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 全局登录与密码动作工具类，负责账号登录、邮箱登录及登陆态持久化处理逻辑管理。
 * 提供账号密码、Token、邮箱验证码等多种登录方式的统一入口，
 * 并在登录成功后统一保存登录态、通知回调并上报数据分析事件。
 *
 */
public class LoginActions {

    // 保存登录态并通知回调
    public static void completeLogin(
            Context context,
            UserInfo userInfo,
            int userType,
            String loginNameIfNeeded,
            String usernameForStorage,
            String pwdForHistory,
            OnResultListener listener) {
        // Thin delegate used by the account, SUID and email login callbacks. loginNameIfNeeded is
        // passed on as the analytics channel tag, and usernameForStorage and pwdForHistory become
        // the username and password stored on the response.
        saveLoginAndNotify(context, userInfo, userType, loginNameIfNeeded, usernameForStorage, pwdForHistory, listener);
    }

    // 分发登录结果
    public static void onLoginResult(
            Activity activity,
            UserInfo response,
            int userType,
            String thirdChannelForTrack,
            String usernameForStorage,
            String pwdForHistory,
            OnResultListener listener) {
        // Delegates to handleLoginCode, which reports risk codes 11 and 13 to the listener as
        // states 6 and 7 rather than opening a dialog. thirdChannelForTrack becomes the analytics
        // tag on the success path.
        handleLoginCode(activity, response, userType, thirdChannelForTrack, usernameForStorage, pwdForHistory, listener);
    }

    // 分发邮箱登录结果（含验证码对话框分支）
    public static void onEmailLoginResult(
            Activity activity,
            UserInfo response,
            int userType,
            String thirdChannelForTrack,
            int type,
            String emailForUsername,
            String passwordString,
            OnResultListener listener) {
        // Delegates to handleEmailLoginCode; type is the emailWithPwd mode that is handed on to
        // the verification dialog.
        handleEmailLoginCode(activity, response, userType, thirdChannelForTrack, type, emailForUsername, passwordString, listener);
    }

    /**
     * 使用账号和Token进行登录验证。
     * 调用登录接口，验证用户提供的账号和Token，通过lCallback返回登录结果信息。
     *
     * @param context   上下文环境，用于进行网络请求等操作。
     * @param account   用户提供的账号。
     * @param cToken   用户提供的Token，用于验证用户身份。
     * @param lCallback 登录结果回调接口，用于回调登录成功或失败的信息。
     * @param canParallel 未使用。
     */
    public static void loginWithAccountToken(Activity context, String account, String cToken, OnResultListener lCallback,
                                             boolean canParallel) {
        // The analytics events are sent before the request, so an attempt is recorded even when
        // the request fails.
        DataAnalyzeUtils.track(context, "startLoginWithAccount");
        DataAnalyzeUtils.chooseLoginType(context, "0", "account", "0");
        HashMap<String, Object> params = new HashMap<>();
        params.put("loginName", account);
        params.put("cToken", cToken);
        // Posts loginName and cToken to the same endpoint that loginWithAccountPassword uses; only
        // the credential key differs.
        HttpClient.request(context, Api.ApiEndpoint.ACCOUNT_PSD_LOGIN.getUrl(), params,
                new DefaultResultCallback<UserInfo>(UserInfo.class) {
                @Override
            public void onSuccess(UserInfo response, boolean fromCache) {
                // With a null listener the response is dropped and no login state is saved.
                if (lCallback != null) {
                    // An empty string is stored as the history password because a token login
                    // carries no password.
                    completeLogin(context, response, ThirdChannel.ACCOUNT_PSD_LOGIN.getValueInt(),
                            ThirdChannel.ACCOUNT_PSD_LOGIN.getTag(), account, "", lCallback);
                }
            }
                @Override
                public void onFailure(int code, String msg) {
                    // State -2 marks a failed login, and the analytics call reports result "0"
                    // together with the failure message.
                    AccountActions.callResultListener(lCallback, -2, msg);
                    DataAnalyzeUtils.loginCallBack(context, "0",
                            ThirdChannel.ACCOUNT_PSD_LOGIN.getTag(), "0",
                            "0",
                            msg);
                }
            });

    }

    /**
     * 处理邮箱登录响应。
     * 根据API返回的登录结果，确定是成功、失败还是需要进一步处理。
     *
     * @param activity     当前活动实例。
     * @param response     来自API的响应。
     * @param userType         用户类型。
     * @param emailWithPwd 邮箱登录类型。
     * @param emailString  邮箱地址。
     * @param password      邮箱密码。
     * @param lCallback     登录结果回调接口。
     */
    public static void handleEmailLoginCode(Activity activity, UserInfo response, int userType, String thirdChannel, int emailWithPwd, String emailString, String password, OnResultListener lCallback) {
        // 处理不同的登录状态码
        if (response.getEmailPdLoginRisk() == 11 || response.getEmailPdLoginRisk() == 13) {
            // 状态码 11 或 13，显示邮箱验证码对话框
            DialogManager.Params<String, Object> params = DialogManager.newParams();
            // Code 13 also passes the server message and a security-error flag to the dialog; code
            // 11 opens the same dialog without them. For example, risk 13 with msg "X" puts
            // key_email_msg "X" and key_security_error "true" into the params.
            if (response.getEmailPdLoginRisk() == 13) {
                // 状态码 13，传递错误消息
                params.put("key_email_msg", response.getMsg());
                params.put("key_security_error", "true");

            }
            // The dialog receives the email, the mode and the password so it can repeat the login
            // with a code. Its listener, not this method, finishes the flow.
            params.put("key_overlay", Boolean.TRUE)
                    .put("key_email", emailString)
                    .put("key_emailWithPwd", emailWithPwd)
                    .put("key_emailPwd", password)
                    .put("func_type", AccountTypeUtils.FUNC_EMAIL_LOGIN_CODE)
                    .put("call_back_listener", new OnLoginListener() {


                        @Override
                        public void onLoginSucceed(ThirdChannel thirdChannel, LoginResult loginResult) {
                            // The dialog's own login result is read from the "login_result" extra
                            // and saved under the EMAIL_LOGIN tag, whatever thirdChannel this
                            // method was given.
                            saveLoginAndNotify(activity, (UserInfo) loginResult.getExtra("login_result"), userType, ThirdChannel.EMAIL_LOGIN.getTag(), emailString, password, lCallback);
                        }

                        @Override
                        public void onLoginFailed(ThirdChannel thirdChannel, String msg) {
                            AccountActions.callResultListener(lCallback, -2, msg);
                            DataAnalyzeUtils.loginCallBack(activity, "0",
                                    ThirdChannel.ACCOUNT_PSD_LOGIN.getTag(), "0",
                                    "0",
                                    msg);
                        }

                        @Override
                        public void onLoginCancel(ThirdChannel thirdChannel) {
                            // Cancelling reports state -1 with an empty message, which keeps it
                            // apart from the -2 failure state.
                            AccountActions.callResultListener(lCallback, -1, "");
                            DataAnalyzeUtils.loginCallBack(activity, "0",
                                    ThirdChannel.EMAIL_LOGIN.getTag(), "0",
                                    "0",
                                    "cancel");
                        }

                    });
            // The method returns right after the dialog is shown; the listener is called later
            // from the dialog callbacks.
            DialogManager.showDialog(activity, InputEmailCodeDialog.class, params);
        } else if (response.getEmailPdLoginRisk() == 12) {
            // 状态码 12，通知登录失败
            AccountActions.callResultListener(lCallback, -2, response.getMsg());
        } else {
            // 其他情况，保存登录信息并通知回调
            saveLoginAndNotify(activity, response, userType, thirdChannel, emailString, password, lCallback);
        }
    }


    /**
     * 处理登录响应结果。
     * 根据响应结果判断登录状态，并在必要时保存用户信息或回调对应状态。
     *
     * @param activity     当前活动实例。
     * @param response     来自API的响应。
     * @param userType         用户类型。
     * @param userName     用户名。
     * @param password     密码。
     * @param lCallback     登录结果回调接口。
     */
    public static void handleLoginCode(Activity activity, UserInfo response, int userType, String thirdChannel, String userName, String password, OnResultListener lCallback) {
        // 处理不同的登录状态码
        if (response.getEmailPdLoginRisk() == 11) {
            // 状态码 11，回调状态 6
            AccountActions.callResultListener(lCallback, 6, response.getMsg());
        } else if (response.getEmailPdLoginRisk() == 13) {
            // 状态码 13，回调状态 7
            AccountActions.callResultListener(lCallback, 7, response.getMsg());

        } else if (response.getEmailPdLoginRisk() == 12) {
            // 状态码 12，通知登录失败
            AccountActions.callResultListener(lCallback, -2, response.getMsg());
        } else {
            // 其他情况，保存登录信息并通知回调
            saveLoginAndNotify(activity, response, userType, thirdChannel, userName, password, lCallback);
        }
    }

    /**
     * 保存登录信息并通知回调。
     * 封装用户登录成功后的通用处理流程，包括保存用户信息、通知回调和统计分析。
     *
     * @param activity 当前上下文。
     * @param response 来自API的响应。
     * @param userType     用户类型。
     * @param thirdChannel 用于统计上报的渠道标识。
     * @param username 用户名。
     * @param pwd 用户密码。
     * @param lCallback 登录结果回调接口。
     */
    public static void saveLoginAndNotify(Context activity, UserInfo response, int userType, String thirdChannel, String username, String pwd, OnResultListener lCallback) {
        // 创建用于传递登录结果的意图
        Intent intent = new Intent();

        // 封装登录结果信息，准备传递给回调
        intent.putExtra("state", 0);
        intent.putExtra("msg", response.getMsg());
        intent.putExtra("uid", response.getSuid());
        intent.putExtra("token", response.getAccessToken());
        // The intent is filled from the response before the response is changed below. As a
        // result, "userType" carries the server's value and not the userType argument applied
        // afterwards.
        intent.putExtra("userType", response.getUserType());
        intent.putExtra("pwdStatus", response.getPwdStatus());
        // Records a TOKEN action with LoginThrottle for every saved login, including the logout
        // case below.
        LoginThrottle.apply(LoginThrottle.Action.TOKEN);

        // 设置用户类型
        response.setUserType(userType);
        // Clears the extra info and stores the local username and password on the same object that
        // Global then shares.
        response.setExtraInfo("");
        response.setUsername(username);
        response.password = pwd;
        // Global keeps the response in two slots and LoginFlow persists its SUID. Both steps run
        // before the logout check, so an account flagged logout is still stored as the current
        // login.
        Global.getInstance().setOurLoginResult(response);
        LoginFlow.saveLoginSuid(activity, response);
        Global.getInstance().setLoginResult(response);

        // An account flagged logout gets state 3 and a failed analytics callback instead of the
        // success intent.
        if (response.isLogout()) {
            AccountActions.callResultListener(lCallback, 3, response.getMsg());
            DataAnalyzeUtils.loginCallBack(activity, "0",
                    thirdChannel, "0",
                    "0",
                    response.getMsg());
        } else {
            // 通知回调登录成功，并上报登录成功的统计数据
            lCallback.onResult(intent);
            // Analytics result "1" marks success, matching the "0" used on the failure paths.
            DataAnalyzeUtils.loginCallBack(activity, "0",
                    thirdChannel, "0",
                    "1",
                    "success");

        }
    }

    /**
     * Sets a password for the current login using the access token held in Global. A prior login
     * is required; without one the listener gets state -2 with the LOGIN_FIRST message and no
     * request is sent.
     */
    public static void setPassword(final Activity activity, final String passwordString, final OnResultListener listener) {
        if (Global.getInstance().getLoginResult() == null) {
            AccountActions.callResultListener(listener, -2, ErrorMessage.LOGIN_FIRST.getMessage(activity));
            return;
        }
        String accessToken = Global.getInstance().getLoginResult().getAccessToken();
        HashMap<String, Object> params = new HashMap<>();
        params.put("accessToken", accessToken);
        params.put("password", passwordString);
        // Uses a plain ResultCallback, so getResponseResultObject has to supply the BaseResponse
        // instance.
        HttpClient.request(activity, Api.ApiEndpoint.SET_PWD.getUrl(), params,
                new ResultCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response, boolean fromCache) {
                if (listener != null) {
                    UserInfo userInfo = Global.getInstance().getLoginResult();
                    if (userInfo != null) {
                        // Sets pwdStatus to 1 on the in-memory login, so later reads see the
                        // password without a new login.
                        userInfo.setPwdStatus(1);
                    }
                    // Also rewrites the password of the matching history entry, so the saved
                    // account list holds the new password.
                    updateHistoryPassword(activity, passwordString);
                    Intent intent = new Intent();
                    intent.putExtra("state", 0);
                    intent.putExtra("msg", response.getMsg());
                    listener.onResult(intent);
                }
            }

            @Override
            public BaseResponse getResponseResultObject() {
                return new BaseResponse();
            }

            @Override
            public void onFailure(int code, String msg) {
                if (listener != null) {
                    Intent intent = new Intent();
                    // On failure, state -2 and the message are sent in an intent built here rather
                    // than through AccountActions.
                    intent.putExtra("state", -2);
                    intent.putExtra("msg", msg);
                    listener.onResult(intent);
                }
            }
        });
    }

    /**
     * 使用账号和密码进行登录验证。
     * 此方法通过调用登录接口，验证用户提供的账号和密码，通过lCallback返回登录结果信息。
     *
     * @param context   上下文环境，用于进行网络请求等操作。
     * @param account   用户提供的账号。
     * @param password   用户提供的密码。
     * @param lCallback 登录结果回调接口，用于回调登录成功或失败的信息。
     * @param canParallel 未使用。
     */
    public static void loginWithAccountPassword(Activity context, String account, String password, OnResultListener lCallback, boolean canParallel) {
        DataAnalyzeUtils.track(context, "startLoginWithAccount");
        DataAnalyzeUtils.chooseLoginType(context, "0", "account", "0");
        HashMap<String, Object> params = new HashMap<>();
        params.put("loginName", account);
        params.put("password", password);
        // Same flow as the token login, except that the real password is kept for the history
        // record.
        HttpClient.request(context, Api.ApiEndpoint.ACCOUNT_PSD_LOGIN.getUrl(), params,
                new DefaultResultCallback<UserInfo>(UserInfo.class) {
                @Override
            public void onSuccess(UserInfo response, boolean fromCache) {
                if (lCallback != null) {
                    completeLogin(context, response, ThirdChannel.ACCOUNT_PSD_LOGIN.getValueInt(),
                            ThirdChannel.ACCOUNT_PSD_LOGIN.getTag(), account, password, lCallback);
                }
            }
                @Override
                public void onFailure(int code, String msg) {
                    AccountActions.callResultListener(lCallback, -2, msg);
                    DataAnalyzeUtils.loginCallBack(context, "0",
                            ThirdChannel.ACCOUNT_PSD_LOGIN.getTag(), "0",
                            "0",
                            msg);
                }
            });

    }

    /**
     * 使用邮箱和密码登录。
     * 此方法通过HTTP客户端向服务器发送登录请求，并处理登录结果。
     *
     * @param context   上下文环境，用于网络请求和回调处理。
     * @param emailString 用户的邮箱地址。
     * @param password 用户密码。
     * @param lCallback 登录结果的回调接口，用于处理登录成功、失败等情况。
     */
    public static void loginWithEmailPassword(Activity context, String emailString, String password, OnResultListener lCallback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("loginApiV", "1");
        params.put("email", emailString);
        params.put("password", password);
        HttpClient.request(context, Api.ApiEndpoint.EMAIL_LOGIN.getUrl(), params,
                new DefaultResultCallback<UserInfo>(UserInfo.class) {
                @Override
                public void onSuccess(UserInfo response, boolean fromCache) {
                    // Unlike the account and SUID logins, this callback also checks the response
                    // code, and only code 0 is saved as a login.
                    if (response.getCode() == 0) {
                        completeLogin(context, response, ThirdChannel.EMAIL_LOGIN.getValueInt(),
                                ThirdChannel.EMAIL_LOGIN.getTag(), emailString, password, lCallback);
                    } else {
                        // The failure message joins code and message with no separator; for
                        // example, code 5 with msg "bad" gives "5bad". No analytics event is sent
                        // on this path.
                        AccountActions.callResultListener(lCallback, -2,
                                response.getCode() + response.getMsg());
                    }

                }

                @Override
                public void onFailure(int code, String msg) {
                    AccountActions.callResultListener(lCallback, -2, msg);
                    DataAnalyzeUtils.loginCallBack(context, "0",
                            ThirdChannel.EMAIL_LOGIN.getTag(), "0",
                            "0",
                            msg);
                }
            });
    }

    /**
     * 根据不同的登录类型使用邮箱进行登录。
     *
     * @param activity 当前活动实例，用于网络请求和回调处理。
     * @param params 登录请求的参数集合，如邮箱和密码等。
     * @param type 登录类型，决定后续处理逻辑。
     * @param emailString 用户输入的邮箱地址。
     * @param credential 根据登录类型不同，可能是验证码、密码或邮箱令牌。
     * @param lCallback 登录结果的回调接口。
     */
    public static void loginWithEmailType(Activity activity, HashMap<String, Object> params, int type, String emailString, String credential, OnResultListener lCallback, boolean canParallel) {
        // A null map is replaced with a new one, so callers may pass only the email fields; a
        // supplied map is modified in place.
        if (params == null) {
            params = new HashMap<>();
        }
        // 初始化邮箱登录的相关参数
        params.put("loginApiV", 1);
        params.put("email", emailString);
        // type chooses the credential key: 0 sends the credential as code, 1 as password and 2 as
        // emailToken. Any other value sends no credential, only emailWithPwd.
        if (type == 0) {
            params.put("code", credential);
        } else if (type == 1) {
            params.put("password", credential);
        } else if (type == 2) {
            params.put("emailToken", credential);
        }
        params.put("emailWithPwd", type);

        HttpClient.request(activity, Api.ApiEndpoint.EMAIL_NEW_LOGIN.getUrl(), params,
                new DefaultResultCallback<UserInfo>(UserInfo.class) {
                @Override
            public void onSuccess(UserInfo response, boolean fromCache) {
                // Only type 1 passes the credential on as the password, so a verification code or
                // email token is never written to history. For example, type 0 with code "123456"
                // stores "".
                onEmailLoginResult(activity, response, ThirdChannel.EMAIL_LOGIN.getValueInt(),
                        ThirdChannel.EMAIL_LOGIN.getTag(), type, emailString,
                        type == 1 ? credential : "", lCallback);
            }

                @Override
                public void onFailure(int code, String msg) {
                    AccountActions.callResultListener(lCallback, -2, msg);
                    DataAnalyzeUtils.loginCallBack(activity, "0",
                            ThirdChannel.EMAIL_LOGIN.getTag(), "0",
                            "0",
                            msg);
                }

            });
    }

    /**
     * 使用给定的参数进行邮箱登录。
     *
     * @param activity 上下文环境，用于网络请求和回调处理。
     * @param params 登录请求的参数。
     * @param lCallback 登录结果的回调，包括成功或失败的情况。
     */
    public static void loginWithEmailMap(Activity activity, HashMap<String, Object> params, OnResultListener lCallback) {
        // A null map fails at once with state -2 and an empty message, before any request is made.
        if (params == null) {
            AccountActions.callResultListener(lCallback, -2, "");
            return;
        }
        params.put("loginApiV", 1);
        // The copy is taken after loginApiV is added, so the callback reads the values as they
        // were sent even if the caller later changes its map.
        final HashMap<String, Object> cloneMap = new HashMap<>(params);

        HttpClient.request(activity, Api.ApiEndpoint.EMAIL_NEW_LOGIN.getUrl(), params,
                new DefaultResultCallback<UserInfo>(UserInfo.class) {
                @Override
                public void onSuccess(UserInfo response, boolean fromCache) {
                    // emailWithPwd must be present as a String that holds an integer. A null value
                    // or another type throws inside onSuccess.
                    int type = Integer.parseInt((String) cloneMap.get("emailWithPwd"));
                    String emailString = (String) cloneMap.get("email");
                    String password = (String) cloneMap.get("password");
                    // A missing password becomes "", so the history record never holds null.
                    String passwordString = TextUtils.isEmpty(password)? "": password;

                    Logger.d("type:" + type);
                    Logger.d("email:" + emailString);
                    // Only a mask is logged, never the password itself.
                    Logger.d("passwordString:" + (TextUtils.isEmpty(passwordString) ? "" : "******"));

                    // Goes through handleLoginCode rather than the email dispatcher, so risk codes
                    // 11 and 13 come back as states 6 and 7 and do not open the code dialog.
                    onLoginResult(activity, response, ThirdChannel.EMAIL_LOGIN.getValueInt(),
                            ThirdChannel.EMAIL_LOGIN.getTag(), emailString, passwordString, lCallback);
                }

                @Override
                public void onFailure(int code, String msg) {
                    AccountActions.callResultListener(lCallback, -2, msg);
                    DataAnalyzeUtils.loginCallBack(activity, "0",
                            ThirdChannel.EMAIL_LOGIN.getTag(), "0",
                            "0",
                            msg);
                }
            });
    }


    /**
     * 使用用户标识符和密码进行登录验证。
     *
     * @param context 上下文环境，用于进行网络请求等操作。
     * @param suid 用户唯一标识符。
     * @param psd 用户密码。
     * @param lCallback 登录结果回调接口。
     * @param canParallel 未使用。
     */
    public static void loginWithSuidPassword(Activity context, String suid, String psd, OnResultListener lCallback, boolean canParallel) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("suid", suid);
        params.put("password", psd);
        // SUID logins post to UN_NAME_LOGIN, and the suid is stored as the username.
        HttpClient.request(context, Api.ApiEndpoint.UN_NAME_LOGIN.getUrl(), params,
                new DefaultResultCallback<UserInfo>(UserInfo.class) {
                @Override
                public void onSuccess(UserInfo response, boolean fromCache) {
            if (lCallback != null) {
                completeLogin(context, response, ThirdChannel.SUID_PSD_LOGIN.getValueInt(),
                        ThirdChannel.SUID_PSD_LOGIN.getTag(), suid, psd, lCallback);
            }
                }
                @Override
                public void onFailure(int code, String msg) {
                    AccountActions.callResultListener(lCallback, -2, msg);
                    DataAnalyzeUtils.loginCallBack(context, "0",
                            ThirdChannel.SUID_PSD_LOGIN.getTag(), "0",
                            "0",
                            msg);
                }
            });
    }

    /**
     * 通过邮箱注册并登录。
     *
     * @param activity 当前的Activity上下文，用于网络请求和显示结果。
     * @param emailString 用户的邮箱地址，用于注册和登录。
     * @param code 注册验证码，用于验证用户的邮箱地址。
     * @param lCallback 登录/注册的结果回调，用于处理成功或失败的情况。
     */
    public static void loginWithEmailRegister(Activity activity, String emailString, String code, OnResultListener lCallback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("email", emailString);
        params.put("code", code);
        HttpClient.request(activity, Api.ApiEndpoint.EMAIL_REGISTER_LOGIN.getUrl(), params,
                new DefaultResultCallback<UserInfo>(UserInfo.class) {
                    @Override
                    public void onSuccess(UserInfo response, boolean fromCache) {
                    // Registration and login happen in one request. Code 0 is saved with an empty
                    // history password because only a verification code was given.
                    if (response.getCode() == 0) {
                        completeLogin(activity, response, ThirdChannel.EMAIL_LOGIN.getValueInt(),
                                ThirdChannel.EMAIL_LOGIN.getTag(), emailString, "", lCallback);
                    } else {
                        AccountActions.callResultListener(lCallback, -2,
                                response.getCode() + response.getMsg());
                    }
                }

                    @Override
                    public void onFailure(int code, String msg) {
                        AccountActions.callResultListener(lCallback, -2, msg);
                        DataAnalyzeUtils.loginCallBack(activity, "0",
                                ThirdChannel.EMAIL_LOGIN.getTag(), "0",
                                "0",
                                msg);
                    }
                });
    }

    /**
     * 使用用户识别号和Token进行登录验证。
     * 调用登录接口，验证用户提供的识别号和Token，通过lCallback返回登录结果信息。
     *
     * @param context   上下文环境，用于进行网络请求等操作。
     * @param suid      用户提供的识别号。
     * @param cToken   用户提供的Token，用于验证用户身份。
     * @param lCallback 登录结果回调接口，用于回调登录成功或失败的信息。
     * @param canParallel 未使用。
     */
    public static void loginWithSuidToken(Activity context, String suid, String cToken, OnResultListener lCallback, boolean canParallel) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("suid", suid);
        params.put("cToken", cToken);
        // Same endpoint as the SUID password login, with cToken in place of password and an empty
        // history password.
        HttpClient.request(context, Api.ApiEndpoint.UN_NAME_LOGIN.getUrl(), params,
                new DefaultResultCallback<UserInfo>(UserInfo.class) {
                @Override
                public void onSuccess(UserInfo response, boolean fromCache) {
                    if (lCallback != null) {
                        completeLogin(context, response, ThirdChannel.SUID_PSD_LOGIN.getValueInt(),
                                ThirdChannel.SUID_PSD_LOGIN.getTag(), suid, "", lCallback);
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    AccountActions.callResultListener(lCallback, -2, msg);
                    DataAnalyzeUtils.loginCallBack(context, "0",
                            ThirdChannel.SUID_PSD_LOGIN.getTag(), "0",
                            "0",
                            msg);
                }
            });
    }

    /**
     * 更新历史密码记录
     *
     * 该方法主要用于在本地存储中更新用户历史密码信息它通过比较历史用户列表中的用户ID与当前登录用户的ID，
     * 如果找到匹配项，则更新其密码字段
     *
     * @param context 应用上下文，用于获取应用级资源和配置
     * @param pwd 新密码，用于更新历史密码记录
     */
    public static void updateHistoryPassword(Context context, String pwd) {
        // 尝试从本地存储中获取历史用户列表
        ArrayList<SdkUser> list = CommonUtils.getHistoryUserList(context.getApplicationContext());
        // A null list means there is no history, so nothing is written.
        if (list != null) {
            // 如果历史用户列表不为空，则获取当前登录用户的ID
            String suid = ConfigUtil.getLoginSuid(context, Global.getInstance().getGameId());
            // Without a saved SUID for the current game no entry can be matched, so the stored
            // list is left as it is.
            if (TextUtils.isEmpty(suid)) {
                return;
            }
            // 遍历历史用户列表，更新当前登录用户的密码
            for (int i = 0; i < list.size(); i++) {
                SdkUser user = list.get(i);
                // 如果找到与当前登录用户ID匹配的历史记录，则更新其密码
                if (user.sdkUserId.equals(suid)) {
                    user.password = pwd;
                }
                list.set(i, user);
            }
            // 将更新后的历史用户列表保存回本地存储
            SharedUtils.getInstance(context.getApplicationContext()).put("loginSwitchAccount", list);
        }
    }

}
