package ru.cydatia.sdk.exc;

import java.io.IOException;

/**
 * A request to the risk service failed: no answer (the cause), or an error status (httpCode).
 */
public class ServerError extends Exception {
    public final int httpCode;

    public ServerError(String message) {
        super(message);
        httpCode = 0;
    }

    public ServerError(String message, Throwable cause) {
        super(message, cause);
        httpCode = 0;
    }

    public ServerError(String message, int httpCode) {
        super(message);
        this.httpCode = httpCode;
    }

    /**
     * A network failure, a busy server (429) or a server fault (5xx) may pass; any other error
     * would come back the same.
     */
    public boolean isRetriable() {
        return getCause() instanceof IOException || httpCode == 429 || httpCode >= 500;
    }
}
