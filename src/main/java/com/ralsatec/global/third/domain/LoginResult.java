package com.ralsatec.global.third.domain;

import com.ralsatec.global.third.ThirdChannel;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The result of a sign-in with a third-party account, kept on the UserInfo it led to.
 */
public class LoginResult {
    private ThirdChannel channel;
    private String accessToken;
    private String openId;
    private String username;
    /** Sent to the server as the request's "extra" JSON. */
    private final Map<String, Object> extra = new LinkedHashMap<>();

    public LoginResult() {
    }

    public LoginResult(ThirdChannel channel) {
        this.channel = channel;
    }

    public ThirdChannel getChannel() {
        return channel;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public Map<String, Object> getExtra() {
        return extra;
    }

    public Object getExtra(String key) {
        return extra.get(key);
    }

    public void putExtra(String key, Object value) {
        extra.put(key, value);
    }

    /** An email result carries its email and password as extras, as the email dialogs put them. */
    public void setEmail(String email) {
        putExtra("email", email);
    }

    public void setPassword(String password) {
        putExtra("password", password);
    }
}
