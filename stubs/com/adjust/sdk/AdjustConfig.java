/*
 * Stand-in for the Adjust SDK's config: keeps what it is set to.
 */
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    public static final String ENVIRONMENT_SANDBOX = "sandbox";
    public static final String ENVIRONMENT_PRODUCTION = "production";

    private final String appToken;
    private final String environment;
    private LogLevel logLevel;
    private String processName;
    private boolean sendingInBackground;

    /**
     * Unlike Adjust, which validates them, the context is ignored and token and environment go
     * unchecked.
     */
    public AdjustConfig(Context context, String appToken, String environment) {
        this.appToken = appToken;
        this.environment = environment;
    }

    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public void enableSendingInBackground() {
        sendingInBackground = true;
    }

    @Override
    public String toString() {
        return appToken + " " + environment + " log=" + logLevel + " process=" + processName
                + " background=" + sendingInBackground;
    }
}
