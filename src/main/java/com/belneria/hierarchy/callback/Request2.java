package com.belneria.hierarchy.callback;

public class Request2 {
    public String method;
    public RequestBody body;
    public Headers options;
    public String url;

    public Headers getOptions() {
        return options;
    }

    public String getMethod() {
        return method;
    }

    public RequestBody getBody() {
        return body;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The builder's Headers object is shared, not copied, so later header changes on the builder
     * also reach requests built earlier.
     */
    public Request2(Builder method2Builder){

        this.url = method2Builder.url;
        this.method = method2Builder.method;
        this.body = method2Builder.body;
        this.options = method2Builder.options;
    }

    public static class Builder {

        public String method;
        public RequestBody body;
        public Headers options;
        public String url;

        /**
         * Defaults to GET with empty headers; a url must be set before build.
         */
        public Builder() {
            method = "GET";
            options = new Headers.Builder().build();
        }
        /**
         * Throws IllegalStateException when url is unset. The builder stays usable, so it can
         * build again.
         */
        public Request2 build() {
            if (url == null) throw new IllegalStateException("url == null");
            return new Request2(this);
        }
        public Builder body(RequestBody body) {
            this.body = body;
            return this;
        }
        public Builder post() {
            method = "POST";
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }
    }
}
