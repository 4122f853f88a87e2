/*
 * Stand-in for the maker's SDK server (account and pay API) on the loopback server, context
 * "/sdk/". Its answers are computed from the request, and it keeps devices, accounts and orders in
 * memory. The SDK sends its parameters in the query string of a POST; answers are JSON with
 * "code" (0 = ok) and "msg". A request whose accessToken belongs to no logged-in account gets
 * -101 (token expired).
 */
package loopback;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

final class SdkApiHandler implements HttpHandler {
    static final String CONTEXT = "/sdk/";

    private final LoopbackServer server;
    /** "gameId/deviceId" of each registered device. */
    final Set<String> devices = ConcurrentHashMap.newKeySet();
    /** accessToken -> account id of each logged-in account. */
    final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final SdkAccounts accounts = new SdkAccounts(tokens);
    private final LoginScreens screens;
    /** email -> the verify token that its checked code gave. */
    final Map<String, String> verifyTokens = new ConcurrentHashMap<>();
    private final SdkPayments payments;

    SdkApiHandler(LoopbackServer server) {
        this.server = server;
        screens = new LoginScreens(server, accounts, verifyTokens);
        this.payments = new SdkPayments(server, tokens);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        server.record(CONTEXT, exchange.getRequestMethod() + " " + path + "?" + query
                + " Host: " + exchange.getRequestHeaders().getFirst("Host"));
        Map<String, String> params = parse(query);
        try {
            JSONObject answer = screens.answer(path, params, () -> answer(path, params));
            if (answer == null) {
                LoopbackServer.reply(exchange, 404, "text/plain", ("no endpoint " + path).getBytes(StandardCharsets.UTF_8));
            } else {
                LoopbackServer.replyJson(exchange, answer.toString());
            }
        } catch (Exception e) {
            LoopbackServer.reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** null for an unknown endpoint. */
    private JSONObject answer(String path, Map<String, String> params) throws JSONException {
        String token = params.get("accessToken");
        if (token != null && !tokens.containsKey(token)) {
            return result(-101, "token expired");
        }
        String gameId = params.getOrDefault("gameId", "");
        switch (path) {
            case "/sdk/init":
                if (gameId.isEmpty() || params.getOrDefault("productCode", "").isEmpty()) {
                    return result(1001, "unknown game");
                }
                return result(0, "ok").put("gameId", gameId);
            case "/sdk/device/register": {
                String deviceId = params.getOrDefault("deviceId", "");
                if (deviceId.isEmpty()) {
                    return result(1002, "no device id");
                }
                boolean added = devices.add(gameId + "/" + deviceId);
                return result(0, added ? "registered" : "already registered");
            }
            case "/sdk/login/tourist":
                return accounts.tourist(params);
            case "/sdk/login/check-reg":
                return accounts.checkReg(params);
            case "/sdk/login/third":
                return accounts.third(params);
            case "/sdk/login/suid":
                return accounts.suid(params);
            case "/sdk/login/account":
                return accounts.account(params);
            case "/sdk/login/email-new":
                return accounts.email(params);
            case "/sdk/bury/points": {
                String action = params.getOrDefault("action", "");
                if (action.isEmpty()) {
                    return result(1003, "no action");
                }
                String data = params.getOrDefault("data", "");
                int count = data.startsWith("[") ? new JSONArray(data).length() : 0;
                return result(0, action + ": " + count + " kept");
            }
            case "/sdk/account/bind":
            case "/sdk/account/unbind":
            case "/sdk/account/query-bind":
            case "/sdk/email/verify-code":
            case "/sdk/email/new-verify-code":
            case "/sdk/role/upload":
            case "/sdk/account/tourist-reset":
            case "/sdk/account/logout":
            case "/sdk/account/set-pwd":
                return accountAnswer(path, params, accounts.bySuid(token == null ? null : tokens.get(token)));
            case "/sdk/pay/types-pre":
                return payments.pre(params);
            case "/sdk/pay/types":
            case "/sdk/pay/types-new":
                return payments.types(params, path.endsWith("-new"));
            case "/sdk/pay/order/google":
            case "/sdk/pay/order/hms":
            case "/sdk/pay/order/vivo":
            case "/sdk/pay/order/oppo":
            case "/sdk/pay/order/onestore":
            case "/sdk/pay/order/bazaar":
            case "/sdk/pay/order/mts":
            case "/sdk/pay/order/taptap":
            case "/sdk/pay/order/rustore":
            case "/sdk/pay/order/samsung":
            case "/sdk/pay/order/aptoide":
            case "/sdk/pay/order/mycard":
            case "/sdk/pay/order/more":
                return payments.order(path.substring("/sdk/pay/order/".length()), params);
            case "/sdk/pay/order/status":
                return payments.status(params);
            case "/sdk/pay/notify":
                return payments.notifyOrder(params);
            case "/sdk/pay/age":
                return payments.age(params);
            case "/sdk/pay/xsolla":
                return payments.xsolla(params);
            default:
                return null;
        }
    }

    /** The login SDK's user type of an email account. */
    static final int EMAIL = 5;

    /** The code that the stand-in "mails" to an address: six digits computed from it. */
    static String mailCode(String email) {
        return String.format("%06d", Math.floorMod(email.hashCode(), 1000000));
    }

    /**
     * The account's endpoints: binding a sign-in to the account (email: with the code mailed to it
     * and a password) and unbinding it (email: with the verify token of a checked code), email
     * codes, the password, role upload, the tourist reset, and the account's deletion.
     */
    private JSONObject accountAnswer(String path, Map<String, String> params, SdkAccounts.Account account) throws JSONException {
        if (path.equals("/sdk/email/verify-code")) {
            String email = params.getOrDefault("email", "");
            if (!params.getOrDefault("code", "").equals(mailCode(email))) {
                return result(2001, "wrong code");
            }
            verifyTokens.put(email, "verify-" + mailCode("verify/" + email));
            return result(0, "ok").put("verifyToken", verifyTokens.get(email));
        }
        if (account == null) {
            return result(1003, "no accessToken");
        }
        int userType = Integer.parseInt(params.getOrDefault("userType", "-1"));
        JSONObject extra = new JSONObject(params.getOrDefault("extra", "{}"));
        String id = userType == EMAIL ? extra.optString("email", params.getOrDefault("cUid", "")) : params.getOrDefault("cUid", "");
        switch (path) {
            case "/sdk/account/bind": {
                if (userType == EMAIL && !params.getOrDefault("cToken", "").equals(mailCode(id))) {
                    return result(2001, "wrong code");
                }
                SdkAccounts.Account other = accounts.byName(userType + "/" + id);
                if (id.isEmpty() || other != null && other != account) {
                    return result(2002, "bound to another account");
                }
                if (userType == EMAIL) {
                    account.password = extra.optString("password");
                }
                account.binds.put(userType, id);
                accounts.link(userType + "/" + id, account);
                return user(params, account, userType).put("msg", "bound");
            }
            case "/sdk/account/unbind": {
                boolean proven = userType == EMAIL ? params.getOrDefault("cToken", "").equals(verifyTokens.get(id))
                        : id.equals(account.binds.get(userType));
                if (!proven || account.binds.remove(userType) == null) {
                    return result(2003, "not bound");
                }
                accounts.unlink(userType + "/" + id);
                return user(params, account, account.userType).put("msg", "unbound");
            }
            case "/sdk/account/query-bind": {
                JSONObject bindData = new JSONObject();
                for (Map.Entry<Integer, String> bind : new TreeMap<>(account.binds).entrySet()) {
                    bindData.put(String.valueOf(bind.getKey()), bind.getValue());
                }
                return result(0, "ok").put("bindState", account.binds.isEmpty() ? 0 : 1).put("bindData", bindData.toString());
            }
            case "/sdk/email/new-verify-code": {
                String oldEmail = params.getOrDefault("oldEmail", "");
                String newEmail = params.getOrDefault("newEmail", "");
                if (!oldEmail.equals(account.binds.get(EMAIL))) {
                    return result(2003, "not bound");
                }
                if (!params.getOrDefault("code", "").equals(mailCode(newEmail))) {
                    return result(2001, "wrong code");
                }
                account.binds.put(EMAIL, newEmail);
                accounts.unlink(EMAIL + "/" + oldEmail);
                accounts.link(EMAIL + "/" + newEmail, account);
                account.emailToken = "et" + account.suid + "-" + mailCode(newEmail);
                return result(0, "ok").put("emailToken", account.emailToken);
            }
            case "/sdk/account/set-pwd":
                if (params.getOrDefault("password", "").length() < 6) {
                    return result(2005, "password too short");
                }
                account.password = params.get("password");
                return result(0, "password set");
            case "/sdk/role/upload":
                return result(0, "ok");
            case "/sdk/account/tourist-reset":
                if (account.userType != 0) {
                    return result(2006, "not a tourist");
                }
                accounts.remove(account);
                return result(0, "reset");
            default:
                // The account's deletion: type 1 takes back one that is pending; any other asks for one.
                if ("1".equals(params.get("type"))) {
                    if (account.deleteTime == 0) {
                        return result(2004, "no deletion pending");
                    }
                    account.deleteTime = 0;
                    return result(0, "deletion cancelled");
                }
                account.deleteTime = System.currentTimeMillis();
                return result(0, "deletion pending");
        }
    }

    /** The account after a bind or unbind, as a login answer gives it. */
    private static JSONObject user(Map<String, String> params, SdkAccounts.Account account, int userType) throws JSONException {
        return result(0, "ok").put("suid", account.suid).put("accessToken", params.get("accessToken")).put("userType", userType)
                .put("bind", account.binds.isEmpty() ? 0 : 1).put("mailBind", account.binds.containsKey(EMAIL) ? 1 : 0);
    }

    private static JSONObject result(int code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    private static Map<String, String> parse(String query) throws UnsupportedEncodingException {
        Map<String, String> params = new TreeMap<>();
        if (query == null) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }
}
