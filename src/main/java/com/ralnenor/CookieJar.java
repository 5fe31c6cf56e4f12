/*
 * App-supplied cookie store. HttpClientBuilder adapts it for OkHttp, so it receives cookies from
 * responses and supplies them for each request URL.
 */
package com.ralnenor;

import java.util.List;

public interface CookieJar {
    void saveFromResponse(HttpUrl url, List<Cookie> cookies);

    List<Cookie> loadForRequest(HttpUrl url);
}
