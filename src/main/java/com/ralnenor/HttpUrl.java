/*
 * Immutable URL value over OkHttp's HttpUrl. parse and the nested builder create instances, and
 * equality and hashing follow the wrapped URL.
 */
package com.ralnenor;

/**
 * An http or https URL; toString gives it back as text.
 */
public final class HttpUrl {
    final okhttp3.HttpUrl delegate;

    HttpUrl(okhttp3.HttpUrl delegate) {
        this.delegate = delegate;
    }

    /**
     * Null when url is not a well-formed http or https URL.
     */
    public static HttpUrl parse(String url) {
        // Both null input and text OkHttp rejects give null rather than an exception.
        okhttp3.HttpUrl parsed = url == null ? null : okhttp3.HttpUrl.parse(url);
        return parsed == null ? null : new HttpUrl(parsed);
    }

    public String host() {
        return delegate.host();
    }

    /**
     * The builder starts from this URL's parts. Building returns a new HttpUrl and leaves this one
     * unchanged.
     */
    public HttpUrlBuilder newBuilder() {
        return new HttpUrlBuilder(delegate.newBuilder());
    }

    @Override
    public boolean equals(Object other) {
        // Two wrappers are equal when their OkHttp URLs are equal, and hashCode delegates to the
        // same URL, so the two methods stay consistent.
        return other instanceof HttpUrl && ((HttpUrl) other).delegate.equals(delegate);
    }

    @Override
    public int hashCode() {
        return delegate.hashCode();
    }

    @Override
    public String toString() {
        return delegate.toString();
    }

    public static final class HttpUrlBuilder {
        private final okhttp3.HttpUrl.Builder delegate;

        HttpUrlBuilder(okhttp3.HttpUrl.Builder delegate) {
            this.delegate = delegate;
        }

        /**
         * OkHttp encodes the name and value. Calling this again with the same name adds a second
         * pair instead of replacing the first.
         */
        public HttpUrlBuilder addQueryParameter(String name, String value) {
            delegate.addQueryParameter(name, value);
            return this;
        }

        public HttpUrl build() {
            return new HttpUrl(delegate.build());
        }
    }
}
