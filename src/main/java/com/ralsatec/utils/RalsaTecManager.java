package com.ralsatec.utils;

/**
 * Holds the channel in use: the factory the app registers at start, and the channel API built on
 * it.
 */
public class RalsaTecManager {
    private static final RalsaTecManager instance = new RalsaTecManager();

    private Object factory;
    private IChannelApi channelApi;

    public static RalsaTecManager getInstance() {
        return instance;
    }

    public Object getFactory() {
        return factory;
    }

    public void setFactory(Object factory) {
        this.factory = factory;
    }

    public IChannelApi getChannelApi() {
        return channelApi;
    }

    public void setChannelApi(IChannelApi channelApi) {
        this.channelApi = channelApi;
    }
}
