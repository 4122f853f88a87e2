/*
 * Wraps a ResultCallback in a logging proxy that passes result-object creation and successes
 * through unchanged and filters failures. The wrapped callback receives every failure code except
 * -101, which goes to Global's token-expired handling instead.
 */
package com.belneria.hierarchy.callback;

import com.belneria.hierarchy.login2.LoginThrottle;
import com.belneria.hierarchy.model.BaseResponse;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.utils.Logger;

public final class CallbackWrapper {

    /**
     * 生成代理callback，处理常见问题
     */
    public static <T extends BaseResponse> ResultCallback<T> wrap(final ResultCallback<T> callback) {
        return new ResultCallback<T>() {

            @Override
            public T getResponseResultObject() {
                Logger.d("RespWrapper getResponseResultObject .");

                return callback.getResponseResultObject();
            }

            @Override
            public void onFailure(int code, String msg) {
                Logger.d("RespWrapper onFailure statusCode:" + code + ";err:" + msg);
                if (code == -101) {
                    // While LoginThrottle reports the TOKEN action as throttled, a -101 is
                    // dropped: neither the global handler nor the wrapped callback hears of it.
                    if (LoginThrottle.isThrottled(LoginThrottle.Action.TOKEN)) {
                        //缓冲中，禁止token过期逻辑响应
                        return;
                    }
                    Global.getInstance().handleTokenExpiredLogic(msg);
                } else {
                    callback.onFailure(code, msg);
                }
            }

            @Override
            public void onSuccess(T object, boolean fromCache) {
                Logger.d("RespWrapper onSuccess .");

                callback.onSuccess(object, fromCache);
            }
        };
    }

}
