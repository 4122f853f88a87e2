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

    SdkApiHandler(LoopbackServer server) {
        this.server = server;
        screens = new LoginScreens(server, accounts);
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
            default:
                return null;
        }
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
