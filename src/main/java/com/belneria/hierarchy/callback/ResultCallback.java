/*
 * Same three-method contract as ResponseCallback, but bound to BaseResponse; CallbackWrapper
 * proxies it.
 */
package com.belneria.hierarchy.callback;

import com.belneria.hierarchy.model.BaseResponse;

@SuppressWarnings("rawtypes,unchecked")
public interface ResultCallback<T extends BaseResponse> {

    T getResponseResultObject();

    void onFailure(int code, String msg);

    void onSuccess(T result, boolean fromCache);

}
