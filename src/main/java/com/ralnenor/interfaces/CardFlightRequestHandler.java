package com.ralnenor.interfaces;

import com.ralnenor.models.CardFlightError;

import org.json.JSONObject;

/**
 * Outcome of one gateway request. On failure the response may be null (no answer, or the request
 * was refused before it was sent).
 */
public interface CardFlightRequestHandler {
    void requestSuccessful(JSONObject response);

    void requestFailed(CardFlightError error, JSONObject response);
}
