/*
 * Stand-in for the log service producer's client (see LogProducerConfig): addLog queues the log,
 * a sender thread POSTs it as JSON and reports the result to the callback.
 */
package com.aliyun.sls.android.producer;

import com.alibaba.fastjson.JSON;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LogProducerClient {
    private final LogProducerConfig config;
    private final LogProducerCallback callback;
    private final ExecutorService sender;

    public LogProducerClient(LogProducerConfig config, LogProducerCallback callback) {
        this.config = config;
        this.callback = callback;
        this.sender = Executors.newFixedThreadPool(Math.max(1, config.sendThreadCount), r -> {
            Thread t = new Thread(r, "log-producer-sender");
            t.setDaemon(true);
            return t;
        });
    }

    public void addLog(Log log) {
        byte[] body = JSON.toJSONString(log.contents).getBytes(StandardCharsets.UTF_8);
        sender.execute(() -> send(body));
    }

    private void send(byte[] body) {
        String url = config.endpoint.replaceAll("/+$", "") + "/" + config.project + "/" + config.logstore;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int status = connection.getResponseCode();
            connection.disconnect();
            // Unlike the real producer, the code passed on is the HTTP status, or -1 on an
            // exception, not the producer's own result codes. The request id is always empty, and
            // the compressed size is the uncompressed length.
            callback.onCall(status / 100 == 2 ? 0 : status, "", status / 100 == 2 ? "" : "HTTP " + status,
                    body.length, body.length);
        } catch (Exception e) {
            callback.onCall(-1, "", e.toString(), body.length, 0);
        }
    }
}
