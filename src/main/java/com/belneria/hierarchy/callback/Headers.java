package com.belneria.hierarchy.callback;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request headers, one value per name.
 */
public class Headers {
    private final Map<String, String> headerMap;

    private Headers(Builder builder) {
        this.headerMap = builder.headerMap;
    }

    /**
     * Keeps an earlier value of the same name.
     */
    public Headers add(String name, String value) {
        if (!headerMap.containsKey(name)) {
            headerMap.put(name, value);
        }
        return this;
    }

    public Headers set(String name, String value) {
        headerMap.put(name, value);
        return this;
    }

    /**
     * The live map: a change to it changes these headers.
     */
    public Map<String, String> getHeaderMap() {
        return headerMap;
    }

    public static class Builder {
        private final Map<String, String> headerMap = new LinkedHashMap<>();

        public Headers build() {
            return new Headers(this);
        }
    }
}
