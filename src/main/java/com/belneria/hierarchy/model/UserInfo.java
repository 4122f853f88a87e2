/*
 * Holds a user's account state parsed from a response: ids, tokens, bind and password flags,
 * logout state, agreements and push agreements. parseJson fills most fields after the shared
 * response parsing, with empty strings and zeros as defaults, and copies the access token into the
 * agreement objects it builds. parseJson never reads username, password, sessionToken, extraInfo
 * or loginResult; those fields are left to setters or direct assignment.
 */
package com.belneria.hierarchy.model;

import android.text.TextUtils;

import com.ralsatec.global.third.domain.LoginResult;

import org.json.JSONObject;

public class UserInfo extends BaseResponse {
    /**
     * Set true by parseJson only when a "logout" object has status 1; without that object, the
     * previous value is kept.
     */
    public boolean logout = false;
    /**
     * 原始的JSON字符串
     */
    public String rawJson;

    public String suid;
    public String uid;
    public String cuid;
    public String accessToken;
    public int status;
    public int userType;
    public int pwdStatus;
    public int bind;
    public int payBind;

    public String username;
    /** The password given at this login ("" for none), for the login history. */
    public String password;
    //邮箱
    public String emailToken;
    public int mailBind;
    //邮箱和密码这种组合的登录是否存在风险
    public int emailPdLoginRisk;
    public String nickName;
    //扩展字段
    public String extraInfo;
    //退款的通知跳转链接
    public String refundFixOrderPageUrl;

    //当前用户session
    public String sessionToken;

    //协议信息
    public AgreementInfo agreement;
    //推送通知相关
    public PushAgreementInfo pushAgreement;

    //账号注销标识
    public long logoutSubActionTime;
    public long logoutCreateTime;

    //新用户注册标记
    public boolean firstReg = false;

    public LoginResult loginResult;

    //以下为Getter

    public int getBind() {
        return bind;
    }


    public String getMaskedSuid() {
        // Once suid is longer than 7, characters 3 to 6 are replaced with four asterisks. For
        // example, "123456789" gives "123****89", while "1234567" comes back unchanged. suid must
        // be non-null; parseJson sets it to "" when the key is absent.
        if (suid.length() > 7) {
            return suid.substring(0, 3) + "****" + suid.substring(7);
        } else {
            return suid;
        }
    }

    public int getEmailPdLoginRisk() {
        return emailPdLoginRisk;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getSuid() {
        return suid;
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getEmailToken() {
        return emailToken;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public String getRawJson() {
        return rawJson;
    }

    public int getUserType() {
        return userType;
    }

    public long getLogoutCreateTime() {
        return logoutCreateTime;
    }

    public int getMailBind() {
        return mailBind;
    }

    public String getNickName() {
        return nickName;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public int getPayBind() {
        return payBind;
    }

    public AgreementInfo getAgreement() {
        return agreement;
    }

    public PushAgreementInfo getPushAgreement() {
        return pushAgreement;
    }

    public int getPwdStatus() {
        return pwdStatus;
    }

    //以上为Getter


    public void setLogout(boolean logout) {
        this.logout = logout;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    /**
     * Returns this so that calls can be chained.
     */
    public UserInfo setUserType(int userType) {
        this.userType = userType;
        return this;
    }

    public void setMailBind(int mailBind) {
        this.mailBind = mailBind;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setPayBind(int payBind) {
        this.payBind = payBind;
    }

    public void setPwdStatus(int pwdStatus) {
        this.pwdStatus = pwdStatus;
    }

    public void setRefundFixOrderPageUrl(String refundFixOrderPageUrl) {
        this.refundFixOrderPageUrl = refundFixOrderPageUrl;
    }

    public String getRefundFixOrderPageUrl() {
        return refundFixOrderPageUrl;
    }

    public int getStatus() {
        return status;
    }

    public LoginResult getLoginResult() {
        return loginResult;
    }

    public void setSuid(String suid) {
        this.suid = suid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setLoginResult(LoginResult loginResult) {
        this.loginResult = loginResult;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCuid() {
        return cuid;
    }

    public void setCuid(String cuid) {
        this.cuid = cuid;
    }

    public boolean isLogout() {
        return logout;
    }

    public boolean isFirstReg() {
        return firstReg;
    }

    public boolean hasRefundFixOrderPageUrl() {
        return !TextUtils.isEmpty(refundFixOrderPageUrl);
    }

    @Override
    public void parseJson(JSONObject data) {
        super.parseJson(data);
        // Taken after the base parsing and from the whole input, so rawJson also holds the shared
        // keys such as code and error.
        rawJson = data.toString();
        suid = data.optString("suid", "");
        uid = data.optString("uid", "");
        cuid = data.optString("cuid", "");
        accessToken = data.optString("accessToken", "");
        status = data.optInt("status", 0);
        userType = data.optInt("userType", 0);
        pwdStatus = data.optInt("pwdStatus", 0);
        bind = data.optInt("bind", 0);
        mailBind = data.optInt("mailBind", 0);
        emailToken = data.optString("emailToken", "");
        emailPdLoginRisk = data.optInt("emailPdLoginRisk", 0);
        nickName = data.optString("nickName", "");
        refundFixOrderPageUrl = data.optString("refundFixOrderPageUrl", "");

        JSONObject logoutObject = data.optJSONObject("logout");
        if (logoutObject != null) {
            // Only status 1 sets logout, and both times default to 0 when their key is missing.
            // All three fields keep their previous values when the object is absent.
            logout = logoutObject.optInt("status", 0) == 1;
            logoutSubActionTime = logoutObject.optLong("logoutSubActionTime");
            logoutCreateTime = logoutObject.optLong("logoutCreateTime");
        }
        payBind = data.optInt("payBind", 0);

        try {
            // optBoolean also accepts the strings "true" and "false"; any other value gives false.
            firstReg = data.optBoolean("firstReg", false);
        } catch (Throwable e) {
        }

        // fromJson always builds an instance, even when the "agr" array is missing (its list is
        // then null), so the token can be set without a null check. accessToken must already have
        // been parsed above for this copy to carry it.
        agreement = AgreementInfo.fromJson(data.optJSONArray("agr"));
        agreement.setAccessToken(accessToken);

        // Same pattern for "pushAgr": the instance exists even when the key is missing, and it
        // receives the same access token.
        pushAgreement = PushAgreementInfo.fromJson(data.optJSONArray("pushAgr"));
        pushAgreement.setAccessToken(accessToken);
        // Defaults to 0 when the key is absent.
        bindTipSwitch = data.optInt("bindTipSwitch", 0);
    }

    /** 1 when a tourist is to be asked to bind the account before paying. */
    public int bindTipSwitch;

    public int getBindTipSwitch() {
        return bindTipSwitch;
    }
}
