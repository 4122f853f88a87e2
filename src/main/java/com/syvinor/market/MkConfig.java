package com.syvinor.market;

import java.util.HashMap;
import java.util.Map;

/**
 * The host's settings for MarketSDK.init: the log and debug switches, and the third extras, the
 * keys that each channel reads (af_dev_key, fb_app_id, adjust_app_token, ...). A channel starts
 * when its keys (ThirdChannel.getParams) are set here.
 */
public class MkConfig implements Cloneable {

    private boolean log;
    private boolean debug;
    private Map<String, Object> thirdExtras = new HashMap<>();

    public MkConfig() {
    }

    public boolean isLog() {
        return log;
    }

    public void setLog(boolean log) {
        this.log = log;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public Map<String, Object> getThirdExtras() {
        return thirdExtras;
    }

    public void setThirdExtras(Map<String, Object> thirdExtras) {
        this.thirdExtras = new HashMap<>(thirdExtras);
    }

    public Object getThirdExtra(String key) {
        return thirdExtras.get(key);
    }

    @Override
    public Object clone() {
        try {
            MkConfig copy = (MkConfig) super.clone();
            copy.thirdExtras = new HashMap<>(thirdExtras);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
