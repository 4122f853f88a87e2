package com.torsato.channel.heroglobal;

import android.os.Bundle;

/**
 * Tells the game the results of payments.
 */
public class Pay {
    private static final Pay instance = new Pay();

    public static Pay getInstance() {
        return instance;
    }

    public void paySuccess(String orderId, String cpOrderId, String extra) {
        Sdk.send("PaySuccess", "orderId", orderId, "cpOrderId", cpOrderId, "extra", extra);
    }

    public void payFailed(String cpOrderId, String msg, Bundle bundle) {
        Sdk.send("PayFailed", "cpOrderId", cpOrderId, "msg", msg);
    }

    public void payCancel(String cpOrderId) {
        Sdk.send("PayCancel", "cpOrderId", cpOrderId);
    }
}
