/*
 * Stand-in for the stores' billing SDKs behind the SDK's store channels (Google Play Billing, HMS
 * IAP, vivo, ONE store, OPPO, Cafe Bazaar, MTS, TapTap, RuStore, Samsung IAP, Aptoide). It answers
 * unpaid: the player closes the store's purchase sheet (cancel), and a product the store does not
 * know fails (the store knows the ids that carry a price, "<name>_<cents>"). Only test code sets it to paid (setPaid, package-private); a paid
 * purchase answers the store's receipt: an order id, the purchase data and its signature.
 */
package billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicInteger;

public final class StoreBilling {

    /** What the store's purchase sheet answers, on the main thread. */
    public interface PurchaseListener {
        void onPurchased(String orderId, String purchaseData, String signature);

        void onCanceled();

        void onFailed(String message);
    }

    private static volatile boolean paid;
    private static final AtomicInteger orders = new AtomicInteger();

    static void setPaid(boolean paid) {
        StoreBilling.paid = paid;
    }

    /**
     * Buys the product in the store; payload, accountId and whether a promotion applies go with
     * the purchase and come back in its data.
     */
    public static void purchase(Activity activity, final String store, final String productId, final String payload,
                                final String accountId, final boolean promotion, final PurchaseListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (productId == null || !productId.contains("_")) {
                    listener.onFailed(store + ": item unavailable");
                } else if (!paid) {
                    listener.onCanceled();
                } else {
                    String orderId = store + "." + orders.incrementAndGet();
                    String data = purchaseData(orderId, productId, payload, accountId, promotion);
                    listener.onPurchased(orderId, data, sign(data));
                }
            }
        });
    }

    private static String purchaseData(String orderId, String productId, String payload, String accountId,
                                       boolean promotion) {
        try {
            return new JSONObject().put("orderId", orderId).put("productId", productId)
                    .put("developerPayload", payload).put("accountId", accountId).put("promotion", promotion)
                    .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 1).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The store's signature of the purchase data: Base64 of its SHA-256. */
    private static String sign(String data) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
