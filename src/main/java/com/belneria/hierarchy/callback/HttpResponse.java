package com.belneria.hierarchy.callback;

/**
 * One HTTP answer: its status code and its body as text.
 */
public class HttpResponse {
    private final int code;
    private final String body;

    public HttpResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }

    /**
     * True for a 2xx status.
     */
    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public int getCode() {
        return code;
    }

    public String getBody() {
        return body;
    }
}
