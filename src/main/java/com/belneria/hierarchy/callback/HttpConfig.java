/*
 * Holds request settings as public fields. The setters write through to the shared ConfigSettings
 * instance instead, leaving the matching fields such as debug and logEnabled unchanged.
 */
package com.belneria.hierarchy.callback;

import java.util.HashMap;
import java.util.Map;

public class HttpConfig {
    public int maxRetries = 1;

    public boolean debug = false;
    public boolean logEnabled = true;

    /**
     * Taken from ConfigSettings.getInstance() once, when this object is created.
     */
    public ConfigSettings settings = ConfigSettings.getInstance();

    public long cacheExpiry = -1;

    public Map<String,String> extraParams = new HashMap<>();


    public void setAccessToken(String token){
        this.settings.setAccessToken(token);
    }
    public void setDebug(boolean debug){
        this.settings.setDebug(debug);
    }
    public void setLogEnabled(boolean logEnabled){
        this.settings.setLogEnabled(logEnabled);
    }
    public void setCacheEnabled(boolean cacheEnabled){
        this.settings.setCacheEnabled(cacheEnabled);
    }
}
