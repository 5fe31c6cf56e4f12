package com.ralnenor.interfaces;

import com.ralnenor.models.CardFlightError;

/**
 * Told whether the gateway accepted the API key and account token.
 */
public interface CardFlightApiKeyAccountTokenHandler {
    void onSuccess();

    void onFailed(CardFlightError error);
}
