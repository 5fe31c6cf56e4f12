/*
 * Wraps an OkHttp cookie. HttpClient reads delegate to hand the cookie back to OkHttp.
 */
package com.ralnenor;

public class Cookie {
    final okhttp3.Cookie delegate;

    Cookie(okhttp3.Cookie delegate) {
        this.delegate = delegate;
    }
}
