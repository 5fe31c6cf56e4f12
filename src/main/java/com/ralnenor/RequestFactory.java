/*
 * Builds GET, POST and PUT requests through one shared header builder. POST and PUT serialise
 * their JSONObject once and adapt the SDK RequestBody into an OkHttp body.
 */
package com.ralnenor;

import com.ralnenor.util.Constants;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Builds gateway requests: JSON bodies, the SDK user agent and, when given, an Authorization
 * header.
 */
public class RequestFactory {
    /**
     * Parsed once and used as the content type of every JSON body.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * A GET carries no body, only the common headers.
     */
    public static HttpRequest createGet(HttpUrl url, String auth) {
        return new HttpRequest(builder(url, auth).get().build());
    }

    public static HttpRequest createPost(HttpUrl url, String auth, JSONObject body) {
        return new HttpRequest(builder(url, auth).post(jsonBody(body)).build());
    }

    public static HttpRequest createPut(HttpUrl url, String auth, JSONObject body) {
        return new HttpRequest(builder(url, auth).put(jsonBody(body)).build());
    }

    /**
     * header() replaces any earlier value of the same name. When auth is null, no Authorization
     * header is sent.
     */
    private static okhttp3.Request.Builder builder(HttpUrl url, String auth) {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder()
                .url(url.delegate)
                .header("User-Agent", Constants.userAgent)
                .header("Accept", "application/json");
        if (auth != null) {
            builder.header("Authorization", auth);
        }
        return builder;
    }

    private static okhttp3.RequestBody jsonBody(JSONObject json) {
        // A null JSONObject is sent as "{}". The JSON text is fixed here, so later changes to the
        // JSONObject do not reach the request.
        final RequestBody body = RequestBody.create(JSON, json == null ? "{}" : json.toString());
        return new okhttp3.RequestBody() {
            @Override
            public okhttp3.MediaType contentType() {
                // Unwraps the SDK media type for OkHttp.
                return body.contentType().delegate;
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(okio.BufferedSink sink) throws IOException {
                // OkHttp's sink is wrapped so the SDK body writes through the SDK BufferedSink.
                body.writeTo(new BufferedSink(sink));
            }
        };
    }
}
