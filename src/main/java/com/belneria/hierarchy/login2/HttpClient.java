package com.belneria.hierarchy.login2;

import android.content.Context;

import com.belneria.hierarchy.callback.CallbackWrapper;
import com.belneria.hierarchy.callback.HttpUtils;
import com.belneria.hierarchy.callback.ResponseCallback;
import com.belneria.hierarchy.callback.ResultCallback;
import com.belneria.hierarchy.model.BaseResponse;
import com.ralsatec.global.Config;
import com.ralsatec.global.global.Global;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * The SDK's request front end. It adds the game's identity and the device id to the parameters,
 * signs them with the product key, and sends them through HttpUtils. A reply whose code is not 0
 * goes to onFailure with that code and message, after the reply object is filled; the callback is
 * wrapped by CallbackWrapper, so a -101 (token expired) goes to Global instead.
 */
public final class HttpClient {

    public static <T extends BaseResponse> void request(Context context, String url, Map<String, ?> params,
                                                        ResultCallback<T> callback) {
        final ResultCallback<T> wrapped = CallbackWrapper.wrap(callback);
        final Object call = pending(context);
        HttpUtils.getInstance().request(context, url, buildPostData(context, params), new ResponseCallback<T>() {
            @Override
            public T getResponseResultObject() {
                return wrapped.getResponseResultObject();
            }

            @Override
            public void onFailure(int code, String message) {
                if (answered(call)) {
                    wrapped.onFailure(code, message);
                }
            }

            @Override
            public void onSuccess(T result, boolean fromCache) {
                if (!answered(call)) {
                    return;
                }
                if (result.getCode() == 0) {
                    wrapped.onSuccess(result, fromCache);
                } else {
                    wrapped.onFailure(result.getCode(), result.getMsg());
                }
            }
        });
    }

    /**
     * "k=v&..." in key order, with sign = md5 of that text followed by the product key. A null
     * value is sent as "".
     */
    static String buildPostData(Context context, Map<String, ?> params) {
        Map<String, String> all = new TreeMap<>();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            all.put(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
        }
        Config config = Global.getInstance().getConfig();
        if (config != null) {
            all.put("gameId", config.getGameId());
            all.put("productCode", config.getProductCode());
        }
        all.put("deviceId", DeviceUtils.getDeviceId(context));
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : all.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(entry.getKey()).append('=').append(encode(entry.getValue()));
        }
        String key = config == null ? "" : config.getProductKey();
        return query + "&sign=" + Md5Util.md5String(query + key);
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The requests that have not answered yet, each with its context. */
    private static final Map<Object, Context> pendingCalls = new HashMap<>();

    /**
     * Drops the answers of the context's requests that have not answered yet: their callbacks do
     * not run. A request is on its way as soon as it is made, so interrupt changes nothing.
     */
    public static void cancel(Context context, boolean interrupt) {
        synchronized (pendingCalls) {
            pendingCalls.values().removeIf(c -> c == context);
        }
    }

    /** A new pending request of the context. */
    private static Object pending(Context context) {
        Object call = new Object();
        synchronized (pendingCalls) {
            pendingCalls.put(call, context);
        }
        return call;
    }

    /** True when the request was still pending (not cancelled); it is pending no more. */
    private static boolean answered(Object call) {
        synchronized (pendingCalls) {
            return pendingCalls.remove(call) != null;
        }
    }
}
