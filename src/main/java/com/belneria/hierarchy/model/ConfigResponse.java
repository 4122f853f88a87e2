package com.belneria.hierarchy.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * The SDK server's answer to init: the game's login settings. loginChannels holds the names of the
 * login channels that the login page offers ("google", "facebook", "twitter", "line", "hms",
 * "oppo", "account", "tourist", "gamewith", "email"); the flags are off when missing.
 */
public class ConfigResponse extends BaseResponse {
    public Set<String> loginChannels = new HashSet<>();
    public boolean loginQuickly;
    public boolean forceBindEmail;
    public boolean ageVerify;
    public boolean touristButton;
    public boolean loginBind;
    public boolean loginSwitch;
    public boolean enableUnbind;

    @Override
    public void parseJson(JSONObject data) {
        super.parseJson(data);
        JSONArray channels = data.optJSONArray("loginChannels");
        for (int i = 0; channels != null && i < channels.length(); i++) {
            loginChannels.add(channels.optString(i));
        }
        loginQuickly = data.optBoolean("loginQuickly");
        forceBindEmail = data.optBoolean("forceBindEmail");
        ageVerify = data.optBoolean("ageVerify");
        touristButton = data.optBoolean("touristButton");
        loginBind = data.optBoolean("loginBind");
        loginSwitch = data.optBoolean("loginSwitch");
        enableUnbind = data.optBoolean("enableUnbind");
    }
}
