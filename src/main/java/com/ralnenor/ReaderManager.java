/*
 * Keeps at most one active reader kind (B500, B550 or Bluetooth mag) and sends swipe and EMV calls
 * to it. It also passes reader events such as connect, disconnect, swipe results and errors to the
 * CardFlightDeviceHandler. The first connection seen while the type is UNKNOWN sets the type, and
 * destroyReaders tears every reader down and returns the type to UNKNOWN. Each direct call on the
 * device handler is guarded by a null check, so events are dropped while no handler is set.
 */
package com.ralnenor;

import com.ralnenor.interfaces.CardFlightAutoConfigHandler;
import com.ralnenor.interfaces.CardFlightDeviceHandler;
import com.ralnenor.models.CFEMVMessage;
import com.ralnenor.models.Card;
import com.ralnenor.models.CardFlightError;
import com.ralnenor.models.ReaderType;
import com.ralnenor.util.Logging;

import java.util.HashMap;

/**
 * Routes calls to the reader that readerType names. readerType is UNKNOWN until a reader
 * connects.
 */
public class ReaderManager {
    private CardFlightDeviceHandler deviceHandler;
    private CardFlightAutoConfigHandler autoConfigHandler;
    private ReaderConnectionManager readerConnection;

    private TransactionManager.TransactionListener deviceHandlerListener;
    private TransactionManager b500Reader;
    private B550EmvSwipeState b550Reader;
    private BluetoothMagReader btMagReader;

    /**
     * Volatile so that a write made on one thread is seen by others; connect, disconnect,
     * not-supported and teardown clear it.
     */
    public volatile boolean readerBusy;
    /**
     * Counts calls to onDeviceNotSupported.
     */
    public int notSupportedCount;

    /**
     * Chooses which reader field the dispatch switches use; each change is copied to
     * readerConnection.
     */
    private ReaderType readerType = ReaderType.UNKNOWN;
    private ReaderType lastReaderType;

    private boolean notifyEnabled;

    public static String readerVersion = "N/A";


    /**
     * If a listener exists, it is given the new handler, which may be null.
     */
    public void setDeviceHandler(CardFlightDeviceHandler deviceHandler) {
        this.deviceHandler = deviceHandler;

        if (deviceHandlerListener != null) {
            deviceHandlerListener.onDeviceInfo(this.deviceHandler);
        }

        Logging.log("setDeviceHandler (" + ((this.deviceHandler == null) ? "null" : "valid") + ")");
    }

    public void setAutoConfigHandler(CardFlightAutoConfigHandler autoConfigHandler) {
        this.autoConfigHandler = autoConfigHandler;
    }

    //******************************** Control methods ********************************************
    public boolean checkReaderInitialized(boolean notify) {
        boolean isInitialized = false;
        switch (readerType) {
            case UNKNOWN:
            default:
                // no reader set: never notify
                notify = false;
                break;
            case B500_READER:
                isInitialized = (b500Reader != null);
                break;
            case B550_READER:
                isInitialized = (b550Reader != null);
                break;
            case BTMAG_READER:
                isInitialized = (btMagReader != null);
                break;
        }
        Logging.log("shouldNotify=" + notify + " readerType=" + readerType.toString() + " isInitialized=" + isInitialized);
        if (!isInitialized && notify) {
            onReaderDisconnected();
        }
        return isInitialized;
    }

    public void beginSwipe() {
        Logging.log("beginSwipe");
        if (checkReaderInitialized(true)) {
            switch (readerType) {
                case B500_READER:
                    Logging.log("B500 is being used");
                    b500Reader.beginSwipe2();
                    break;
                case B550_READER:
                    Logging.log("B550 is being used");
                    b550Reader.beginSwipe2();
                    break;
                case BTMAG_READER:
                    Logging.log("BT Mag is being used");
                    btMagReader.startSwipe();
                    break;
                case UNKNOWN:
                    Logging.log("No reader has been set");
                    this.onReaderDisconnected();
                    break;
            }
        }
    }

    public void stopSwipe() {
        Logging.log("stopSwipe");
        if (checkReaderInitialized(true)) {
            switch (readerType) {
                case B500_READER:
                    b500Reader.stopSwipe();
                    break;
                case B550_READER:
                    b550Reader.stopSwipe();
                    break;
                case BTMAG_READER:
                    btMagReader.stopSwipe();
                    break;
            }
        }
    }

    /**
     * Tears down the readers and tells the current handler it is disconnected, then drops both
     * handlers, so later events reach no one until a new handler is set.
     */
    public void stopReader() {
        Logging.log("stopReader");
        destroyReaders();

        if (deviceHandler != null) {
            deviceHandler.readerIsDisconnected();
        }
        deviceHandler = null;
        autoConfigHandler = null;
        Logging.log("device handler set to null");
    }

    /**
     * B500 and B550 readers are destroyed, while the Bluetooth reader only gets a device reset.
     * All three references are set to null and the type returns to UNKNOWN, so
     * checkReaderInitialized returns false afterwards.
     */
    void destroyReaders() {
        Logging.log("destroyReaders");
        if (b500Reader != null) {
            b500Reader.destroy();
            b500Reader = null;
        }
        if (b550Reader != null) {
            b550Reader.destroy();
            b550Reader = null;
        }
        if (btMagReader != null) {
            btMagReader.resetDevice();

            Logging.debug("1234 - case 1");

            btMagReader = null;

        }

        readerType = ReaderType.UNKNOWN;
        readerConnection.setReaderType(readerType);
        lastReaderType = ReaderType.UNKNOWN;

        readerBusy = false;
    }

    /**
     * Adopts a known reader type and reports it through onReaderConnected; any other value tears
     * all readers down.
     */
    private void setReader3(ReaderType newReader) {
        Logging.log("setReader(" + newReader.toString() + ")");

        // This runs before readerType changes; while the type is still UNKNOWN the check inside it
        // raises no disconnect event.
        setNotifyEnabled(notifyEnabled);

        switch (newReader) {
            case B500_READER:
            case B550_READER:
                readerType = newReader;
                readerConnection.setReaderType(readerType);

                onReaderConnected(newReader);
                break;
            case BTMAG_READER:
                readerType = newReader;
                readerConnection.setReaderType(readerType);

                onReaderConnected(newReader);
                break;
            default:
                Logging.log("setReader: no reader set...");
                destroyReaders();
                readerType = ReaderType.UNKNOWN;
                readerConnection.setReaderType(readerType);
                lastReaderType = ReaderType.UNKNOWN;
                break;
        }
    }

    /**
     * Stores the flag, and the notify check raises a disconnect event when the current known type
     * has no reader object.
     */
    public void setNotifyEnabled(boolean notifyEnabled) {
        this.notifyEnabled = notifyEnabled;

        if (checkReaderInitialized(true)) {
            switch (readerType) {
                case UNKNOWN:
                case B500_READER:
                    break;
                case B550_READER:
                    break;
            }
        }
    }

    public void onCommandAck(int commandId) {
    }

    /**
     * While no type is set, setReader3 sets it and calls this method again. The inner call clears
     * readerBusy and reports the connection, and the outer call then returns, so for example a
     * first BTMAG connection is reported once. If connectedType is UNKNOWN, the type stays UNKNOWN
     * and execution falls through to report a connection anyway.
     */
    public void onReaderConnected(ReaderType connectedType) {
        Logging.log("reader connect detected type=" + connectedType.toString());
        if (readerType == ReaderType.UNKNOWN) {
            setReader3(connectedType);
            if (readerType != ReaderType.UNKNOWN) {
                return;
            }
        }
        readerBusy = false;

        readerConnection.reportConnection(true, null, deviceHandler);
    }

    public void onReaderDisconnected() {
        Logging.log("readerDisconnected");
        if (deviceHandler != null) {
            deviceHandler.readerIsDisconnected();
        }
        readerBusy = false;
    }

    public void onCardSwiped(Card swipedCard) {
        Logging.log("swipeCompleted");
        if (deviceHandler != null)
            deviceHandler.readerCardResponse(swipedCard, null);
    }

    public void onSwipeDetected() {
        Logging.log("swipeDetected");
        if (deviceHandler != null)
            deviceHandler.readerSwipeDetected();
    }

    /**
     * Reports a failed connection through readerIsConnected(false, DEVICE_NOT_SUPPORTED).
     */
    public void onDeviceNotSupported() {
        Logging.log("deviceNotSupported");
        notSupportedCount++;
        CardFlightError error = CardFlightError.DEVICE_NOT_SUPPORTED;
        Logging.log(error.getMessage());
        readerBusy = false;
        if (deviceHandler != null)
            deviceHandler.readerIsConnected(false, error);
    }

    /**
     * A failed swipe is reported through readerCardResponse with a null card and SWIPE_ERROR, the
     * reverse of onCardSwiped.
     */
    public void onSwipeError() {
        if (deviceHandler != null)
            deviceHandler.readerCardResponse(null, CardFlightError.SWIPE_ERROR);
    }


    //******************************** EMV transactions *******************************************
    public void beginEmvTransaction(int amount, HashMap dataMap) {
        Logging.log("beginEMVTransaction(" + amount + ")");
        // With notify false, a missing reader produces only the EMV error and no disconnect event.
        if (!checkReaderInitialized(false)) {
            if (deviceHandler != null)
                deviceHandler.emvErrorResponse(CardFlightError.EMV_READER_NOT_CONNECTED);
            return;
        }
        switch (readerType) {
            case B500_READER:
                b500Reader.startEmvTransaction(amount, dataMap);
                break;
            case B550_READER:
                b550Reader.startEmvTransaction(amount, dataMap);
                break;
            // There is no break here, so BTMAG falls into default and also gets
            // EMV_READER_NOT_CONNECTED.
            case BTMAG_READER:
            {
                // Mag reader does not support EMV.
            }
            default: {
                if (deviceHandler != null)
                    deviceHandler.emvErrorResponse(CardFlightError.EMV_READER_NOT_CONNECTED);
            }
        }
    }

    /**
     * PROCESSING is sent before dispatch, so a Bluetooth or UNKNOWN reader gets PROCESSING and
     * then EMV_READER_NOT_CONNECTED.
     */
    public void processEmvTransaction(boolean isApprove) {
        Logging.log("emvProcessTransaction(" + isApprove + ")");

        if (deviceHandler != null)
            deviceHandler.emvMessage(CFEMVMessage.PROCESSING);

        switch (readerType) {
            case B500_READER:
                b500Reader.confirmTransaction(isApprove);
                break;
            case B550_READER:
                b550Reader.confirmTransaction(isApprove);
                break;
            default: {
                if (deviceHandler != null)
                    deviceHandler.emvErrorResponse(CardFlightError.EMV_READER_NOT_CONNECTED);
            }
        }
    }
}
