/*
 * Wraps an OkHttp response for Callback.onResponse. Status, headers and request come back as SDK
 * wrappers, while the body stays an OkHttp type.
 */
package com.ralnenor;

public class HttpResponse {
    private final okhttp3.Response delegate;

    HttpResponse(okhttp3.Response delegate) {
        this.delegate = delegate;
    }

    public HttpRequest request() {
        return new HttpRequest(delegate.request());
    }

    public int code() {
        return delegate.code();
    }

    public String message() {
        return delegate.message();
    }

    /**
     * Protocol name as OkHttp writes it, such as "http/1.1".
     */
    public String protocol() {
        return delegate.protocol().toString();
    }

    public Headers headers() {
        return new Headers(delegate.headers());
    }

    /**
     * True only for status codes from 200 to 299.
     */
    public boolean isSuccessful() {
        return delegate.isSuccessful();
    }

    /**
     * An OkHttp body can be read only once. ResponseBodies reads it and closes it.
     */
    public okhttp3.ResponseBody body() {
        return delegate.body();
    }
}
