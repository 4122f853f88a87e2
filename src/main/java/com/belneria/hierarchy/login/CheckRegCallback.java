/*
 * Handles the server's registration check for a third-party login. A regState of 0 stores the
 * unregistered LoginResult in Global and reports state 2 to the no-UI listener. Any other value
 * sends a THIRD_LOGIN request built from the same token, open ID and extra JSON, and hands this
 * object to a CheckRegRetryCallback that reads its fields. A failed check reports -2, and for
 * channel value 8 it first clears the stored token.
 */
package com.belneria.hierarchy.login;

import android.app.Activity;

import com.belneria.hierarchy.api.Api.ApiEndpoint;
import com.belneria.hierarchy.callback.ResultCallback;
import com.belneria.hierarchy.login2.HttpClient;
import com.belneria.hierarchy.model.CheckRegResponse;
import com.ralsatec.global.analyze.DataAnalyzeUtils;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.domain.LoginResult;
import com.ralsatec.global.utils.ConfigUtil;

import java.util.HashMap;

public class CheckRegCallback implements ResultCallback<CheckRegResponse> {

    /**
     * These public final fields are shared with CheckRegRetryCallback, which reads them through
     * its owner reference, so they must stay set for as long as the follow-up THIRD_LOGIN request
     * can answer.
     */
    public final LoginResult result;
    public final Activity activity;
    public final ThirdChannel channel;
    public final String extraJson;

    public CheckRegCallback(LoginResult result, Activity activity, ThirdChannel channel, String extraJson) {
        this.result = result;
        this.activity = activity;
        this.channel = channel;
        this.extraJson = extraJson;
    }

    @Override
    public CheckRegResponse getResponseResultObject() {
        return new CheckRegResponse();
    }

    @Override
    public void onSuccess(CheckRegResponse response, boolean isFromCache) {
        if (response.getRegState() == 0) {
            Global.getInstance().setUnRegLoginResult(result);
            DataAnalyzeUtils.loginCheckCallBack(activity, "0", channel.getTag(), "0", "1", "success");
            LoginNoUIManager.noticeLoginResult(activity, 2, response.getMsg(), true);
        } else {
            DataAnalyzeUtils.chooseLoginType(activity, "0", channel.getTag(), "0");
            HashMap<String, Object> paramsMap = LoginFlow.buildThirdLoginParams(channel.getValueInt(), result.getAccessToken(), result.getOpenId(), extraJson);
            HttpClient.request(activity, ApiEndpoint.THIRD_LOGIN.getUrl(), paramsMap, new CheckRegRetryCallback(this));
        }
    }

    @Override
    public void onFailure(int statusCode, String err) {
        DataAnalyzeUtils.loginCallBack(activity, "0", channel.getTag(), "0", "0", err);
        if (channel.getValueInt() == 8) ConfigUtil.clearLineToken(activity, Global.getInstance().getGameId());
        LoginNoUIManager.noticeLoginResult(activity, -2, err, true);
    }
}
