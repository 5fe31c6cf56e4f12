/*
 * Starts a card read on a B550 reader by first calling getCardStatus(true). An EMV-enabled reader
 * then gets a tap read, a tap, dip or swipe prompt and the WAITING_FOR_TAP state. Any other reader
 * falls back to a plain swipe.
 */
package com.ralnenor;

import com.ralnenor.models.CFEMVMessage;
import com.ralnenor.models.CardFlight;
import com.ralnenor.models.ReaderType;

public class B550EmvSwipeState extends TransactionManager {
    @Override
    protected void startCardRead() {
        getCardStatus(true);
        if (CardFlight.getInstance().readerIsEmvEnabled(ReaderType.B550_READER)) {
            EmvSetup.startTapRead(reader, commandData);
            listener.onMessage(CFEMVMessage.TAP_DIP_OR_SWIPE);
            transaction.setState(EmvState.WAITING_FOR_TAP);
        } else {
            beginSwipe2();
        }
    }
}
