/*
 * Stand-in for the community server's web pages that BlocSdk opens: answers a plain HTML page for
 * each path under /pages/ and keeps the path, with its query, that was asked for.
 */
package loopback;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;

final class PagesHandler implements HttpHandler {
    private final LoopbackServer server;

    PagesHandler(LoopbackServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String page = uri.getPath().substring("/pages/".length());
        server.record("/pages/", uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()));
        String html = "<!DOCTYPE html><html><head><title>" + page + "</title></head><body><h1>" + page
                + "</h1></body></html>";
        LoopbackServer.reply(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
