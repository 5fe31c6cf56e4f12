/*
 * Outcome of Call.enqueue: onFailure when no response was received, onResponse with the wrapped
 * response otherwise, both called on OkHttp's threads.
 */
package com.ralnenor;

import java.io.IOException;

public interface Callback {
    void onFailure(Call call, IOException e);

    void onResponse(Call call, HttpResponse response) throws IOException;
}
