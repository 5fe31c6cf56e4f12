/*
 * Runs SDK requests through OkHttp. newCall turns an HttpRequest into a Call. The nested builder
 * derives a client that can also route cookies through an SDK CookieJar.
 */
package com.ralnenor;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's HTTP client, a thin layer over OkHttp. All clients share one connection pool.
 */
public class HttpClient {
    /**
     * Shared by the no-argument constructor and used as the template for every built client.
     * OkHttp's newBuilder keeps BASE's connection pool and dispatcher.
     */
    private static final okhttp3.OkHttpClient BASE = new okhttp3.OkHttpClient();

    private final okhttp3.OkHttpClient delegate;

    public HttpClient() {
        this(BASE);
    }

    private HttpClient(okhttp3.OkHttpClient delegate) {
        this.delegate = delegate;
    }

    /**
     * The OkHttp request inside the SDK request is sent as is.
     */
    public Call newCall(HttpRequest request) {
        return new Call(delegate.newCall(request.delegate));
    }

    public static class HttpClientBuilder {
        private CookieJar cookieJar;

        public HttpClientBuilder cookieJar(CookieJar cookieJar) {
            this.cookieJar = cookieJar;
            return this;
        }

        /**
         * Starts from BASE, so a built client differs from the default only in its cookie jar.
         */
        public HttpClient build() {
            okhttp3.OkHttpClient.Builder builder = BASE.newBuilder();
            // The jar is copied into a local so the built client keeps the jar it was built with,
            // even if cookieJar is called again on this builder.
            final CookieJar jar = cookieJar;
            // Without a jar, the client keeps BASE's cookie handling.
            if (jar != null) {
                builder.cookieJar(new okhttp3.CookieJar() {
                    @Override
                    public void saveFromResponse(okhttp3.HttpUrl url, List<okhttp3.Cookie> cookies) {
                        List<Cookie> wrapped = new ArrayList<>();
                        for (okhttp3.Cookie cookie : cookies) {
                            wrapped.add(new Cookie(cookie));
                        }
                        // Cookies are wrapped one by one and handed over together with the wrapped
                        // response URL.
                        jar.saveFromResponse(new HttpUrl(url), wrapped);
                    }

                    @Override
                    public List<okhttp3.Cookie> loadForRequest(okhttp3.HttpUrl url) {
                        List<okhttp3.Cookie> cookies = new ArrayList<>();
                        // The jar must return a list: a null return throws NullPointerException
                        // here, inside OkHttp's request path.
                        for (Cookie cookie : jar.loadForRequest(new HttpUrl(url))) {
                            cookies.add(cookie.delegate);
                        }
                        return cookies;
                    }
                });
            }
            return new HttpClient(builder.build());
        }
    }
}
