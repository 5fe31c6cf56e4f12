/*
 * Turns reader and EMV callbacks into CardFlightEvent objects posted on the EventBus given to the
 * constructor, so listeners learn of reader activity through one event type. Each posting callback
 * builds a fresh event, copies its arguments onto matching fields, sets a ReaderStatus named after
 * the callback and posts it at once. ReaderStatus is also the status type for the
 * auto-configuration handler's events and for the credit card screen's status display.
 */
package com.belretor.advance.feature.payment.cardflight_handler;

import com.ralnenor.interfaces.CardFlightDeviceHandler;
import com.ralnenor.models.CFEMVMessage;
import com.ralnenor.models.Card;
import com.ralnenor.models.CardFlightError;
import com.ralnenor.models.Charge;
import com.belretor.advance.application.EventBus;
import com.belretor.advance.event.CardFlightEvent;

import java.util.ArrayList;
import java.util.HashMap;

public class ZoziDeviceHandler implements CardFlightDeviceHandler
{
	/**
	 * Listeners such as the credit card screen switch on these values, and any status they don't
	 * list falls into their default branch.
	 */
	public enum ReaderStatus
	{
		CONNECTING,
		CONNECTED,
		ATTACHED,
		DISCONNECTED,
		UNKNOWN,
		NOT_COMPATIBLE,
		CARD_SWIPED,
		BATTERY_LOW,
		SWIPE_CANCELLED,
		AUTOCONFIG_COMPLETE,
		EMV_CARD_DIPPED,
		EMV_CARD_REMOVED,
		EMV_TRANSACTION_RESULT,
		EMV_REQUEST_APP_SELECTION,
		EMV_MESSAGE,
		EMV_CARD_RESPONSE,
		EMV_ERROR_RESPONSE
	}

	/**
	 * Every event goes to this bus; it is set once in the constructor.
	 */
	private EventBus eventBus;

	public ZoziDeviceHandler(EventBus eventBus)
	{
		this.eventBus = eventBus;
	}

	@Override
	public void readerBatteryLow()
	{
		CardFlightEvent cardFlightEvent = new CardFlightEvent();
		cardFlightEvent.readerStatus = ReaderStatus.BATTERY_LOW;
		eventBus.post(cardFlightEvent);
	}

	@Override
	public void readerCardResponse(Card card, CardFlightError cardFlightError)
	{
		// Card and error are both copied as given, and the status is CARD_SWIPED whatever they
		// hold, so listeners must check the error field themselves.
		CardFlightEvent cardFlightEvent = new CardFlightEvent();
		cardFlightEvent.cardFlightError = cardFlightError;
		cardFlightEvent.card = card;
		cardFlightEvent.readerStatus = ReaderStatus.CARD_SWIPED;
		eventBus.post(cardFlightEvent);
	}

	@Override
	public void readerIsAttached()
	{
		CardFlightEvent cardFlightEvent = new CardFlightEvent();
		cardFlightEvent.readerStatus = ReaderStatus.ATTACHED;
		eventBus.post(cardFlightEvent);
	}

	@Override
	public void readerIsConnected(boolean error, CardFlightError cardFlightError)
	{
		CardFlightEvent cardFlightEvent = new CardFlightEvent();
		// A true flag yields CONNECTED with no error attached; a false flag yields UNKNOWN with
		// the supplied error, which the credit card screen shows with its disconnected styling.
		if (error)
		{
			cardFlightEvent.readerStatus = ReaderStatus.CONNECTED;
		}
		else
		{
			cardFlightEvent.readerStatus = ReaderStatus.UNKNOWN;
			cardFlightEvent.cardFlightError = cardFlightError;
		}
		eventBus.post(cardFlightEvent);
	}

	@Override
	public void readerSwipeDetected()
	{
	}

	@Override
	public void readerIsDisconnected()
	{
		CardFlightEvent cardFlightEvent = new CardFlightEvent();
		cardFlightEvent.readerStatus = ReaderStatus.DISCONNECTED;
		eventBus.post(cardFlightEvent);
	}

	@Override
	public void emvCardDipped()
	{
		CardFlightEvent cardFlightEvent = new CardFlightEvent();
		cardFlightEvent.readerStatus = ReaderStatus.EMV_CARD_DIPPED;
		eventBus.post(cardFlightEvent);
	}

	@Override
	public void emvCardRemoved()
	{
		CardFlightEvent cardFlightEvent = new CardFlightEvent();
		cardFlightEvent.readerStatus = ReaderStatus.EMV_CARD_REMOVED;
		eventBus.post(cardFlightEvent);
	}


	@Override
	public void emvTransactionVaultID(String s)
	{

	}

	@Override
	public void emvTransactionResult(Charge charge, boolean requiresSignature, CFEMVMessage message)
	{
		// Charge, message and signature flag travel in one event, so a listener can decide from a
		// single post whether a signature is needed.
		CardFlightEvent cardFlightEvent = new CardFlightEvent();
		cardFlightEvent.emvCharge = charge;
		cardFlightEvent.cfemvMessage = message;
		cardFlightEvent.requiresSignature = requiresSignature;
		cardFlightEvent.readerStatus = ReaderStatus.EMV_TRANSACTION_RESULT;
		eventBus.post(cardFlightEvent);
	}

	@Override
	public void emvRequestApplicationSelection(ArrayList applications)
	{
		CardFlightEvent cardFlightEvent = new CardFlightEvent();
		// Copies the raw list into a new ArrayList, so the event holds its own list rather than
		// the reader library's instance.
		cardFlightEvent.emvApplicationList = new ArrayList<>(applications);
		cardFlightEvent.readerStatus = ReaderStatus.EMV_REQUEST_APP_SELECTION;
		eventBus.post(cardFlightEvent);
	}

	@Override
	public void emvMessage(CFEMVMessage messge)
	{
		CardFlightEvent cardFlightEvent = new CardFlightEvent();
		cardFlightEvent.cfemvMessage = messge;
		cardFlightEvent.readerStatus = ReaderStatus.EMV_MESSAGE;
		eventBus.post(cardFlightEvent);
	}

	@Override
	public void emvCardResponse(HashMap<String, Object> cardDataHash)
	{
		/**
		 * keys used: card_type, last_4
		 */
		String cardType = (String) cardDataHash.get("card_type");
		// Both values are cast to String without checks, so a non-String value under either key
		// throws ClassCastException, a missing key leaves the field null, and a null map throws
		// NullPointerException.
		String last4 = (String) cardDataHash.get("last_4");

		CardFlightEvent cardFlightEvent = new CardFlightEvent();
		cardFlightEvent.last4 = last4;
		cardFlightEvent.cardType = cardType;
		cardFlightEvent.readerStatus = ReaderStatus.EMV_CARD_RESPONSE;
		eventBus.post(cardFlightEvent);
	}

	@Override
	public void emvErrorResponse(CardFlightError cardFlightError)
	{
		CardFlightEvent cardFlightEvent = new CardFlightEvent();
		// Error events set only the error and status; card, charge and message fields are not set
		// here.
		cardFlightEvent.cardFlightError = cardFlightError;
		cardFlightEvent.readerStatus = ReaderStatus.EMV_ERROR_RESPONSE;
		eventBus.post(cardFlightEvent);
	}

	@Override
	public void emvAmountRequested()
	{

	}

	@Override
	public void readerIsConnecting()
	{
		CardFlightEvent cardFlightEvent = new CardFlightEvent();
		// Posts the same CONNECTING status as auto-configuration progress, so listeners can't tell
		// the two sources apart.
		cardFlightEvent.readerStatus = ReaderStatus.CONNECTING;
		eventBus.post(cardFlightEvent);
	}
}
