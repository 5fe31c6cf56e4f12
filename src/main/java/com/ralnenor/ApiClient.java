/*
 * Sends GET, POST, PUT and download requests built from a base URL plus JSON query parameters,
 * logs each request and response, and hands the results to a JsonCallback. Each public request
 * method builds its URL with buildUrl and creates an HttpRequest through RequestFactory. Each then
 * goes through enqueueToDir, whose response handler turns the body into a JSONObject or a saved
 * file and routes it to onSuccess, onError or onFailure. Every result passes through wrapCallback,
 * which logs it and then posts the callback to the looper chosen by resolveLooper, or calls it
 * directly when there is none. The looper set with setLooper is shared by all requests of this
 * client.
 */
package com.ralnenor;

import android.os.Handler;
import android.os.Looper;
import android.webkit.URLUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client for JSON api requests; callbacks run on the resolved looper when there is one.
 */
public class ApiClient {

	private HttpClient client;
	/**
	 * Looper chosen explicitly for callbacks; when null, resolveLooper falls back to the
	 * delivering thread's own looper.
	 */
	private Looper looper;

    /**
     * Client without cookie storage.
     */
    public ApiClient() {
        this(false);
    }

    public ApiClient(boolean collectCookies) {
        if(collectCookies) {
            // When collectCookies is true, cookies are kept in memory per host for this client's
            // lifetime. Each response replaces the whole list stored for its host rather than
            // merging with it, and a host with nothing stored gets an empty list.
            this.client = new HttpClient.HttpClientBuilder()
                    .cookieJar(new CookieJar() {
                        private final HashMap<String, List<Cookie>> cookies = new HashMap<>();

                        @Override public void saveFromResponse(HttpUrl url, List<Cookie> cookiesList) {
                            cookies.put(url.host(), cookiesList);
                        }

                        @Override public List<Cookie> loadForRequest(HttpUrl url) {
                            List<Cookie> cookies = this.cookies.get(url.host());
                            return cookies != null ? cookies : new ArrayList<Cookie>();
                        }
                    }).build();
        } else {
            this.client = new HttpClient();
        }
    }

	/**
	 * Also applies to requests already in flight, because the looper is read when each result is
	 * delivered, not when the request is made.
	 */
	public void setLooper(Looper looper)
	{
		this.looper = looper;
	}

	/**
	 * Called inside wrapCallback at delivery time, so Looper.myLooper() belongs to the delivering
	 * thread. For a null request that is the caller's thread; otherwise it is whichever thread
	 * runs the response handler.
	 */
	private Looper resolveLooper()
	{
		if(looper != null)
			return looper;

		if(Looper.myLooper() != null)
			return Looper.myLooper();

		return null;
	}


	/**
	 * Adds each key of params as a query parameter, in the JSONObject's key order. A key whose
	 * getString throws is printed and skipped, and the request still goes out without it. With
	 * null params only the base URL is used.
	 */
	private HttpUrl buildUrl(String baseUrl, JSONObject params)
    {
        HttpUrl.HttpUrlBuilder builder = HttpUrl.parse(baseUrl).newBuilder();

        if(params != null) {
            Iterator<String> it = params.keys();
            while (it.hasNext()) {
                String key = it.next();
                try {
                    builder.addQueryParameter(key, params.getString(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return builder.build();
    }

    /**
     * No body; the data travels only as query parameters.
     */
    public void get(String baseUrl, String auth, JSONObject params, final JsonCallback callback)
    {
        HttpUrl url = buildUrl(baseUrl, params);
        HttpRequest request = RequestFactory.createGet(url, auth);
        LogManager.log(LogManager.LogCategory.REQUEST, "url=" + url);
        enqueue(request, callback);
    }

    /**
     * The body is pretty-printed with an indent of 4 for the log before the request is queued; a
     * JSONException there only skips the log line.
     */
    public void post2(String baseUrl, String auth, JSONObject params, final JSONObject post, final JsonCallback callback)
    {
        HttpUrl url = buildUrl(baseUrl, params);
        HttpRequest request = RequestFactory.createPost(url, auth, post);
        try {
            LogManager.log(LogManager.LogCategory.REQUEST, "url=" + url + " post=" + post.toString(4));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        enqueue(request, callback);
    }

    /**
     * Same flow as post2, but builds the request with RequestFactory.createPut.
     */
    public void put(String baseUrl, String auth, JSONObject params, final JSONObject put, final JsonCallback callback)
    {
        HttpUrl url = buildUrl(baseUrl, params);
        HttpRequest request = RequestFactory.createPut(url, auth, put);
        try {
            LogManager.log(LogManager.LogCategory.REQUEST, "url=" + url + " put=" + put.toString(4));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        enqueue(request, callback);
    }

    /**
     * Unlike the other methods, this writes no request log line. On success the body goes to a
     * file in savePath, named by URLUtil.guessFileName from the request URL; for example,
     * .../files/report.pdf gives report.pdf.
     */
    public void download(String baseUrl, String auth, JSONObject params , final String savePath , final JsonCallback callback)
    {
        HttpUrl url = buildUrl(baseUrl, params);
        HttpRequest request = RequestFactory.createGet(url, auth);
        enqueueToDir(request, savePath, callback);
    }

    /**
     * A null path selects JSON parsing instead of saving to a file.
     */
    private void enqueue(HttpRequest request, JsonCallback callback) {
        enqueueToDir(request, null, callback);
    }

    private void enqueueToDir(HttpRequest request, String path, final JsonCallback callback) {
        // A null request is reported at once through onFailure, without touching the network.
        if (request == null){
            wrapCallback(callback).onFailure(new IOException("No request provided!"));
            return;
        }

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Transport failures go to onFailure before the stack trace is printed.
                wrapCallback(callback).onFailure(e);
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, final HttpResponse response) throws IOException {
                // responseObject and headerObject exist only for the log. A header name that
                // appears more than once keeps only its last value, because put overwrites.
                JSONObject responseObject = new JSONObject();
                JSONObject headerObject = new JSONObject();
                try {
                    responseObject.put("url", response.request().url().toString());
                    responseObject.put("code", response.code());
                    responseObject.put("message", response.message());
                    responseObject.put("protocol", response.protocol());
                    Headers respHeaders = response.headers();
                    for(int i = 0; i < respHeaders.size(); i++) {
                        headerObject.put(respHeaders.name(i), respHeaders.value(i));
                    }
                    responseObject.put("headers", headerObject);
                } catch (JSONException e) {
                    // response info is only logged
                }

                try {
                    LogManager.record(LogManager.LogCategory.RESPONSE, "Response Info: " + responseObject.toString(4));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Successful responses call onSuccess with the parsed JSON or the result of saving
                // the file. Other responses still have their body parsed and reported through
                // onError. An ApiException from parsing, in either case, becomes onFailure.
                try {
                    if (response.isSuccessful()){
                        if(path != null) {
                            File saveTo = new File(path, URLUtil.guessFileName(response.request().url().toString(), null, null));
                            wrapCallback(callback).onSuccess(ResponseBodies.parseJsonTo(response.body(),saveTo));
                        } else {
                            wrapCallback(callback).onSuccess(ResponseBodies.parseJson(response.body()));
                        }
                    }
                    else {
                        wrapCallback(callback).onError(ResponseBodies.parseJson(response.body()));
                    }
                } catch (ApiException e) {
                    wrapCallback(callback).onFailure(e);
                }
            }

        });
    }

    /**
     * Every result funnels through this wrapper: it logs the result, then either runs the target
     * callback inline on the current thread or posts it to the resolved looper's queue. With a
     * looper, the callback therefore runs later on that looper's thread rather than inline.
     */
    private JsonCallback wrapCallback(final JsonCallback callback)
    {
        return new JsonCallback(){
            @Override
            public void onSuccess(final JSONObject response) {
                try {
                    LogManager.log(LogManager.LogCategory.RESPONSE, response.toString(4));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if(resolveLooper() == null) {
                    callback.onSuccess(response);
                } else {
                    new Handler(resolveLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(response);
                        }
                    });
                }
            }

            @Override
            public void onError(final JSONObject response) {
                try {
                    LogManager.log(LogManager.LogCategory.RESPONSE, response.toString(4));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if(resolveLooper() == null) {
                    callback.onError(response);
                } else {
                    new Handler(resolveLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(response);
                        }
                    });
                }
            }

            @Override
            public void onFailure(final Exception e) {
                // Only the exception message is logged here; transport failures also print a stack
                // trace in enqueueToDir.
                LogManager.log(LogManager.LogCategory.RESPONSE, "Exception: " + e.getMessage());

                if (resolveLooper() == null) {
                    callback.onFailure(e);
                } else
                    new Handler(resolveLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(e);
                        }
                    });
            }
        };
    }
}
