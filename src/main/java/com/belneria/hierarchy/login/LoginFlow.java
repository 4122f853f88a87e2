/*
 * Drives a login from a channel's result to an established session. onThirdLoginResult branches by
 * channel: guest and email results already carry a UserInfo, while other channels first exchange
 * their token at the server's third-login endpoint. Each accepted result then goes through
 * dismissDialogAndLogin, then checkProtocolThenLogin (an agreement dialog when required), then
 * completeLogin. completeLogin stores the session in Global, saves the suid and runs
 * checkFixOrderPage, whose success path calls handleLoginNext to pick the follow-up dialog.
 * Declining the agreement or closing the fix-order page clears the session in Global again.
 */
package com.belneria.hierarchy.login;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.belneria.hierarchy.callback.ResultCallback;
import com.belneria.hierarchy.api.Api;
import com.belneria.hierarchy.config.ConfigKeys;
import com.belneria.hierarchy.login2.HttpClient;
import com.belneria.hierarchy.login2.StringUtils;
import com.belneria.hierarchy.model.UserInfo;
import com.ralsatec.global.analyze.DataAnalyzeUtils;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.listener.IStatusListener;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.domain.LoginResult;
import com.ralsatec.global.ui.dialog.AccountCancellatingTipDialog;
import com.ralsatec.global.ui.dialog.BindDialog;
import com.ralsatec.global.ui.dialog.MoreTouristDialog;
import com.ralsatec.global.ui.dialog.ProtocolNewDialog;
import com.ralsatec.global.ui.dialog.SaveAccountDialog;
import com.ralsatec.global.ui.dialog.manger.BaseDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.ui.layout.FixOrderLayout;
import com.ralsatec.global.ui.layout.manager.LayoutLauncher;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.ConfigUtil;
import com.ralsatec.global.utils.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFlow {
    /**
     * Same effect as dismissDialogAndLogin; it is the step onThirdLoginResult takes after a
     * successful server exchange.
     */
    public static void loginNext(final Context context, final String channelTag, UserInfo loginResult, BaseDialog dialog) {
        dismissDialogAndLogin(context, channelTag, loginResult, dialog);
    }

    /**
     * Same effect as handleLoginNext; completeLogin reaches it once the fix-order step succeeds.
     */
    public static void loginNextStart(Activity activity, UserInfo loginResult) {
        handleLoginNext(activity, loginResult);
    }

    public static void handleLoginNext(Activity activity, UserInfo loginResult) {
        boolean isTourist = false;//是否是游客
        boolean needBind = false;//是否需要跳转到绑定邮箱界面
        boolean needSave = false;//是否需要提示用户保存帐号
        String bindAwardParam = ConfigUtil.readConfigFromSharedPreferences(activity, ConfigKeys.KEY_BIND_AWARD);
        // The fix-order URL is blanked only here, after checkFixOrderPage has already read it on
        // the completeLogin path, so the page is not offered again for this UserInfo.
        loginResult.setRefundFixOrderPageUrl("");
        isTourist = loginResult.getUserType() == ThirdChannel.TOURIST.getValueInt();
        if (Global.getInstance().isForceBindEmail()) {
            loginResult.getMailBind();
        }
        // Guests get the bind dialog only when the bind-award config is missing or "0". For
        // example, a stored "1" means no bind dialog, and all dialogs are closed instead.
        needBind = isTourist && (bindAwardParam == null || bindAwardParam.equals("0"));
        // Needs a non-guest with status 1 and a suid stored locally for the current game id. For
        // example, a status-1 account with no saved suid sees no save prompt.
        needSave = !isTourist && loginResult.getStatus() == 1 && !StringUtils.isEmpty(ConfigUtil.getSuid(activity, Global.getInstance().getGameId()));

        // When the guest button is hidden, the first launch is recorded once through
        // "hgIsFirstLaunch" (read as 0 until written as 1). On that launch only, a login by any
        // channel other than guest, suid-password or account-password hides the guest option
        // through CommonUtils.setHideTourist.
        if (!Global.getInstance().isShowTouristButton()) {
            Logger.d("hgsdk", "is not show tourist");
            int isFirst = ConfigUtil.readConfigFromSharedPreferences(activity, "hgIsFirstLaunch", 0);
            if (isFirst == 0) {
                // is first launch
                int userType = loginResult.getUserType();
                if (userType != ThirdChannel.TOURIST.getValueInt() && userType != ThirdChannel.SUID_PSD_LOGIN.getValueInt() && userType != ThirdChannel.ACCOUNT_PSD_LOGIN.getValueInt()) {
                    CommonUtils.setHideTourist();
                }
                ConfigUtil.writeConfig2SharedPreferences(activity, "hgIsFirstLaunch", 1);
            }
        }
        if (isTourist) {//游客，依据配置是否需要绑定界面
            if (needBind) {
                DialogManager.showDialog(activity, BindDialog.class, DialogManager.newParams().put("key_overlay", true).put("from_page", 4).put("key_not_show", loginResult.getBind()));
            } else {
                DialogManager.closeAll(activity);
            }
        } else {
            // An account in cancellation state always gets the cancellation tip dialog, never the
            // save dialog directly. The dialog receives the login result, plus the save-account
            // marker when needSave holds.
            if (loginResult.isLogout()) {//帳號注銷狀態
                Logger.i("hgsdk", "isAccountCancellation");
                DialogManager.Params<String, Object> params = DialogManager.newParams().put("global_login_result", loginResult);
                if (needSave) {
                    Logger.d("hgsdk", "save account");
                    params.put(ConfigKeys.KEY_SAVE_ACCOUNT, ConfigKeys.VALUE_SAVE_ACCOUNT);
                }
                DialogManager.showDialog(activity, AccountCancellatingTipDialog.class, params);
            } else {//非注銷狀態，弹出保存帐号对话框
                Logger.i("hgsdk", "not isAccountCancellation");
                if (needSave) {
                    Logger.d("hgsdk", "save account");
                    DialogManager.showDialog(activity, SaveAccountDialog.class, DialogManager.newParams().put("key_overlay", true).put("suid", loginResult.getSuid()).put("accessToken", loginResult.getAccessToken()), true);
                } else {
                    DialogManager.closeAll(activity);
                }
            }
        }
        Logger.i("hgsdk", "loginNext end");
    }

    /**
     * 存在退款修复订单页面地址时先展示该页面，成功后执行 onComplete
     */
    public static void checkFixOrderPage(final Context context, final UserInfo userinfo, final Runnable onComplete) {
        // When a refund fix-order URL exists and the context is an Activity, the fix-order layout
        // is shown on the main thread. onComplete then runs only from its success callback, while
        // closing the layout clears the session in Global. An empty URL or a non-Activity context
        // skips the page and runs onComplete at once, on the caller's thread. A null onComplete is
        // tolerated.
        final String refundFixOrderPageUrl = userinfo.getRefundFixOrderPageUrl();
        final FixOrderLayout.FixOrderCallback fixOrderCallback = new FixOrderLayout.FixOrderCallback() {
            @Override
            public void onClose() {
                Global.getInstance().setLoginResult(null);
            }

            @Override
            public void onSuccess() {
                if (onComplete != null) {
                    onComplete.run();
                }
            }
        };

        if (!TextUtils.isEmpty(refundFixOrderPageUrl)) {
            Logger.d("The refundFixOrderPageUrl is :" + refundFixOrderPageUrl);
            if (context instanceof Activity) {
                CommonUtils.runOnMainThread(context, () -> showFixOrderLayout(context, fixOrderCallback));
            } else {
                fixOrderCallback.onSuccess();
            }
        } else {
            fixOrderCallback.onSuccess();
        }
    }

    public static void onThirdLoginResult(final Activity activity, final ThirdChannel third, LoginResult loginResult, final BaseDialog dialog, boolean isAutoLogin) {
        // The channel login is reported to analytics as successful before any server check or
        // agreement step happens.
        DataAnalyzeUtils.loginCallBack(activity, "0",
                third.getTag(), "0", "1", "success");

        if (third == ThirdChannel.TOURIST) {//游客
            // For guests the UserInfo already sits in the result's extras under "login_result".
            // Code 1 stops the login and shows MoreTouristDialog with the server's message. Any
            // other code saves the suid under the game id, sets the user type to the guest channel
            // value, and continues to the agreement step.
            UserInfo userInfo = (UserInfo) loginResult.getExtra("login_result");
            if (userInfo.getCode() == 1) {
                if (dialog != null)
                    dialog.closeProgress();
                DialogManager.showDialog(activity, MoreTouristDialog.class, DialogManager.newParams().put("key_overlay", true).put("more_tourist", userInfo.getMsg()), true);
            } else {
                DataAnalyzeUtils.track(activity, "g_l_callcheck");

                ConfigUtil.saveConfigInfo(activity, Global.getInstance().getGameId(), userInfo.getSuid());
                userInfo.setUserType(third.getValueInt());
                dismissDialogAndLogin(activity, third.getTag(), userInfo, dialog);
            }
        } else if (third == ThirdChannel.EMAIL_LOGIN) {
            // Email results skip the server exchange, and unlike guests their user type is not
            // overwritten here.
            Logger.d("email login not need third check");
            UserInfo userInfo = (UserInfo) loginResult.getExtra("login_result");
            DataAnalyzeUtils.track(activity, "g_l_callcheck");

            dismissDialogAndLogin(activity, third.getTag(), userInfo, dialog);
        } else {
            // For other channels the serialized extras go into the request and into the local
            // result object alike, so both carry the same string.
            final String extra = extraToJson(loginResult);
            DataAnalyzeUtils.track(activity, "g_l_callcheck");
            HttpClient.request(activity, Api.ApiEndpoint.THIRD_LOGIN.getUrl(),
                    buildThirdLoginParams(third.getValueInt(), loginResult.getAccessToken(), loginResult.getOpenId(), extra),
                    new ResultCallback<UserInfo>() {
                        @Override
                        public UserInfo getResponseResultObject() {
                            return createLoginResult(loginResult, third.getValueInt(), extra);
                        }

                        @Override
                        public void onSuccess(UserInfo result, boolean fromCache) {
                            loginNext(activity, third.getTag(), result, dialog);
                        }

                        @Override
                        public void onFailure(int errorCode, String message) {
                            // Every failure is reported to analytics. An auto-login failure also
                            // shows the message as a long toast and reopens the login page. A
                            // dialog, when present, shows the message and stops its progress.
                            DataAnalyzeUtils.loginCheckCallBack(activity, "1",
                                    third.getTag(), "0", "0", message);
                            if (isAutoLogin) {
                                CommonUtils.showToast(activity, message, Toast.LENGTH_LONG);
                                Logger.d("hgsdk", "cacheAutoLogin...third.login..error..code:" + errorCode + " error:" + message);
                                CommonUtils.startLoginPage(activity, false, true);
                            }
                            if (dialog != null) {
                                dialog.showDialogToast(message);
                                dialog.closeProgress();
                            }
                        }
                    });
        }


    }

    /**
     * cToken becomes the access token and cUid the open id of the channel result. extra is stored
     * as the session token and loginExtra as the username.
     */
    public static UserInfo buildLoginResult(int userType, String cToken, String cUid, String extra, String loginExtra) {
        // Unlike createLoginResult, a new LoginResult is built here from the two strings instead
        // of reusing an existing channel result.
        UserInfo result = new UserInfo();
        LoginResult loginResult = new LoginResult();
        loginResult.setAccessToken(cToken);
        loginResult.setOpenId(cUid);
        result.setUserType(userType);
        result.setLoginResult(loginResult);
        result.setSessionToken(extra);
        result.setUsername(loginExtra);
        return result;
    }

    /**
     * Wraps an existing channel result unchanged; the username is taken from that result rather
     * than passed in.
     */
    public static UserInfo createLoginResult(LoginResult loginResult, int userType, String extra) {
        UserInfo result = new UserInfo();
        result.setUserType(userType);
        result.setLoginResult(loginResult);
        result.setSessionToken(extra);
        result.setUsername(loginResult.getUsername());
        return result;
    }

    public static HashMap<String, Object> buildThirdLoginParams(int userType, String cToken, String cUid, String extra) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("userType", userType);
        paramsMap.put("cToken", cToken);
        paramsMap.put("cUid", cUid);
        paramsMap.put("extra", extra);
        // "loginApiV" is fixed at 1 in every third-login request built here.
        paramsMap.put("loginApiV", 1);
        return paramsMap;
    }

    public static String extraToJson(LoginResult result) {
        JSONObject jsonObject = new JSONObject();
        // Each extra entry is copied into the JSON object. An entry that JSONObject.put rejects,
        // such as a non-finite double, is printed and skipped, so the remaining entries still
        // serialize. An empty map gives "{}".
        for (Map.Entry<String, Object> entry : result.getExtra().entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            try {
                jsonObject.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject.toString();
    }

    public static void showFixOrderLayout(Context context, FixOrderLayout.FixOrderCallback resultCallback) {
        // The context is cast to Activity; checkFixOrderPage calls this only after its instanceof
        // check. "key_show_close" asks for a close control, whose use leads to the onClose path.
        LayoutLauncher.show((Activity) context, FixOrderLayout.class, LayoutLauncher.newParams().put("resultCallback", resultCallback).put("key_show_close", true));
    }

    /**
     * channelTag is the tag of the login's channel, and it is only used for analytics.
     * context must be an Activity.
     */
    public static void dismissDialogAndLogin(Context context, String channelTag, UserInfo loginResult, BaseDialog dialog) {
        // The progress indicator is stopped before the agreement step. The closeAllDialog flag
        // passed below is always true, which completeLogin reports to analytics as "1".
        if (dialog != null) {
            dialog.closeProgress();
        }
        checkProtocolThenLogin((Activity) context, channelTag, loginResult, true);
    }

    public static void checkProtocolThenLogin(final Activity activity, final String channelTag, final UserInfo loginResult, final boolean closeAllDialog) {
        // When an agreement is required, the login waits for ProtocolNewDialog. Accepting calls
        // completeLogin. Declining clears, for guests only, the stored config and login suid for
        // the game id; for everyone it then nulls the session and opens the history login page.
        DialogManager.dismiss(activity, false);
        if (loginResult.getAgreement().needsAgreement()) {
            DialogManager.showDialog(activity, ProtocolNewDialog.class,
                    DialogManager.newParams().put("key_overlay", true)
                            .put("protocol_items", loginResult.getAgreement())
                            .put("k_callback", new IStatusListener() {
                                @Override
                                public void onSuccess() {
                                    completeLogin(activity, channelTag, loginResult, closeAllDialog);
                                }

                                @Override
                                public void onFailed(String errorMessage) {
                                    if (loginResult.getUserType() == ThirdChannel.TOURIST.getValueInt()) {
                                        ConfigUtil.clear(activity, Global.getInstance().getGameId());
                                        ConfigUtil.clearLoginSuid(activity, Global.getInstance().getGameId());
                                    }
                                    Global.getInstance().setLoginResult(null);
                                    CommonUtils.startHistoryLoginPage(activity, false, false, true);
                                }
                            }));
        } else {
            completeLogin(activity, channelTag, loginResult, closeAllDialog);
        }
    }

    public static void completeLogin(final Activity activity, String channelTag, final UserInfo loginResult, boolean closeAllDialog) {
        Logger.d("hgsdk", "loginNext");

        // closeAllDialog only changes the first analytics flag here. The session is stored in
        // Global before the suid is saved and before the fix-order step, so both see it set;
        // closing the fix-order page undoes the assignment.
        DataAnalyzeUtils.loginCheckCallBack(activity, closeAllDialog ? "1" : "0",
                channelTag, "0", "1", "success");
        Global.getInstance().setLoginResult(loginResult);

        com.belneria.hierarchy.login2.LoginFlow.saveLoginSuid(activity, loginResult);
        checkFixOrderPage(activity, loginResult, new Runnable() {
            @Override
            public void run() {
                loginNextStart(activity, loginResult);
            }
        });
    }


}
