/*
 * A one-method callback through which a caller hands back a string result.
 */
package com.ralsatec.global.listener;

public interface IResultListener {
    void onRet(String result);
}
