package com.ralsatec.global.utils;

import android.app.Activity;

import com.belneria.hierarchy.api.Api;
import com.belneria.hierarchy.callback.DefaultResultCallback;
import com.belneria.hierarchy.login2.HttpClient;
import com.belneria.hierarchy.model.BaseResponse;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Sends a bury point (a report record such as the app's log) to the SDK server's BURY_POINTS
 * endpoint: each field of the record is one request parameter, a JSON array or object as its
 * JSON text.
 */
public final class FullBuryUtil {
    private static final String TAG = "hgsdk.bury";

    public static void buryPoints(Activity activity, JSONObject points) {
        HashMap<String, Object> params = new HashMap<>();
        Iterator<String> keys = points.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            params.put(key, points.opt(key));
        }
        HttpClient.request(activity, Api.ApiEndpoint.BURY_POINTS.getUrl(), params,
                new DefaultResultCallback<BaseResponse>(BaseResponse.class) {
                    @Override
                    public void onFailure(int code, String msg) {
                        Logger.e(TAG, "not sent: " + code + " " + msg);
                    }

                    @Override
                    public void onSuccess(BaseResponse result, boolean fromCache) {
                    }
                });
    }
}
