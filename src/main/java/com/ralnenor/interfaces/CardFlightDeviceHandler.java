/*
 * Declares the callbacks through which a reader reports events: attachment, connection and battery
 * state, a magnetic swipe delivered as a Card or a CardFlightError, and the chip flow from dip to
 * result. Only the signatures are declared here, so the order in which the callbacks fire is set
 * by the caller.
 */
package com.ralnenor.interfaces;

import com.ralnenor.models.CFEMVMessage;
import com.ralnenor.models.Card;
import com.ralnenor.models.CardFlightError;
import com.ralnenor.models.Charge;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Receives every reader event: connection state, swiped cards and the steps of an EMV
 * transaction.
 */
public interface CardFlightDeviceHandler {
    void readerBatteryLow();

    void readerCardResponse(Card card, CardFlightError error);

    void readerIsAttached();

    void readerIsConnecting();

    void readerIsConnected(boolean isConnected, CardFlightError error);

    void readerSwipeDetected();

    void readerIsDisconnected();

    void emvCardDipped();

    void emvCardRemoved();

    void emvTransactionVaultID(String vaultId);

    void emvTransactionResult(Charge charge, boolean requiresSignature, CFEMVMessage message);

    void emvRequestApplicationSelection(ArrayList applications);

    void emvMessage(CFEMVMessage message);

    /**
     * Chip card data arrives as a map keyed by string, so each value must be cast by the receiver.
     */
    void emvCardResponse(HashMap<String, Object> cardData);

    void emvErrorResponse(CardFlightError error);

    void emvAmountRequested();
}
