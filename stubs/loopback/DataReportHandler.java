/*
 * Stand-in for the log service's data-report endpoint (what the data SDK's log producer sends
 * to): keeps each log that it receives, as sent (JSON), and answers 200.
 */
package loopback;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

final class DataReportHandler implements HttpHandler {
    private final LoopbackServer server;

    DataReportHandler(LoopbackServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        server.record("/data/", LoopbackServer.body(exchange));
        LoopbackServer.replyJson(exchange, "{}");
    }
}
