/*
 * Reports whether a signature step succeeded, or the error that stopped it.
 */
package com.ralnenor.interfaces;

import com.ralnenor.models.CardFlightError;

public interface CardFlightSignatureHandler {
    void signatureSuccessful();

    void signatureFailed(CardFlightError error);
}
