/*
 * Reports how a charge ended; Card.chargeCard calls it with the gateway's Charge or an error.
 */
package com.ralnenor.interfaces;

import com.ralnenor.models.CardFlightError;
import com.ralnenor.models.Charge;

public interface CardFlightPaymentHandler {
    void transactionSuccessful(Charge charge);

    void transactionFailed(CardFlightError error);
}
