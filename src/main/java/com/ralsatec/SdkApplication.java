package com.ralsatec;

import android.app.Application;
import android.content.Context;

import com.ralsatec.utils.RalsaTecManager;
import com.torsato.base.IFactoryBase;

/**
 * The app's Application. At start it registers itself as the channel's factory, then lets the
 * subclass install its channel API.
 */
public class SdkApplication extends Application implements IFactoryBase {

    @Override
    public void onCreate() {
        super.onCreate();
        RalsaTecManager.getInstance().setFactory(this);
        adapterChannelApi();
    }

    /**
     * Installs the channel API into RalsaTecManager; the channel's subclass does it.
     */
    public void adapterChannelApi() {
    }

    @Override
    public Context getContext() {
        return this;
    }
}
