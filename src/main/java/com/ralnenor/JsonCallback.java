package com.ralnenor;

import org.json.JSONObject;

/**
 * onSuccess for a 2xx answer, onError for any other answer, onFailure when there was no usable
 * answer (network error, unreadable body).
 */
public interface JsonCallback {
    void onSuccess(JSONObject response);

    void onError(JSONObject response);

    void onFailure(Exception e);
}
