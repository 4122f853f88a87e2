package com.mirevia.data.util;

import com.mirevia.data.callback.PluginCallBack;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the plugin callbacks by event name and calls back the one registered for an event.
 */
public class PluginHandle {
    /** The event name under which a plugin hears the init result ("true" or "false"). */
    public static final String INIT = "init";

    private volatile static PluginHandle mInstance;

    public static synchronized PluginHandle getInstance() {
        if (mInstance == null) {
            mInstance = new PluginHandle();
        }
        return mInstance;
    }

    private final Map<String, PluginCallBack> callBacks = new ConcurrentHashMap<>();

    public void setPluginCallback(String eventName, PluginCallBack pluginCallBack) {
        callBacks.put(eventName, pluginCallBack);
    }

    public void removePluginCallback(String eventName) {
        callBacks.remove(eventName);
    }

    public void removeAllPluginCallback() {
        callBacks.clear();
    }

    public void pluginInit(boolean success) {
        PluginCallBack callBack = callBacks.get(INIT);
        if (callBack != null) {
            callBack.onPluginCallBack(INIT, String.valueOf(success));
        }
    }
}
