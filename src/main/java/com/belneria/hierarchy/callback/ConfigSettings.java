/*
 * One shared instance holds an access token and debug, log and cache flags; each setter overwrites
 * its one field in place.
 */
package com.belneria.hierarchy.callback;

/**
 * The HTTP settings that HttpConfig writes.
 */
public class ConfigSettings {
    /**
     * Created when the class loads, so getInstance needs no locking and always returns this same
     * object.
     */
    private static final ConfigSettings instance = new ConfigSettings();

    private String accessToken;
    private boolean debug;
    private boolean logEnabled;
    private boolean cacheEnabled;

    public static ConfigSettings getInstance() {
        return instance;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }
}
