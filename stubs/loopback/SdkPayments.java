/*
 * The pay endpoints of the SDK server stand-in (SdkApiHandler, context "/sdk/"): the pre-check,
 * the pay-type lists, the orders of each channel, the order status, the store receipt check
 * (NOTIFY_ORDER), the age confirmation and the Xsolla pay page. Orders and birthdays are kept in
 * memory; answers are computed from the request:
 * - The goods id names the goods and what they cost: "<name>_<cents>", e.g. "gem_499" costs
 *   4.99 USD. "@<payId>,<payId>..." after it lists the pay types offered (default: Google Play);
 *   ids from 100 are web pay types.
 * - Goods whose name starts with "web." are sold on the web choice page (pre-check model "1"),
 *   those starting with "weblist." have a web pay list (the new list's "url"), and those starting
 *   with "age." need the account's birth date first (code 20001 until PAY_AGE_REAL_NAME).
 * - A store purchase is confirmed when the receipt's signature is Base64 of the SHA-256 of its
 *   data and the data carries the order number; web orders stay unpaid.
 */
package loopback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class SdkPayments {
    private final LoopbackServer server;
    /** accessToken -> account id of each logged-in account. */
    private final Map<String, String> tokens;
    /** account id -> birth date given. */
    private final Map<String, String> birthdays = new ConcurrentHashMap<>();
    /** order number -> "paid" or "unpaid". */
    private final Map<String, String> orders = new ConcurrentHashMap<>();
    private final AtomicInteger orderCount = new AtomicInteger();

    SdkPayments(LoopbackServer server, Map<String, String> tokens) {
        this.server = server;
        this.tokens = tokens;
    }

    JSONObject pre(Map<String, String> params) throws JSONException {
        String goods = goods(params.get("propId"));
        boolean web = goods.startsWith("web.");
        JSONObject answer = result(0, "ok").put("model", web ? "1" : "0")
                .put("price", price(goods)).put("currency", "USD").put("propName", goods);
        if (web) {
            answer.put("choicePayUrl", server.url() + "/pages/pay-choice?propId=" + goods);
        }
        return answer;
    }

    JSONObject types(Map<String, String> params, boolean newList) throws JSONException {
        String propId = params.getOrDefault("propId", "");
        String goods = goods(propId);
        if (goods.startsWith("age.") && !birthdays.containsKey(account(params))) {
            return result(20001, "Please confirm your date of birth");
        }
        JSONArray channels = new JSONArray();
        String listed = propId.contains("@") ? propId.substring(propId.indexOf('@') + 1) : "2";
        for (String payId : listed.split(",")) {
            if (!payId.isEmpty()) {
                int id = Integer.parseInt(payId);
                channels.put(new JSONObject().put("payId", id).put("channelName", channelName(id))
                        .put("webPayType", id >= 100).put("showOnWifi", true)
                        .put("price", price(goods)).put("currency", "USD").put("propName", goods));
            }
        }
        JSONObject answer = result(0, "ok").put("paytypeList", channels)
                .put("payDetainmentConf", new JSONObject().put("type", "2")
                        .put("content", "support@game" + params.getOrDefault("gameId", "") + ".example"));
        if (newList && goods.startsWith("weblist.")) {
            answer.put("url", server.url() + "/pages/pay-list?propId=" + goods);
        }
        return answer;
    }

    /** A new unpaid order; web channels get the page to pay on. */
    JSONObject order(String channel, Map<String, String> params) throws JSONException {
        String goods = goods(params.get("goodsId"));
        if (goods.isEmpty()) {
            return result(3001, "unknown goods");
        }
        String hgOrderNum = "HG" + (1000 + orderCount.incrementAndGet());
        orders.put(hgOrderNum, "unpaid");
        JSONObject answer = result(0, "ok").put("hgOrderNum", hgOrderNum).put("goodsId", params.get("goodsId"))
                .put("amount", Double.parseDouble(price(goods))).put("currency", "USD").put("goodsName", goods);
        String page = server.url() + "/pages/pay-" + channel + "?hgOrderNum=" + hgOrderNum;
        if (channel.equals("mycard")) {
            answer.put("orderUrl", page).put("callbackUrl", page + "&result=done").put("failedCallbackUrl", page + "&result=failed");
        } else if (channel.equals("more") || channel.equals("xsolla")) {
            answer.put("url", page);
        }
        return answer;
    }

    JSONObject status(Map<String, String> params) throws JSONException {
        String status = orders.get(params.getOrDefault("hgOrderNum", ""));
        if (status == null) {
            return result(3002, "no such order");
        }
        return status.equals("paid") ? result(0, "paid") : result(3004, "order not paid");
    }

    JSONObject notifyOrder(Map<String, String> params) throws JSONException {
        String hgOrderNum = params.getOrDefault("hgOrderNum", "");
        String data = params.getOrDefault("data", "");
        if (!orders.containsKey(hgOrderNum)) {
            return result(3002, "no such order");
        }
        if (!sha256(data).equals(params.get("signature"))
                || !hgOrderNum.equals(new JSONObject(data.isEmpty() ? "{}" : data).optString("developerPayload"))) {
            return result(3003, "receipt not valid");
        }
        orders.put(hgOrderNum, "paid");
        return result(0, "ok");
    }

    JSONObject age(Map<String, String> params) throws JSONException {
        String birthDay = params.getOrDefault("birthDay", "");
        if (!birthDay.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
            return result(3005, "bad birth date");
        }
        birthdays.put(account(params), birthDay);
        return result(0, "ok");
    }

    JSONObject xsolla(Map<String, String> params) throws JSONException {
        if (params.getOrDefault("roleId", "").isEmpty()) {
            return result(3006, "no role");
        }
        String hgOrderNum = "HG" + (1000 + orderCount.incrementAndGet());
        orders.put(hgOrderNum, "unpaid");
        return result(0, "ok").put("url", server.url() + "/pages/pay-xsolla?hgOrderNum=" + hgOrderNum);
    }

    private String account(Map<String, String> params) {
        return tokens.getOrDefault(params.getOrDefault("accessToken", ""), "");
    }

    /** The goods id without its pay type list. */
    private static String goods(String propId) {
        String id = propId == null ? "" : propId;
        return id.contains("@") ? id.substring(0, id.indexOf('@')) : id;
    }

    /** The cents after the last "_", in dollars; 0.99 when there are none. */
    private static String price(String goods) {
        String cents = goods.substring(goods.lastIndexOf('_') + 1);
        int value = cents.matches("\\d+") ? Integer.parseInt(cents) : 99;
        return String.format(java.util.Locale.ROOT, "%d.%02d", value / 100, value % 100);
    }

    private static String channelName(int payId) {
        switch (payId) {
            case 2: return "Google Play";
            case 3: case 4: case 5: case 6: case 7: case 8: return "MyCard billing " + payId;
            case 9: return "MyCard points";
            case 10: return "MyCard card";
            case -2: return "MyCard";
            case 11: return "HUAWEI";
            case 12: return "vivo";
            case 13: return "ONE store";
            case 14: return "OPPO";
            case 15: return "Cafe Bazaar";
            case 18: return "More";
            case 33: return "MTS";
            case 34: return "TapTap";
            case 35: return "RuStore";
            case 36: return "Samsung";
            case 38: return "Aptoide";
            default: return payId >= 100 ? "Web pay " + payId : "Pay type " + payId;
        }
    }

    private static String sha256(String data) {
        try {
            return Base64.getEncoder().encodeToString(
                    MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject result(int code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg);
    }
}
