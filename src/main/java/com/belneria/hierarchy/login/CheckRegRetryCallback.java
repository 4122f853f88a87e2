/*
 * Completes the THIRD_LOGIN request that CheckRegCallback issues once an account is found
 * registered, reading the activity, channel, original result and extra JSON from its owner. On
 * success the UserInfo is stored in Global before any report: state 3 when isLogout is true,
 * otherwise 0. A failure reports -2, after clearing the token for channel value 8.
 */
package com.belneria.hierarchy.login;

import com.belneria.hierarchy.callback.ResultCallback;
import com.belneria.hierarchy.model.UserInfo;
import com.ralsatec.global.analyze.DataAnalyzeUtils;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.utils.ConfigUtil;

public class CheckRegRetryCallback implements ResultCallback<UserInfo> {

    public final CheckRegCallback owner;

    public CheckRegRetryCallback(CheckRegCallback owner) {
        this.owner = owner;
    }

    @Override
    public UserInfo getResponseResultObject() {
        // Seeded from the owner's third-party result, channel value and extra JSON rather than
        // being an empty UserInfo, unlike the bind and unbind callbacks.
        return LoginFlow.createLoginResult(owner.result, owner.channel.getValueInt(), owner.extraJson);
    }

    @Override
    public void onSuccess(UserInfo info, boolean isFromCache) {
        Global.getInstance().setLoginResult(info);
        if (info.isLogout()) {
            LoginNoUIManager.noticeLoginResult(owner.activity, 3, info.getMsg(), true);
        } else {
            DataAnalyzeUtils.loginCheckCallBack(owner.activity, "0", owner.channel.getTag(), "0", "1", "success");
            LoginNoUIManager.noticeLoginResult(owner.activity, 0, info.getMsg(), true);
        }
    }

    @Override
    public void onFailure(int statusCode, String err) {
        DataAnalyzeUtils.loginCheckCallBack(owner.activity, "0", owner.channel.getTag(), "0", "0", err);
        if (owner.channel.getValueInt() == 8) ConfigUtil.clearLineToken(owner.activity, Global.getInstance().getGameId());
        LoginNoUIManager.noticeLoginResult(owner.activity, -2, err, true);
    }
}
