/*
 * Application subclass whose only added behaviour is installing a ChannelApiAdapter over the
 * manager's factory when no channel API is set yet, as HotfixSdk does. The lifecycle overrides
 * just defer to the base class.
 */
package com.torsato;

import android.content.Context;

import com.torsato.base.IFactoryBase;
import com.torsato.compat.channel.ChannelApiAdapter;
import com.ralsatec.utils.RalsaTecManager;

public class SdkApplication extends com.ralsatec.SdkApplication {
    public SdkApplication() {
    }

    @Override
    public void adapterChannelApi() {
        if(RalsaTecManager.getInstance().getChannelApi() == null)
            RalsaTecManager.getInstance().setChannelApi(new ChannelApiAdapter((IFactoryBase) RalsaTecManager.getInstance().getFactory()));
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
