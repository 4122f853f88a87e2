/*
 * An eagerly built singleton whose volatile fields let a value set on one thread be read on any
 * other. Each setter replaces one field alone, with no lock tying the fields together, and each
 * getter returns null until its setter has run.
 */
package com.misaza.market.flatten.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.syvinor.market.MkConfig;

/**
 * The market SDK's one context holder: MarketSDK.init writes the application, context and config,
 * the lifecycle callbacks the current activity; the channels read them.
 */
public class SdkContext {

    /**
     * Built when the class loads, so getInstance needs no lock and returns this one object.
     */
    private static final SdkContext INSTANCE = new SdkContext();

    private volatile Application application;
    private volatile Context context;
    private volatile MkConfig config;
    private volatile Activity currentActivity;

    public static SdkContext getInstance() {
        return INSTANCE;
    }

    public Application getApplication() {
        return application;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public MkConfig getConfig() {
        return config;
    }

    public void setConfig(MkConfig config) {
        this.config = config;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        this.currentActivity = activity;
    }
}
