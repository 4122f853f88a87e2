package com.ralsatec.global.bean;

import java.io.Serializable;

/**
 * One account in the login history, as the history list stores it.
 */
public class SdkUser implements Serializable {
    private static final long serialVersionUID = 1L;

    public boolean isLatestLoginUser;
    public int loginType;
    public String sdkUserId;
    public String loginName;
    public String password;
    public String emailToken;
    public String thirdToken;
    public String openid;
    public String extra;
}
