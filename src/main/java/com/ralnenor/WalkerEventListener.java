/*
 * Adapts ReaderController.TransactionListener callbacks from the A200 reader. Connection, swipe,
 * timeout and auto-config events go to a ReaderController2, while EMV prompts, card details and
 * results go to a CardFlightDeviceHandler. setDeviceHandler can replace the handler at runtime,
 * and it may be null: some callbacks check for that, while onCardInserted, onRequireChip,
 * showMessageWithCharge and onVaultToken call it directly. The serial number from onKsnReceived is
 * stored in the static ReaderController2.notAvailable.
 */
package com.ralnenor;

import com.ralnenor.interfaces.CardFlightAutoConfigHandler;
import com.ralnenor.interfaces.CardFlightDeviceHandler;
import com.ralnenor.models.CFEMVMessage;
import com.ralnenor.models.Card;
import com.ralnenor.models.CardFlightError;
import com.ralnenor.models.Charge;
import com.ralnenor.models.ReaderType;
import com.ralnenor.util.Logging;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WalkerEventListener implements ReaderController.TransactionListener {

    /**
     * Must be non-null, because every controller-bound callback calls it without a check.
     */
    private ReaderController2 reader;
    private CardFlightDeviceHandler deviceHandler;
    /**
     * Used only as a presence check in canAutoConfig.
     */
    private CardFlightAutoConfigHandler autoConfigHandler;

    public WalkerEventListener(ReaderController2 reader, CardFlightDeviceHandler deviceHandler, CardFlightAutoConfigHandler autoConfigHandler) {
        this.reader = reader;
        this.deviceHandler = deviceHandler;
        this.autoConfigHandler = autoConfigHandler;
    }

    public void setDeviceHandler(CardFlightDeviceHandler deviceHandler) {
        this.deviceHandler = deviceHandler;
    }

    /**
     * device removed
     */
    @Override
    public void resetReader() {
        Logging.debug("walkerDisconnected");
        reader.readerDisconnected();
    }

    /**
     * card read
     */
    @Override
    public void onCardRead(Card card) {
        Logging.debug("walkerCard");
        reader.swipeCompleted(card);
    }

    @Override
    public void reportError(CardFlightError error) {
        // A null error is ignored.
        if (error != null) {
            Logging.debug("error=" + error.toString());

            // These two errors count as a device timeout on the controller; any other goes to the
            // handler as an EMV error.
            if (error == CardFlightError.DEVICE_TIMEOUT || error == CardFlightError.READER_BUSY) {
                reader.deviceTimeout();
            } else {
                if (deviceHandler != null) deviceHandler.emvErrorResponse(error);
            }
        }
    }

    @Override
    public void requestAmount() {

        Logging.debug("walkerEMVRequestAmount");

        if (deviceHandler != null) deviceHandler.emvAmountRequested();
    }

    @Override
    public void showApplications(ArrayList<String> appDisplayNames) {

        Logging.debug("walkerEMVRequestSelectAID");

        if (deviceHandler != null)
            deviceHandler.emvRequestApplicationSelection(appDisplayNames);
    }

    @Override
    public void showFinalConfirm(String first6, String last4, String app) {

        Logging.debug("walkerEMVCard");

        if (deviceHandler != null) {
            HashMap<String, Object> card = new HashMap<>();
            card.put("first_6", first6);
            card.put("last_4", last4);
            // card_type carries the application name passed in as app.
            card.put("card_type", app);
            deviceHandler.emvCardResponse(card);
        }
    }

    /**
     * whether an auto-config handler is present
     */
    @Override
    public boolean canAutoConfig() {

        Logging.debug("walkerAutoConfigPresent");

        return autoConfigHandler != null;
    }

    @Override
    public void showWaitingForCard() {

        Logging.debug("walkerReadyToSwipe");

        // Waiting for a card is reported as ready to swipe.
        reader.readyToSwipe();
    }

    /**
     * auto-config progress
     */
    @Override
    public void updateProgress(int percent) {

        Logging.debug("walkerAutoConfigUpdate(" + percent + ")");

        reader.autoConfigUpdate2(percent);
    }

    /**
     * auto-config finished
     */
    @Override
    public void onAutoConfigDone() {

        Logging.debug("walkerAutoConfigFinished");

        reader.autoConfigFinished();
    }

    /**
     * auto-config failed
     */
    @Override
    public void onAutoConfigStopped() {

        Logging.debug("walkerAutoConfigFailed");

        reader.autoConfigFailed();
    }

    @Override
    public void onKsnReceived(String ksn) {

        // The value is written to a static field, so it is shared across all ReaderController2
        // instances.
        Logging.debug("walkerSerialNumber(" + ksn + ")");

        //serial number
        ReaderController2.notAvailable = ksn;
    }

    @Override
    public void clearDisplay() {

        Logging.debug("walkerSwipeFailed");

        // A display clear is reported as a failed swipe.
        reader.swipeFailed();
    }

    @Override
    public void onPowerDown() {

        Logging.debug("walkerSwipeTimeout");

        // A power-down is reported as a swipe timeout.
        reader.swipeTimeout();
    }

    @Override
    public void onLowBattery() {

        Logging.debug("walkerBatteryLow");

        if (deviceHandler != null) deviceHandler.readerBatteryLow();
    }

    @Override
    public void onConfigSaved() {

        Logging.debug("walkerConnected");

        // A saved config is taken as a connected A200 reader.
        reader.readerConnected2(ReaderType.A200_READER);
    }

    @Override
    public void showMessage(CFEMVMessage message) {

        Logging.debug("walkerEMVDisplayMessage(" + message.getMessage() + ")");

        if (deviceHandler != null) {
            deviceHandler.emvMessage(message);
        }
    }

    @Override
    public void notifyCardEvent(CardEvent cardEvent) {

        // Only logged; no state or handler changes.
        Logging.debug("walkerUpdateReaderState(" + cardEvent.toString() + ")");
    }

    @Override
    public void showCapkList(List<CapkEntry> capkEntries){
        Logging.debug("walkerCAPKList");
    }

    @Override
    public void onCardRemoved() {

        Logging.debug("walkerEMVCardRemoved");

        try {
            // A null handler throws here, and the exception is swallowed.
            deviceHandler.emvCardRemoved();
        } catch (NullPointerException ex) {
        }
    }

    @Override
    public void onCardInserted() {
        Logging.debug("walkerDipDetected");
        // Precondition: deviceHandler is set, because this and the callbacks below call it without
        // a null check.
        deviceHandler.emvCardDipped();
    }

    @Override
    public void onRequireChip() {

        Logging.debug("walkerEMVCardRequireDip");

        deviceHandler.emvMessage(CFEMVMessage.USE_CHIP_READER);
    }

    @Override
    public void showMessageWithCharge(CFEMVMessage message, Charge charge, Boolean signatureRequired){

        Logging.debug("walkerTransactionResult(" + message.toString() + ")");

        // Passes the charge, the signature flag and the message on to the handler unchanged.
        deviceHandler.emvTransactionResult(charge, signatureRequired, message);
    }

    @Override
    public void onVaultToken(String vaultToken){
        deviceHandler.emvTransactionVaultID(vaultToken);
    }
}
