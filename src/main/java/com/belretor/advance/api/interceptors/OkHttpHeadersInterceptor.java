/*
 * OkHttp interceptor that adds fixed connection, charset, user-agent and JSON content headers to
 * every outgoing request, plus the stored auth token when there is one. The token is read from
 * PreferencesRepository on each request, so a token saved later is picked up by the next request
 * without rebuilding the client.
 */
package com.belretor.advance.api.interceptors;

import com.belretor.advance.repository.PreferencesRepository;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpHeadersInterceptor implements Interceptor {
    PreferencesRepository preferencesRepository;

    public OkHttpHeadersInterceptor(PreferencesRepository preferencesRepository) {
        this.preferencesRepository = preferencesRepository;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder requestBuilder = chain.request().newBuilder();
        requestBuilder.addHeader("Connection", "Keep-Alive");
        requestBuilder.addHeader("Accept-Charset", "UTF-8");
        requestBuilder.addHeader("User-Agent", "Zozi-Android");
        // Accept is added only when it is absent, so a caller's own Accept survives; the other
        // headers use addHeader, which appends rather than replaces.
        if (chain.request().header("Accept") == null) {
            requestBuilder.addHeader("Accept", "application/json");
        }
        requestBuilder.addHeader("Content-Type", "application/json");

        String token = preferencesRepository.getAuthToken();

        if (token != null && !token.isEmpty()) {
            requestBuilder.addHeader("Bearer", token);
        }

        return chain.proceed(requestBuilder.build());
    }
}
