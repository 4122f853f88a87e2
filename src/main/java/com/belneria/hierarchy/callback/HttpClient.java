/*
 * newCall wraps a request in a Call that sends nothing until execute runs; each execute builds and
 * sends the request again, and it blocks the calling thread until the whole body is read.
 */
package com.belneria.hierarchy.callback;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Sends one HttpRequest over OkHttp and returns its status and body. A failure to reach the host is
 * thrown as the IOException OkHttp gives (UnknownHostException, SocketTimeoutException, ...).
 */
public class HttpClient {
    private final OkHttpClient client;

    public HttpClient(Builder builder) {
        // Timeouts are in milliseconds; one left unset on the builder stays 0, which OkHttp takes
        // as no timeout.
        client = new OkHttpClient.Builder()
                .connectTimeout(builder.connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(builder.readTimeout, TimeUnit.MILLISECONDS)
                .build();
    }

    public Call newCall(final HttpRequest request) {
        return () -> {
            Request.Builder builder = new Request.Builder().url(request.getUrl());
            for (Map.Entry<String, String> header : request.getHeaders().getHeaderMap().entrySet()) {
                // header() replaces any earlier value of the same name, matching the
                // one-value-per-name map of Headers.
                builder.header(header.getKey(), header.getValue());
            }
            // Any other method goes out as GET, OkHttp's default; the comparison is exact, so
            // "post" in lower case is also sent as GET.
            if ("POST".equals(request.getMethod())) {
                String body = request.getBody() == null ? "" : request.getBody().toString();
                // A null body is sent as an empty form body; RequestBody's text is always empty,
                // so a POST here carries no content.
                builder.post(okhttp3.RequestBody.create(body, MediaType.get("application/x-www-form-urlencoded")));
            }
            // The try block closes the response after the body is read into a string; a non-2xx
            // status is returned, not thrown, for HttpResponse.isSuccessful to tell apart.
            try (Response response = client.newCall(builder.build()).execute()) {
                ResponseBody body = response.body();
                return new HttpResponse(response.code(), body == null ? null : body.string());
            }
        };
    }

    public interface Call {
        HttpResponse execute() throws IOException;
    }

    public static class Builder {
        private int connectTimeout;
        private int readTimeout;

        public Builder connectTimeout(int millis) {
            this.connectTimeout = millis;
            return this;
        }

        public Builder readTimeout(int millis) {
            this.readTimeout = millis;
            return this;
        }

        public HttpClient build() {
            return new HttpClient(this);
        }
    }
}
