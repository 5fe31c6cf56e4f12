/*
 * Wraps an OkHttp call so that enqueue reports back through the SDK's Callback with SDK types
 * instead of OkHttp ones.
 */
package com.ralnenor;

import java.io.IOException;

/**
 * One request, run on OkHttp's worker threads.
 */
public class Call {
    private final okhttp3.Call delegate;

    Call(okhttp3.Call delegate) {
        this.delegate = delegate;
    }

    public void enqueue(final Callback callback) {
        delegate.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                // Passing Call.this means callbacks see this wrapper, not OkHttp's own call
                // object.
                callback.onFailure(Call.this, e);
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                // Each response is wrapped in a fresh HttpResponse. An IOException thrown by the
                // callback propagates back into OkHttp.
                callback.onResponse(Call.this, new HttpResponse(response));
            }
        });
    }
}
