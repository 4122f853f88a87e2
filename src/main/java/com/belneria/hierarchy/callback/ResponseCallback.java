/*
 * Callback used by HttpUtils: it supplies the object to parse, then receives success or failure.
 */
package com.belneria.hierarchy.callback;

@SuppressWarnings("rawtypes,unchecked")
public interface ResponseCallback<T extends BaseResult> {
    T getResponseResultObject();
    void onFailure(int code, String message);
    void onSuccess(T object, boolean fromCache);
}
