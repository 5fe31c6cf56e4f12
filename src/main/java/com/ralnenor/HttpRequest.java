/*
 * Wraps an OkHttp request. RequestFactory builds these, and HttpClient.newCall reads delegate.
 */
package com.ralnenor;

public class HttpRequest {
    final okhttp3.Request delegate;

    HttpRequest(okhttp3.Request delegate) {
        this.delegate = delegate;
    }

    /**
     * Returns a new wrapper around the request URL on each call.
     */
    public HttpUrl url() {
        return new HttpUrl(delegate.url());
    }
}
