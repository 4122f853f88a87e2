package com.belneria.hierarchy.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralsatec.global.OrderInfo;
import com.ralsatec.global.third.domain.PayResult;
import com.ralsatec.global.utils.ConfigUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The records that a login session leaves in the SDK's preferences: one per paid order, under a
 * key made from its order number, encoded with ENCODE_KEY. A new login clears them.
 */
public final class SessionManager {
    public static final String ENCODE_KEY = "hg_order_record";
    private static final String ORDER_KEY_PREFIX = "hg_order_";
    private static SessionManager instance;
    private final Context context;

    private SessionManager(Context context) {
        this.context = context;
    }

    public static synchronized SessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new SessionManager(context.getApplicationContext());
        }
        return instance;
    }

    public static String getOrderKey(String hgOrderNum) {
        return ORDER_KEY_PREFIX + hgOrderNum;
    }

    /**
     * Removes every order record.
     */
    public void clear() {
        SharedPreferences prefs = context.getSharedPreferences(ConfigUtil.PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : prefs.getAll().keySet()) {
            if (key.startsWith(ORDER_KEY_PREFIX)) {
                editor.remove(key);
            }
        }
        editor.apply();
    }

    /**
     * What a paid order's record keeps: the game's order and the store's receipt, as JSON.
     */
    public static String buildOrderRecord(OrderInfo orderInfo, PayResult result) {
        try {
            return new JSONObject().put("order", orderInfo.buildJson())
                    .put("hgOrderNum", result.getHgOrderNum()).put("orderId", result.getOrderId())
                    .put("amount", result.getAmount()).put("currency", result.getCurrency())
                    .put("status", result.getStatus()).put("data", result.getData())
                    .put("signature", result.getSignature()).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
