/*
 * Event that bundles card-reader state for subscribers: reader status, the card's last4 and type,
 * whether a signature is required, the EMV application list, the charge and message, an error and
 * the card. Every field is public and mutable, and stays null or false until a sender sets it.
 */
package com.belretor.advance.event;

import com.ralnenor.models.CFEMVMessage;
import com.ralnenor.models.Card;
import com.ralnenor.models.CardFlightError;
import com.ralnenor.models.Charge;
import com.belretor.advance.base.Event;
import com.belretor.advance.feature.payment.cardflight_handler.ZoziDeviceHandler;

import java.util.ArrayList;

public class CardFlightEvent extends Event {

    public ZoziDeviceHandler.ReaderStatus readerStatus;

    public String last4;
    public String cardType;

    public boolean requiresSignature;

    public ArrayList emvApplicationList;
    public Charge emvCharge;
    public CFEMVMessage cfemvMessage;

    public CardFlightError cardFlightError;

    public Card card;
}
