package com.ralnenor.interfaces;

/**
 * Receives the answer of a reader query as a JSON string.
 */
public interface CardFlightReaderRequestHandler {
    void onRequestResult(String result);
}
