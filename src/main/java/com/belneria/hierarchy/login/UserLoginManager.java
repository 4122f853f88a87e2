/*
 * Restores a login in the background to obtain a pre-token. preGetToken picks the most recent
 * saved user, and doLogin routes it by loginType to a tourist login or a third-party re-login. A
 * successful result is stored in Global and LoginFlow and then notifies the pre-token listener.
 * Results are applied only while FlowStateManager holds no START_LOGIN event, and failures and
 * cancellations change nothing.
 */
package com.belneria.hierarchy.login;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.belneria.hierarchy.api.Api;
import com.belneria.hierarchy.callback.ResultCallback;
import com.belneria.hierarchy.flow.FlowEvent;
import com.belneria.hierarchy.flow.FlowStateManager;
import com.belneria.hierarchy.login2.HttpClient;
import com.belneria.hierarchy.login2.LoginFlow;
import com.belneria.hierarchy.model.UserInfo;
import com.ralsatec.global.analyze.DataAnalyzeUtils;
import com.ralsatec.global.bean.SdkUser;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.ThirdController;
import com.ralsatec.global.third.domain.LoginResult;
import com.ralsatec.global.third.interfaces.OnLoginListener;
import com.ralsatec.global.utils.ConfigUtil;
import com.ralsatec.global.utils.Logger;

public class UserLoginManager {

    /**
     * Log tag for the pre-token messages, built from a fixed prefix and the fully qualified class
     * name.
     */
    public static final String TAG = "hgsdk." + UserLoginManager.class.getName();

    public static String getLogTag() {
        return TAG;
    }

    /**
     * 根据不同的登录类型进行登录操作
     *
     * @param context 上下文环境，用于启动登录活动
     * @param user 包含用户信息的对象，用于判断登录类型和执行相应的登录操作
     */
    public static void doLogin(Context context, SdkUser user) {
        // 获取用户登录类型
        int loginType=user.loginType;
        Logger.d("UserManager...doLogin loginType:" + loginType);
        // 处理游客登录逻辑
        if (loginType == 0) {
            loginTourist(context);
            return;
        }
        if (loginType == 9
                || loginType == 11) {
            // 登录类型为 9 或 11 时不处理
            return;
        }
        // 处理第三方登录逻辑
        ThirdChannel thirdChannel = ThirdChannel.create(loginType);
        // Every other type is mapped through ThirdChannel.create; a type with no matching channel
        // only writes a log line.
        if (thirdChannel != null) {
            // 执行基于不同类型的登录操作
            loginThird(context, user, thirdChannel);
        } else {
            Logger.d("UserManager...doLogin thirdChannel is null");
        }
    }

    /**
     * 预获取用户令牌。
     * 没有最近登录的用户时进行游客登录，否则按该用户的登录类型登录。
     *
     * @param context 应用程序上下文，用于获取系统服务和资源。
     */
    public static void preGetToken(Context context) {
        Logger.d("preGetToken");
        SdkUser lastUser=LoginFlow.getLatestLoginUser(context);
        // With no saved user a tourist login runs. That path casts the context, so preGetToken
        // then needs an Activity.
        if (lastUser == null) {
           loginTourist(context);
           return;
       }

        doLogin(context, lastUser);
    }


    /**
     * 使用第三方服务进行用户登录
     *
     * @param context  当前上下文，用于操作Android UI组件等
     * @param user 用户对象，包含用户的基本信息
     * @param thirdChannel 第三方渠道信息，用于标识不同的登录方式
     */
    public static void loginThird(Context context, SdkUser user, ThirdChannel thirdChannel) {
        // Request parameters come from the same-package LoginFlow, while getLatestLoginUser and
        // saveLoginSuid belong to the imported login2 LoginFlow; these are two different classes.
        HttpClient.request(context, Api.ApiEndpoint.THIRD_LOGIN.getUrl(),
                com.belneria.hierarchy.login.LoginFlow.buildThirdLoginParams(thirdChannel.getValueInt(),
                        user.thirdToken,
                        user.openid,
                        user.extra),
                new ResultCallback<UserInfo>() {
                // Supplies the UserInfo the callback works with, built from the channel value and
                // the saved user's token, openid, extra and login name.
                @Override
                public UserInfo getResponseResultObject() {

                    // 提供登录响应结果的具体实现
                    // 这里需要返回一个UserInfo对象，该对象包含登录用户的详细信息
                    return com.belneria.hierarchy.login.LoginFlow.buildLoginResult(thirdChannel.getValueInt(),
                         user.thirdToken,
                         user.openid,
                         user.extra,
                         user.loginName);
                }



                @Override
                public void onSuccess(UserInfo response, boolean fromCache) {


                    // Skipped once START_LOGIN is recorded, so a late background result leaves
                    // state alone after an explicit login flow has begun.
                    if (!FlowStateManager.getInstance().contains(FlowEvent.START_LOGIN)) {

                        DataAnalyzeUtils.loginCallBack(context, "0", thirdChannel.getTag(), "0", "1", "success");


                        Global.getInstance().setPreToken(response.getAccessToken());


                        DataAnalyzeUtils.track(context, "g_l_callcheck");
                        Global.getInstance().setLoginResult(response);
                        LoginFlow.saveLoginSuid(context, response);

                        // An account flagged logout is still saved, but the pre-token listener is
                        // not notified.
                        if (!response.logout) {
                            Log.d(getLogTag(), "pre token notice cp");
                            Global.getInstance().noticeOnPreTokenListener();
                        } else {
                            Log.d(getLogTag(), "pre token, this account is cancelation not notice cp");
                        }
                        DataAnalyzeUtils.loginCheckCallBack(context, "0",
                                thirdChannel.getTag(), "0",
                                "1",
                                "success");
                    }
                }

                // A failure leaves state unchanged and notifies no one.
                @Override
                public void onFailure(int code, String msg) {
                }
            });
    }

    /**
     * 游客登录方法
     * 用于通过游客身份进行登录操作，不需要用户输入任何凭证
     *
     * @param context 用户上下文，用于获取应用上下文和资源
     */
    public static void loginTourist(Context context){
        // The cast requires context to be an Activity; any other Context throws
        // ClassCastException.
        ThirdController.loginThird((Activity) context, ThirdChannel.TOURIST, new OnLoginListener() {
            @Override
            public void onLoginSucceed(final ThirdChannel thirdChannel, LoginResult loginResult) {


                if (!FlowStateManager.getInstance().contains(FlowEvent.START_LOGIN)) {
                    DataAnalyzeUtils.loginCallBack(context,
                            "0", thirdChannel.getTag(),
                            "0",
                            "1",
                            "success");
                    // The UserInfo arrives in the "login_result" extra. Its SUID is saved to
                    // config under the game id before the user type is set to the channel value.
                    UserInfo userInfo = (UserInfo) loginResult.getExtra("login_result");
                    Global.getInstance().setPreToken(userInfo.getAccessToken());

                    ConfigUtil.saveConfigInfo(context, Global.getInstance().getGameId(),
                            userInfo.getSuid());

                    userInfo.setUserType(thirdChannel.getValueInt());
                    DataAnalyzeUtils.track(context, "g_l_callcheck");

                    Global.getInstance().setLoginResult(userInfo);
                    LoginFlow.saveLoginSuid(context, userInfo);
                    // Unlike loginThird, there is no logout check here, so this branch always
                    // notifies the pre-token listener.
                    Global.getInstance().noticeOnPreTokenListener();

                    DataAnalyzeUtils.loginCheckCallBack(context,
                            "0", thirdChannel.getTag(),
                            "0",
                            "1",
                            "success");
                }

            }

            // Cancellation and failure are ignored, as in loginThird.
            @Override
            public void onLoginCancel(ThirdChannel thirdChannel) {

            }

            @Override
            public void onLoginFailed(ThirdChannel thirdChannel, String msg) {

            }
        });
    }

}
