/*
 * Singleton subclass of the base HotfixSdk that supplies the channel API when the base asks for
 * one, created with the same double-checked locking as BlocSdk.
 */
package com.torsato;

import com.torsato.base.IFactoryBase;
import com.torsato.compat.channel.ChannelApiAdapter;
import com.ralsatec.utils.RalsaTecManager;

public class HotfixSdk extends com.ralsatec.HotfixSdk {
    private static volatile HotfixSdk instance;

    private HotfixSdk() {
    }

    public static HotfixSdk getInstance() {
        if (HotfixSdk.instance == null) {
            synchronized (HotfixSdk.class) {
                if (HotfixSdk.instance == null) {
                    HotfixSdk.instance = new HotfixSdk();
                }
            }
        }
        return HotfixSdk.instance;
    }

    @Override
    public void adapterChannelApi() {
        // Keeps any channel API already set. Otherwise it wraps the manager's factory, which must
        // be an IFactoryBase or the cast throws.
        if(RalsaTecManager.getInstance().getChannelApi() == null)
            RalsaTecManager.getInstance().setChannelApi(new ChannelApiAdapter((IFactoryBase) RalsaTecManager.getInstance().getFactory()));
    }
}
