package com.belneria.hierarchy.callback;

/**
 * A request body. The SDK's requests carry their parameters in the query string, so their body is
 * empty.
 */
public class RequestBody {

    @Override
    public String toString() {
        return "";
    }

    public static class Builder {
        public RequestBody build() {
            return new RequestBody();
        }
    }
}
