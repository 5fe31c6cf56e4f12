package com.ralnenor.models;

import android.os.Looper;

import com.ralnenor.ApiClient;
import com.ralnenor.HttpUrl;
import com.ralnenor.JsonCallback;
import com.ralnenor.interfaces.CardFlightRequestHandler;
import com.ralnenor.util.Constants;

import org.json.JSONObject;

/**
 * Talks to the payment gateway. Every request goes through an ApiClient whose answers come back
 * on the looper of the calling thread (or on the network thread when the caller has none).
 */
public class APIResource {

    /**
     * The gateway root, e.g. "http://127.0.0.1:8080/gateway". It is whatever the host app put in
     * Constants.CUSTOM_API_URL; the SDK names no host of its own, so with no root set every
     * request fails with COMMUNCATION_ERROR.
     */
    public static String getRootApiUrl() {
        return Constants.CUSTOM_API_URL;
    }

    public static void getJson(String url, JSONObject params, CardFlightRequestHandler handler) {
        if (isReachable(url, handler)) {
            newClient().get(url, null, params, toJsonCallback(handler));
        }
    }

    /**
     * Downloads the file at url into outputDirectory. Success carries {"path": saved file}.
     */
    public static void postString(String url, String outputDirectory, CardFlightRequestHandler handler) {
        if (isReachable(url, handler)) {
            newClient().download(url, null, null, outputDirectory, toJsonCallback(handler));
        }
    }

    protected static void post(String url, JSONObject body, CardFlightRequestHandler handler) {
        if (isReachable(url, handler)) {
            newClient().post2(url, null, null, body, toJsonCallback(handler));
        }
    }

    private static boolean isReachable(String url, CardFlightRequestHandler handler) {
        if (url == null || HttpUrl.parse(url) == null) {
            handler.requestFailed(CardFlightError.COMMUNCATION_ERROR, null);
            return false;
        }
        return true;
    }

    private static ApiClient newClient() {
        ApiClient client = new ApiClient();
        client.setLooper(Looper.myLooper());
        return client;
    }

    private static JsonCallback toJsonCallback(final CardFlightRequestHandler handler) {
        return new JsonCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                handler.requestSuccessful(response);
            }

            @Override
            public void onError(JSONObject response) {
                handler.requestFailed(errorFrom(response), response);
            }

            @Override
            public void onFailure(Exception e) {
                handler.requestFailed(CardFlightError.COMMUNCATION_ERROR, null);
            }
        };
    }

    /**
     * The gateway explains a refusal in "message" (or "error": {"message"}).
     */
    private static CardFlightError errorFrom(JSONObject response) {
        String message = response.optString("message");
        JSONObject error = response.optJSONObject("error");
        if (message.isEmpty() && error != null) {
            message = error.optString("message");
        }
        return message.isEmpty() ? CardFlightError.UNKNOWN_ERROR : new CardFlightError(message, response.optInt("code"));
    }
}
