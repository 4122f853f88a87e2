/*
 * Describes one HTTP request, built through the nested Builder, which defaults to GET with an
 * empty header set and refuses to build without a url. The constructor copies the builder's field
 * references, so a request shares its Headers and body objects with the builder that made it.
 */
package com.belneria.hierarchy.callback;

public class HttpRequest {
    public String method;
    public RequestBody body;
    public Headers headers;
    public String url;

    public Headers getHeaders() {
        return headers;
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

    public HttpRequest(Builder builder){

        this.url = builder.url;
        this.method = builder.method;
        this.body = builder.body;
        this.headers = builder.headers;
    }

    public static class Builder {

        public String method;
        public RequestBody body;
        public Headers headers;
        public String url;

        public Builder() {
            method = "GET";
            headers = new Headers.Builder().build();
        }
        public HttpRequest build() {
            // A missing url fails here with IllegalStateException rather than later, when the
            // request is sent.
            if (url == null) throw new IllegalStateException("url == null");
            return new HttpRequest(this);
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
