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
    /** account id -> its bindings: userType -> the bound id (the channel's user id, or the email). */
    final Map<String, Map<Integer, String>> binds = new ConcurrentHashMap<>();
    /** account id -> when its deletion was asked for (ms): the account is pending deletion. */
    final Map<String, Long> deletions = new ConcurrentHashMap<>();
    /** email -> the verify token that its checked code gave. */
    final Map<String, String> verifyTokens = new ConcurrentHashMap<>();

    SdkApiHandler(LoopbackServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        server.record(CONTEXT, exchange.getRequestMethod() + " " + path + "?" + query
                + " Host: " + exchange.getRequestHeaders().getFirst("Host"));
        Map<String, String> params = parse(query);
        try {
            JSONObject answer = answer(path, params);
            if (answer == null) {
                LoopbackServer.reply(exchange, 404, "text/plain", ("no endpoint " + path).getBytes(StandardCharsets.UTF_8));
            } else {
                LoopbackServer.replyJson(exchange, answer.toString());
            }
        } catch (JSONException e) {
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
            case "/sdk/bury/points": {
                String action = params.getOrDefault("action", "");
                if (action.isEmpty()) {
                    return result(1003, "no action");
                }
                String data = params.getOrDefault("data", "");
                int count = data.startsWith("[") ? new JSONArray(data).length() : 0;
                return result(0, action + ": " + count + " kept");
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
            case "/sdk/account/bind":
            case "/sdk/account/unbind":
            case "/sdk/account/query-bind":
            case "/sdk/email/verify-code":
            case "/sdk/email/new-verify-code":
            case "/sdk/role/upload":
            case "/sdk/account/tourist-reset":
            case "/sdk/account/logout":
                return accountAnswer(path, params, token == null ? null : tokens.get(token));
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

    /** The account's endpoints: binding, email codes, role upload, tourist reset and deletion. */
    private JSONObject accountAnswer(String path, Map<String, String> params, String account) throws JSONException {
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
        Map<Integer, String> bound = binds.computeIfAbsent(account, k -> new ConcurrentHashMap<>());
        int userType = Integer.parseInt(params.getOrDefault("userType", "-1"));
        String email = new JSONObject(params.getOrDefault("extra", "{}")).optString("email", params.getOrDefault("cUid", ""));
        String id = userType == EMAIL ? email : params.getOrDefault("cUid", "");
        switch (path) {
            case "/sdk/account/bind":
                if (userType == EMAIL && !params.getOrDefault("cToken", "").equals(mailCode(email))) {
                    return result(2001, "wrong code");
                }
                for (Map<Integer, String> other : binds.values()) {
                    if (other != bound && id.equals(other.get(userType))) {
                        return result(2002, "bound to another account");
                    }
                }
                bound.put(userType, id);
                return user(params.get("accessToken"), account, userType).put("msg", "bound");
            case "/sdk/account/unbind":
                boolean proven = userType == EMAIL ? params.getOrDefault("cToken", "").equals(verifyTokens.get(email))
                        : id.equals(bound.get(userType));
                if (!proven || bound.remove(userType) == null) {
                    return result(2003, "not bound");
                }
                return user(params.get("accessToken"), account, userType).put("msg", "unbound");
            case "/sdk/account/query-bind":
                return result(0, "ok").put("bindState", bound.isEmpty() ? 0 : 1)
                        .put("bindData", new JSONObject(new TreeMap<>(bound)).toString());
            case "/sdk/email/new-verify-code": {
                String newEmail = params.getOrDefault("newEmail", "");
                if (!params.getOrDefault("oldEmail", "").equals(bound.get(EMAIL))) {
                    return result(2003, "not bound");
                }
                if (!params.getOrDefault("code", "").equals(mailCode(newEmail))) {
                    return result(2001, "wrong code");
                }
                bound.put(EMAIL, newEmail);
                return result(0, "ok").put("emailToken", "email-" + mailCode("token/" + newEmail));
            }
            case "/sdk/role/upload":
                return result(0, "ok");
            case "/sdk/account/tourist-reset":
                tokens.values().removeIf(account::equals);
                binds.remove(account);
                return result(0, "reset");
            default:
                // The account's deletion: type 1 takes back one that is pending; any other asks for one.
                if ("1".equals(params.get("type"))) {
                    return deletions.remove(account) == null ? result(2004, "no deletion pending") : result(0, "deletion cancelled");
                }
                deletions.put(account, System.currentTimeMillis());
                return result(0, "deletion pending");
        }
    }

    /** The account after a bind or unbind, as a login answer gives it. */
    private JSONObject user(String token, String account, int userType) throws JSONException {
        Map<Integer, String> bound = binds.get(account);
        return result(0, "ok").put("suid", account).put("accessToken", token).put("userType", userType)
                .put("bind", bound.isEmpty() ? 0 : 1).put("mailBind", bound.containsKey(EMAIL) ? 1 : 0);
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
