/*
 * Stand-in for a CDN: serves the files of LoopbackServer.files, GET /<path> giving the file at
 * <path> under that folder, with its Content-Length and nothing encoded. Each request is kept
 * under "/" as "GET /<path> <status>".
 */
package loopback;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

final class StaticFileHandler implements HttpHandler {
    private final LoopbackServer server;

    StaticFileHandler(LoopbackServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File file = new File(server.files, path);
        boolean found = exchange.getRequestMethod().equals("GET") && file.isFile();
        server.record("/", exchange.getRequestMethod() + " " + path + " " + (found ? 200 : 404));
        if (found) {
            LoopbackServer.reply(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
        } else {
            LoopbackServer.reply(exchange, 404, "text/plain", new byte[0]);
        }
    }
}
