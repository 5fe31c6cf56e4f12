/*
 * Turns reader auto-configuration callbacks into CardFlightEvent objects posted on the shared
 * EventBus, each carrying only a reader status. Progress maps to CONNECTING, completion to
 * AUTOCONFIG_COMPLETE and failure to NOT_COMPATIBLE.
 */
package com.belretor.advance.feature.payment.cardflight_handler;

import com.ralnenor.interfaces.CardFlightAutoConfigHandler;
import com.belretor.advance.application.EventBus;
import com.belretor.advance.event.CardFlightEvent;

public class ZoziAutoConfigHandler implements CardFlightAutoConfigHandler
{
	private EventBus eventBus;

	public ZoziAutoConfigHandler(EventBus eventBus)
	{
		this.eventBus = eventBus;
	}

	@Override
	public void autoConfigProgressUpdate(int progressPercentage)
	{
		// Every progress callback posts the same CONNECTING status, and progressPercentage is not
		// copied onto the event, so listeners see no percentage.
		CardFlightEvent cardFlightEvent = new CardFlightEvent();
		cardFlightEvent.readerStatus = ZoziDeviceHandler.ReaderStatus.CONNECTING;
		eventBus.post(cardFlightEvent);
	}

	@Override
	public void autoConfigFinished()
	{
		CardFlightEvent cardFlightEvent = new CardFlightEvent();
		cardFlightEvent.readerStatus = ZoziDeviceHandler.ReaderStatus.AUTOCONFIG_COMPLETE;
		eventBus.post(cardFlightEvent);
	}

	@Override
	public void autoConfigFailed()
	{
		CardFlightEvent cardFlightEvent = new CardFlightEvent();
		cardFlightEvent.readerStatus = ZoziDeviceHandler.ReaderStatus.NOT_COMPATIBLE;
		eventBus.post(cardFlightEvent);
	}
}
