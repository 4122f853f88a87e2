/*
 * Stand-in for the outside servers that the SDK talks to: one HTTP server on this machine's
 * loopback (JDK com.sun.net.httpserver), on a free port, with a handler per outside server.
 * The example and the tests start it and point the SDK's server settings at url().
 * Each handler keeps what it received under its context path, so that a run can show it.
 */
package loopback;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class LoopbackServer {
    private final HttpServer server;
    private final Map<String, List<String>> received = new LinkedHashMap<>();
    /** The folder that the static-file handler serves; a run fills it. */
    public final File files;

    private LoopbackServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        files = Files.createTempDirectory("loopback-files").toFile();
        // One handler per outside server:
        server.createContext("/data/", new DataReportHandler(this));
        server.createContext("/pages/", new PagesHandler(this));
        server.createContext("/", new StaticFileHandler(this));
        server.createContext(SdkApiHandler.CONTEXT, new SdkApiHandler(this));
        server.createContext(RiskServiceHandler.CONTEXT, new RiskServiceHandler(this));
    }

    public static LoopbackServer start() throws IOException {
        LoopbackServer s = new LoopbackServer();
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    /** The base URL of this server, such as http://127.0.0.1:41234. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Keeps one thing that the handler of a context received. */
    public void record(String context, String entry) {
        synchronized (received) {
            received.computeIfAbsent(context, k -> new ArrayList<>()).add(entry);
        }
    }

    /** What the handler of a context has received so far. */
    public List<String> received(String context) {
        synchronized (received) {
            return new ArrayList<>(received.getOrDefault(context, new ArrayList<>()));
        }
    }

    public static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    public static void reply(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void replyJson(HttpExchange exchange, String json) throws IOException {
        reply(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    HttpServer http() {
        return server;
    }
}
