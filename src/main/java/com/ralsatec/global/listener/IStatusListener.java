/*
 * A callback with two outcomes: onSuccess carries nothing, and onFailed carries a message.
 */
package com.ralsatec.global.listener;

public interface IStatusListener {
    void onSuccess();

    void onFailed(String msg);
}
