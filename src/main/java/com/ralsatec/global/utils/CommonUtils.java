package com.ralsatec.global.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.belneria.hierarchy.api.Api;
import com.belneria.hierarchy.callback.DefaultResultCallback;
import com.belneria.hierarchy.login2.HttpClient;
import com.belneria.hierarchy.model.BaseResponse;
import com.ralsatec.global.domain.OrderResult;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.listener.IStatusListener;

import java.util.HashMap;

public final class CommonUtils {

    /**
     * Runs the runnable now when called on the main thread, otherwise posts it to the main thread.
     * The context may be null.
     */
    public static void runOnMainThread(Context context, Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public static void showToast(Context context, String msg, int duration) {
        Toast.makeText(context, msg, duration).show();
    }

    /**
     * Asks the server whether the order was paid: the listener hears onSuccess when it was, and
     * onFailed with why not otherwise.
     */
    public static void checkOrderStatus(Activity activity, OrderResult order, final IStatusListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("accessToken", Global.getInstance().getLoginResult().getAccessToken());
        params.put("hgOrderNum", order == null ? null : order.getHgOrderNum());
        HttpClient.request(activity, Api.ApiEndpoint.ORDER_STATUS.getUrl(), params,
                new DefaultResultCallback<BaseResponse>(BaseResponse.class) {
                    @Override
                    public void onSuccess(BaseResponse result, boolean fromCache) {
                        listener.onSuccess();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        listener.onFailed(msg);
                    }
                });
    }
}
