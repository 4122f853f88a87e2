/*
 * Receives the result string of an event, together with the event's name.
 */
package com.mirevia.data.callback;

/**
 * 插件回调，按事件名称注册，事件发生时回传结果
 */
public interface PluginCallBack {
    void onPluginCallBack(String eventName, String result);
}
