/*
 * Runs a card-reader payment from card read to result and also handles reader housekeeping.
 * startEmvTransaction builds the reader command data and waits for a card. Card-status records
 * arrive in handleResponseMessage, which handles dips and swipes. Command replies arrive in
 * handleSolicitedResponse, which routes them by TLV tag to the card-data, approval/decline,
 * battery, clock, log, version, config and keyboard handlers. Card data saved by startTransaction
 * is sent online by confirmTransaction, the server reply is passed back to the reader, a reader
 * approval is confirmed online, and giveTransactionResult and onCardRemoved hold results until the
 * card is removed. The transaction state, cardState, cardMethod and the retry counters are shared
 * by all of these paths.
 */
package com.ralnenor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ralnenor.interfaces.CardFlightDeviceHandler;
import com.ralnenor.interfaces.CardFlightPaymentHandler;
import com.ralnenor.interfaces.CardFlightReaderRequestHandler;
import com.ralnenor.interfaces.CardFlightRequestHandler;
import com.ralnenor.models.CFEMVMessage;
import com.ralnenor.models.Card;
import com.ralnenor.models.CardFlight;
import com.ralnenor.models.CardFlightError;
import com.ralnenor.models.Charge;
import com.ralnenor.models.ReaderType;
import com.ralnenor.util.CardType;
import com.ralnenor.util.Logging;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One object receives connection, card-removal, response-record and version callbacks, so every
 * callback path reads and changes the same transaction fields below.
 */
public class TransactionManager implements CardRemovalListener, VersionInfo.VersionListener, ReaderResponseListener, ReaderEventListener {
    /**
     * Callbacks for the app: onDestroyed fires when a dip is seen, onDone when a dipped or swiped
     * card is marked removed, onStart when the battery reads 20 or lower, onReset when chip
     * processing has no command data, and onDeviceReady when update files were found.
     */
    public interface TransactionListener {
        void onDeviceReady();
        void onDeviceInfo(CardFlightDeviceHandler deviceHandler);
        void onStart();
        void onStopped();
        void onTransactionInfo(String transactionReference, String tlvData, String cardType);
        void onCardRead(Card card);
        void onMessage(CFEMVMessage message);
        void onMessageWithCharge(CFEMVMessage message, Charge charge, boolean signatureRequired);
        void onError(CardFlightError error);
        void onReset();
        void onDestroyed();
        void onDone();
    }

    /**
     * Static, so the card data read by startTransaction is shared by all instances and kept until
     * the next read or the next startEmvTransaction.
     */
    private static String pendingTlv;
    /**
     * Told when the reader disconnects, and told again that the reader of readerType is connected
     * after each update attempt.
     */
    private ReaderManager connectionManager;
    /**
     * Target of notifyCardState; giveTransactionResult can swap in a one-shot listener that
     * restarts the card read and then puts savedRemovalListener back.
     */
    private CardRemovalListener removalListener;
    private CardRemovalListener savedRemovalListener;
    /**
     * Card state as tracked here: INSERTED on a detected dip, WAITING_FOR_REMOVAL after a failed
     * dip or a result that waits for removal, REMOVED when status reports no card, TAPPED for
     * contactless reads.
     */
    private ChipCardState cardState;
    /**
     * How the current card was read; set back to NONE for each new transaction or swipe, and
     * markTapped only changes it while it is NONE.
     */
    private CardMethod cardMethod;
    /**
     * Current transaction; several response handlers read its state without a null check, so a
     * transaction is expected to have been started before card events arrive.
     */
    protected EmvTransaction transaction;
    /**
     * infoReady and clockSynced gate scheduleUpdateIfReady: the update check is posted once
     * versions are known and not again after clockSynced is set.
     */
    private boolean infoReady;
    private boolean clockSynced;
    /**
     * Receives the OS, MPI and config versions parsed from replies and is handed to
     * UpdateChecker.checkVersions.
     */
    private VersionInfo systemInfo;
    /**
     * Static, so a handler given to getReaderInfo serves every instance until another non-null
     * handler replaces it; postResult posts nothing while it is null.
     */
    private static CardFlightReaderRequestHandler requestHandler;
    /**
     * Collects reader facts by key; recordInfo posts the whole map as JSON whenever it holds
     * battery, mpi_version and os_version.
     */
    private HashMap<String,String> readerInfo = new HashMap<>();
    private boolean connected;
    /**
     * Consecutive failed dips and taps; the third failure moves on (see retryDip and retryTap),
     * and a successful swipe or any server reply resets both.
     */
    private int dipAttempts;
    private int tapAttempts;
    /**
     * Caller map from startEmvTransaction, passed to the transaction and the online request;
     * startTransaction writes isNfc and reader_type into it, so it must be non-null and writable
     * by then.
     */
    private HashMap<String,Object> extras;

    /**
     * logOffset counts log bytes received so far and logTotalSize is the size reported by the
     * reader; saveLogs stops asking for chunks once the offset reaches the total.
     */
    private long logOffset;
    private boolean logRemoved;
    private long logTotalSize;
    /**
     * Every log chunk from saveLogs, appended in arrival order.
     */
    private byte[] logBuffer;
    protected TransactionListener listener;

    /**
     * Decides whether the reader is treated as EMV capable, and supplies the backend enumeration
     * used for update folders and version checks.
     */
    protected ReaderType readerType;
    protected ReaderEventListener reader;
    /**
     * Command_Data TLV from buildCommandData; reused to start chip reads (processIcc) and
     * contactless reads, and when it is null processIcc calls onReset.
     */
    protected TlvNode commandData;
    /**
     * Passed to EmvSetup.startUpdate as the listener for a reader update.
     */
    private ReaderResponseListener responseListener;
    private Context context;

    /**
     * Starts a swipe-only read: a new EmvTransaction built from the context alone replaces any
     * transaction from startEmvTransaction, the state becomes WAITING_FOR_SWIPE, the user is told
     * to swipe, and card status is polled so the swipe can be reported.
     */
    public void beginSwipe2() {
        Logging.log("beginSwipe()");
        transaction = new EmvTransaction(context);
        cardMethod = CardMethod.NONE;
        transaction.setState(EmvState.WAITING_FOR_SWIPE);
        listener.onMessage(CFEMVMessage.USE_MAG_READER);
        getCardStatus(true);
    }

    /**
     * Only drops the transaction reference; nothing is sent to the reader.
     */
    public void stopSwipe() {
        Logging.log("stopSwipe");
        transaction = null;
    }

    /**
     * Destroys readers through the shared core instance, not through this object's reader field.
     */
    public void destroy() {
        Logging.log("destroy");
        CardFlightCore.getInstance().getReaderManager().destroyReaders();
    }

    /**
     * Queues setup and diagnostic commands in this order; their replies come back through
     * handleSolicitedResponse, where battery, clock, version and config data are recorded in
     * readerInfo and posted once complete.
     */
    public void getReaderInfo(final CardFlightReaderRequestHandler handler) {
        Logging.log("getReaderInfo (" + (handler == null ? "null" : "requestHandler") + ")");
        // A null handler keeps the static handler from an earlier call, which lets onConnected
        // refresh reader info without losing it.
        if (handler != null) {
            requestHandler = handler;
        }
        requestBatteryStatus();
        requestSystemClock();
        softResetSystem();
        getConfig();
        configureImages();
        hardResetSystem();
    }

    /**
     * Answers onTransactionInfo: true sends the card data saved by startTransaction for online
     * authorisation, false aborts on the reader and reports TRANSACTION_CANCELLED.
     */
    public void confirmTransaction(boolean b) {
        if (b) {
            // pendingTlv stays null until startTransaction has read this transaction's card, so
            // confirming before that reports an error instead of going online.
            if(pendingTlv!=null) {

                processOnline(pendingTlv);
            } else {
                listener.onError(CardFlightError.TRANSACTION_AMOUNT_CANNOT_BE_ZERO);
            }
        } else {
            abortActions();
        }
    }

    /**
     * Entry point for a payment. The amount is sent to the reader as packed digits by
     * amountToBytes, e.g. 1234 becomes 00 00 00 00 12 34.
     */
    public void startEmvTransaction(int amount, HashMap<String,Object> extras) {
        Logging.log("emvTransactionWithAmount");
        dipAttempts = 0;
        tapAttempts = 0;
        cardMethod = CardMethod.NONE;
        // Clearing the static card data keeps a card read for an earlier transaction from being
        // confirmed for this one.
        pendingTlv = null;
        // Built before the read because processIcc, retryTap and onUpdateCompleted all send this
        // same command data to the reader.
        commandData = buildCommandData(amount);
        this.extras = extras;
        transaction = new EmvTransaction(context, amount, extras);
        startCardRead();
    }

    /**
     * Also run by the one-shot removal listener in giveTransactionResult, so a new read starts
     * after a blocked card is removed.
     */
    protected void startCardRead() {
        getCardStatus(true);
        // An EMV reader waits for a dip, though handleResponseMessage still accepts a swipe in
        // that state; any other reader switches to a swipe-only transaction.
        if (CardFlight.getInstance().readerIsEmvEnabled(readerType)) {
            listener.onMessage(CFEMVMessage.DIP_OR_SWIPE);
            transaction.setState(EmvState.WAITING_FOR_DIP);
        } else {
            beginSwipe2();
        }
    }

    /**
     * Reader power management is switched off before the info requests are queued, and passing
     * null keeps any request handler already installed.
     */
    @Override public void onConnected() {
        Logging.log("connected");
        ReaderPowerManager.getInstance().setEnabled(false);
        connected = true;
        getReaderInfo(null);
    }

    /**
     * Handles replies to commands sent from here. The failure status words listed below are
     * handled and end processing; any other failure reaches the parse below, where the isOk check
     * sends it to the exiting branch.
     */
    @Override public void handleSolicitedResponse(CardRecord record) {
        Logging.debug(String.format(Locale.US, "isSolicitedResponse=%s isSuccess=%s length=%d sw=%s transactionState=%s",
                record.isInsZero(), record.isOk(), record.getData().length,
                record.getHexSw(),
                transaction != null ? transaction.getState() : "null"));
        if (!record.isOk()) {
            switch (record.getHexSw().toLowerCase()) {
                case "9f21":
                    Logging.log("invalid data in command APDU");
                    // An invalid-data status counts as one failed dip attempt.
                    retryDip();
                    return;
                case "9f22":
                    Logging.log("terminal not ready"); return;
                case "9f23":
                    Logging.log("no card inserted"); return;
                case "9f26":
                    Logging.log("command not allowed"); return;
                case "9f27":
                    Logging.log("data missing from command APDU"); return;
                case "9f28":
                case "9f25":
                    Logging.log("declined (application blocked)");
                    // Application blocked uses giveTransactionResult(false): REMOVED is reported
                    // at once and the next removal restarts the card read.
                    transaction.setStateWithMessage(EmvState.PENDING_ERROR, CFEMVMessage.APPLICATION_BLOCKED);
                    giveTransactionResult(false);
                    return;
                case "9f2a":
                    Logging.log("missing file"); return;
                case "9f30":
                    Logging.log("declined (card blocked)");
                    transaction.setStateWithMessage(EmvState.PENDING_ERROR, CFEMVMessage.CARD_BLOCKED);
                    // Card blocked passes true, so the result waits for the card to be removed, or
                    // is shown now if it already was.
                    giveTransactionResult(true);
                    return;
                case "9f40":
                    Logging.log("invalid issuer public key, hash check failed"); return;
                case "9f41":
                    Logging.log("user cancelled"); return;
                case "9fc2":
                    Logging.log("contactless read error");
                    // A contactless read error counts against tap attempts only while a tap is
                    // awaited; otherwise it is only logged.
                    if (transaction.getState() == EmvState.WAITING_FOR_TAP) {
                        retryTap();
                    }
                    return;
            }
        }

        try {
            Logging.debug("TLV count = " + TlvParser.parseTlvs(record.getData()).size());

            // Only successful, non-empty replies are dispatched. Tags are tested in this order and
            // the first tag found picks the handler, so a reply that carries several of these tags
            // goes to the earliest branch.
            if (record.isInsZero() && record.isOk() && record.getData().length != 0) {
                if (ByteArrays.findTlv(TlvParser.parseTlvs(record.getData()), TlvTag.Battery_Status)  != null) {
                    Logging.debug("receivedSolicitedMessage - battery"); handleBattery(TlvParser.parseTlvs(record.getData()));
                } else if (ByteArrays.findTlv(TlvParser.parseTlvs(record.getData()), TlvTag.Online_Authorisation_Required)  != null) {
                    // Card data is taken once per transaction: once startTransaction has filled
                    // tlvData, later card-data replies are logged and dropped.
                    if (transaction != null && (transaction.getTlvData() == null || transaction.getTlvData().isEmpty())) {
                        Logging.debug("receivedSolicitedMessage - card data");
                        startTransaction(record);
                    } else {
                        Logging.debug("receivedSolicitedMessage - card data (blocked)");
                    }
                } else if (ByteArrays.findTlv(TlvParser.parseTlvs(record.getData()), TlvTag.Transaction_Approved) != null) {
                    Logging.debug("receivedSolicitedMessage - approved");
                    // The reader approved, so the server data saved by processOnline goes back
                    // online through confirmOnline to finish the charge.
                    confirmOnline(transaction.getEncryptedData());
                } else if (ByteArrays.findTlv(TlvParser.parseTlvs(record.getData()), TlvTag.Transaction_Declined)  != null) {
                    Logging.debug("receivedSolicitedMessage - declined");
                    // A decline after an online charge exists reverses that charge, sending every
                    // TLV of this reply rebuilt in TlvTag order.
                    if (transaction != null && transaction.getChargeToken() != null) {
                        reverseOnline(transaction.getChargeToken(), record);
                    }
                    // markTapped changes nothing when the card was already dipped or swiped, so
                    // only a read with no recorded method is counted as contactless.
                    markTapped();
                    transaction.setState(EmvState.PENDING_DENIAL);
                    giveTransactionResult(true);
                } else if (ByteArrays.findTlv(TlvParser.parseTlvs(record.getData()), TlvTag.Date)  != null) {
                    Logging.debug("receivedSolicitedMessage - date"); handleClock(TlvParser.parseTlvs(record.getData()));
                } else if (ByteArrays.findTlv(TlvParser.parseTlvs(record.getData()), TlvTag.DF_Name)  != null){
                    Logging.debug("receivedSolicitedMessage - logs"); handleSolicitedLogs(TlvParser.parseTlvs(record.getData()));
                } else if (ByteArrays.findTlv(TlvParser.parseTlvs(record.getData()), TlvTag.Software_Information)  != null) {
                    Logging.debug("receivedSolicitedMessage - soft reset"); handleVersions(TlvParser.parseTlvs(record.getData()));
                } else if (ByteArrays.findTlv(TlvParser.parseTlvs(record.getData()), TlvTag.Configuration_Information)  != null) {
                    Logging.debug("receivedSolicitedMessage - config info"); handleConfigInfo(TlvParser.parseTlvs(record.getData()));
                } else if (ByteArrays.findTlv(TlvParser.parseTlvs(record.getData()), TlvTag.Keyboard_Data)  != null) {
                    Logging.debug("receivedSolicitedMessage - keyboard data"); handleKeyboardData(TlvParser.parseTlvs(record.getData()));
                } else {
                    Logging.debug("receivedSolicitedMessage - nothing / saving logs");
                    // A reply with none of the known tags is treated as one chunk of the reader
                    // log.
                    saveLogs(record);
                }
            } else {
                Logging.debug("exiting");
            }
        } catch (ArrayIndexOutOfBoundsException ex) {
            Logging.debug("receivedSolicitedMessage - caught array index out of bounds exception");
            saveLogs(record);
        }
    }

    /**
     * Handles card-status records. A status text is built across the branches and, for any ok
     * record, posted to the request handler at the end, whatever happened in between.
     */
    @Override public void handleResponseMessage(CardRecord record) {
        List<TlvNode> tlvObjects = TlvParser.parseTlvs(record.getData());
        Logging.debug(String.format(Locale.US, "responseMessage=%s\nisSuccess=%s\ntlvObjects=%s\ntransaction=%s\ntransactionState=%s",
                ByteUtils.toHex(record.getRaw()), record.isOk(), tlvObjects.toString(), transaction == null ? "null" : "not null", transaction != null ? transaction.getState() : "null"));

        if (record.isOk()) {
            String status = "";
            try {
                // The Card_Status value is split into its first two characters (insert code) and
                // the rest (swipe code), each parsed as decimal; e.g. "0301" gives codeByte1=3 and
                // codeByte2=1.
                TlvNode node = ByteArrays.findTlv(TlvParser.parseTlvs(record.getData()), TlvTag.Card_Status);
                if (node != null)
                {
                    String cardStatus = node.getValueString();
                    status = "cardStatus = " + cardStatus;
                    int codeByte1 = Integer.parseInt(cardStatus.substring(0, 2));
                    int codeByte2 = Integer.parseInt(cardStatus.substring(2));
                    Logging.debug(String.format(Locale.US, "codeByte1=%d codeByte2=%d", codeByte1, codeByte2));

                    // Both codes zero means no card. REMOVED is set only once a read is under way
                    // (state not NEW and not waiting for a swipe or tap) and only if the card is
                    // not already marked removed.
                    if (codeByte1 == 0 && codeByte2 == 0) {
                        if (transaction != null && transaction.getState() != EmvState.NEW && transaction.getState() != EmvState.WAITING_FOR_SWIPE && transaction.getState() != EmvState.WAITING_FOR_TAP && cardState != ChipCardState.REMOVED) {
                            setCardState(ChipCardState.REMOVED);
                        }
                        status += "\ncard not inserted";
                    } else if (transaction.getState() == EmvState.WAITING_FOR_TAP || transaction.getState() == EmvState.WAITING_FOR_DIP || transaction.getState() == EmvState.WAITING_FOR_SWIPE || transaction.getState() == EmvState.FALLBACK) {
                        if (codeByte1 > 0) {
                            status += "\ncard inserted";
                            Logging.debug("card inserted");
                            if (CardFlight.getInstance().readerIsEmvEnabled(readerType)) {
                                setCardState(ChipCardState.INSERTED);
                                Logging.debug("dip detected");
                                if (transaction.getState() == EmvState.WAITING_FOR_TAP || transaction.getState() == EmvState.WAITING_FOR_DIP) {
                                    listener.onMessage(CFEMVMessage.PLEASE_WAIT);
                                    transaction.setState(EmvState.WAITING_FOR_DIP);
                                    Logging.debug("waiting for dip");
                                    // Both low bits set marks a chip card and starts chip
                                    // processing; any other non-zero code counts as a failed dip.
                                    // E.g. codeByte1=3 goes to processIcc, while 1 or 2 goes to
                                    // retryDip.
                                    if ((codeByte1 & 3) == 3) {
                                        status += "\ncard is ICC";
                                        Logging.debug("card is ICC");
                                        if (CardFlight.getInstance().readerIsEmvEnabled(readerType)) {
                                            cardMethod = CardMethod.DIPPED;
                                            processIcc();
                                        }
                                    } else if ((codeByte1 & 1) == 1) {
                                        status += "\nfailed dip - no card type";
                                        retryDip();
                                    } else {
                                        status += "\nfailed dip";
                                        retryDip();
                                    }
                                } else if (transaction.getState() == EmvState.WAITING_FOR_SWIPE || transaction.getState() == EmvState.FALLBACK) {
                                    // A card inserted while only a swipe is wanted is asked to be
                                    // removed.
                                    setCardState(ChipCardState.WAITING_FOR_REMOVAL);
                                }
                            } else {
                                // A reader that is not EMV capable reports an inserted card as
                                // DIP_NOT_SUPPORTED.
                                listener.onError(CardFlightError.DIP_NOT_SUPPORTED);
                            }
                        } else if (codeByte2 > 0) {
                            status += "\ncard swiped";
                            Logging.debug("card swiped");
                            // Bit 0 marks a swipe. Bit 2 says masked track 2 is present and is
                            // decoded into a card; bit 1 without bit 2 gives a card with no
                            // details.
                            if ((codeByte2 & 1) == 1) {
                                boolean isFallback = transaction.getState() == EmvState.FALLBACK;
                                TlvNode data = ByteArrays.findTlv(TlvParser.parseTlvs(record.getData()), TlvTag.SRED_Data);
                                TlvNode ksn = ByteArrays.findTlv(TlvParser.parseTlvs(record.getData()), TlvTag.SRED_KSN);

                                Card currentCard = null;
                                if ((codeByte2 & 4) == 4) {
                                    TlvNode track2Node = ByteArrays.findTlv(TlvParser.parseTlvs(record.getData()), TlvTag.Masked_Track_2);
                                    if (track2Node != null) {
                                        byte[] track2Bytes = track2Node.getValueBytes();
                                        String track2 = new String(track2Bytes);
                                        // Track 2 is split at the first "=": the digits before it
                                        // are the card number. Then comes either a second "=" (no
                                        // expiry) or four expiry digits, and then either "=" (no
                                        // service code) or three service-code digits. For
                                        // "PAN=YYMMSSS…" the expiry is "YYMM" and the service code
                                        // "SSS".
                                        int equalIndex = track2.indexOf("=");
                                        String first6 = Card.getFirst6FromNumber(track2.substring(0, equalIndex));
                                        String last4 = Card.getLast4FromNumber(track2.substring(0, equalIndex));
                                        String maskedPan = "**** **** ****" + last4;
                                        String expirationDate = "";
                                        String serviceCode = "";
                                        if (track2.substring(equalIndex + 1, equalIndex + 2).equals("=")) {
                                            equalIndex += 2;
                                        } else {
                                            expirationDate = track2.substring(equalIndex + 1, equalIndex + 5);
                                            equalIndex += 5;
                                        }
                                        if (track2.substring(equalIndex, equalIndex + 1).equals("=")) {

                                        } else {
                                            serviceCode = track2.substring(equalIndex, equalIndex + 3);
                                        }
                                        // A service code starting with 2 or 6 marks a chip card.
                                        // When a dip or tap is awaited, such a swipe only gets a
                                        // prompt to use the chip reader and no card is built.
                                        boolean hasIcc = serviceCode.substring(0, 1).equals("2") || serviceCode.substring(0, 1).equals("6");
                                        if ((transaction.getState() == EmvState.WAITING_FOR_DIP || transaction.getState() == EmvState.WAITING_FOR_TAP) && hasIcc) {
                                            status += "\nprocess via ICC";
                                            Logging.debug("process via ICC");
                                            listener.onMessage(CFEMVMessage.USE_CHIP_READER);
                                        } else {
                                            status += "\nprocess via MSR";
                                            Logging.debug("process via MSR");
                                            // The expiry goes to the Card constructor as its last
                                            // two digits, then its first two.
                                            currentCard = new Card(maskedPan, Integer.parseInt(expirationDate.substring(2)), Integer.parseInt(expirationDate.substring(0, 2)), "", "", first6, last4, CardType.fromFirstTwo(track2.substring(0, 2)), isFallback);
                                        }
                                    }
                                } else if ((codeByte2 & 2) == 2) {
                                    currentCard = new Card(null, null, null, null, null, null, null, CardType.UNKNOWN_CARD, isFallback);
                                }

                                if (currentCard != null) {
                                    cardMethod = CardMethod.SWIPED;
                                    if (ksn != null && data != null) {
                                        // Card data is the KSN string length written in hex, then
                                        // the KSN, then the encrypted data; e.g. a 20-character
                                        // KSN gives the prefix "14".
                                        String rawData = Integer.toString(ksn.getValueString().length(), 16);
                                        rawData += ksn.getValueString();
                                        rawData += data.getValueString();
                                        currentCard.setCardData(readerType, rawData);
                                    }
                                    listener.onCardRead(currentCard);
                                    // A successful swipe clears both retry counters.
                                    dipAttempts = 0;
                                    tapAttempts = 0;

                                    try {
                                        status += "\n" + currentCard.toJson().toString(4);
                                    } catch (NullPointerException ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                } else {
                    status += "\ncard status = null";
                }
            } catch (Throwable ex) {
                status += "\nerror getting card data";
                ex.printStackTrace();
            }
            postResult(status);
        }
    }

    /**
     * Only clears the flag and informs connectionManager; the transaction is left as it is.
     */
    @Override public void onDisconnected() {
        Logging.log("disconnected()");
        connected = false;
        connectionManager.onReaderDisconnected();
    }

    /**
     * A lost connection is reported as onStopped; a restored connection triggers nothing here.
     */
    @Override public void onConnectionState(boolean isConnected) {
        Logging.log("connectionState(" + isConnected + ")");
        if (!isConnected) {
            listener.onStopped();
        }
    }

    /**
     * updateFilesIfNeeded calls this on every path, including failure and no updates, always with
     * true, so the parameter is only logged.
     */
    @Override public void onUpdateCompleted(boolean success) {
        Logging.log("onCompletion b=" + success);
        {
            try {
                File updateFolder = new File(UpdateChecker.getUpdateDirectory(context, readerType));
                Logging.debug("updateFolder=" + updateFolder.getCanonicalPath() + " exists=" + updateFolder.exists());
                if (updateFolder.exists()) {
                    updateFolder.delete();
                }
            } catch(IOException ex) {
                ex.printStackTrace();
            }
            // Reconnects, polls card status and repeats the prompt for the state the transaction
            // was in, restarting the contactless read when a tap was awaited.
            connectionManager.onReaderConnected(readerType);
            getCardStatus(true);
            if (transaction != null) {
                switch(transaction.getState()) {
                    case WAITING_FOR_TAP:
                    listener.onMessage(CFEMVMessage.TAP_DIP_OR_SWIPE);
                    EmvSetup.startContactless(reader, commandData);
                    break;
                    case WAITING_FOR_DIP: listener.onMessage(CFEMVMessage.DIP_OR_SWIPE); break;
                    case WAITING_FOR_SWIPE: listener.onMessage(CFEMVMessage.USE_MAG_READER); break;
                }
            }
        }
    }

    /**
     * The versions are known now, so the delayed update check may be scheduled.
     */
    @Override public void onVersionsChanged(VersionInfo versionInfo) {
        infoReady = true;
        scheduleUpdateIfReady();
    }

    /* interface CardRemovalListener */
    @Override
    public void onCardRemoved(ChipCardState removed) {
        Logging.log("cardRemoved: oldCardState=" + cardState + " cardState=" + removed + " transactionState=" + transaction.getState() + " cardMethod=" + cardMethod);
        // Removal is ignored when the reported state is UNKNOWN or a tap is awaited. Removing the
        // card while the transaction is pending or awaiting confirmation makes it ERROR, and
        // continueEmvTransaction answers that state by voiding the charge.
        if (removed != ChipCardState.UNKNOWN && transaction.getState() != EmvState.WAITING_FOR_TAP) {
            if (transaction.getState() == EmvState.PENDING || transaction.getState() == EmvState.WAITING_FOR_CONFIRMATION) {
                transaction.setState(EmvState.ERROR);
                transaction.setStateWithMessage(EmvState.ERROR, CFEMVMessage.ICC_CARD_REMOVED);
            }

            // When a removal was expected, or the card was tapped, the message depends on the
            // state; pending results are resolved and reported with their charge only at this
            // point, after removal.
            if (cardState == ChipCardState.WAITING_FOR_REMOVAL || cardMethod == CardMethod.TAPPED) {
                CFEMVMessage message = CFEMVMessage.UNKNOWN;
                boolean sendInfo = false;
                // States without a case keep UNKNOWN as the message.
                switch(transaction.getState()) {
                    case WAITING_FOR_DIP:
                        message = CFEMVMessage.USE_CHIP_READER; break;
                    case WAITING_FOR_SWIPE:
                        message = CFEMVMessage.USE_MAG_READER; break;
                    case FALLBACK:
                    case ERRORED_OUT:
                        message = CFEMVMessage.USE_MAG_READER; break;
                    case PENDING_APPROVAL:
                    case PENDING_DENIAL:
                    case PENDING_ERROR:
                        message = transaction.getMessage();
                        sendInfo = true;
                        break;
                }
                listener.onMessage(message);
                if (sendInfo) {
                    transaction.resolvePendingState();
                    listener.onMessageWithCharge(message, transaction.getCharge(), transaction.getSignatureRequired());
                }
            } else if (transaction.getState() != EmvState.WAITING_FOR_DIP) {
                listener.onMessageWithCharge(CFEMVMessage.ICC_CARD_REMOVED, null, false);
            } else if (transaction.getState() == EmvState.WAITING_FOR_DIP && cardState == ChipCardState.INSERTED) {
                dipAttempts = 0;
                listener.onMessage(CFEMVMessage.USE_CHIP_READER);
            }
        }
    }

    /**
     * Counts the read as contactless only if no other method was recorded first; the TAPPED method
     * then routes results in giveTransactionResult and onCardRemoved.
     */
    private void markTapped() {
        if (cardMethod == CardMethod.NONE) {
            cardState = ChipCardState.TAPPED;
            cardMethod = CardMethod.TAPPED;
        }
    }

    /**
     * The check runs one second after both conditions hold; clockSynced is set inside the delayed
     * task, just before updateFilesIfNeeded runs.
     */
    private void scheduleUpdateIfReady() {
        if (infoReady && !clockSynced) {
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override public void run() {
                    clockSynced = true;
                    updateFilesIfNeeded();
                }
            }, 1000);
        }
    }

    private void postResult(final String result) {
        Logging.debug(result);
        if (requestHandler != null) {
            // A Looper is still prepared on a thread without one. The result is posted to the main
            // thread's queue, which is always looping.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    requestHandler.onRequestResult(result);
                }
            });
        }
    }

    /**
     * Once all three keys are present, every later call posts the full map again, so later clock
     * or config entries cause more posts.
     */
    private void recordInfo(String key, String value) {
        readerInfo.put(key, value);
        if (readerInfo.containsKey("battery") && readerInfo.containsKey("mpi_version") && readerInfo.containsKey("os_version")) {
            postResult(new JSONObject(readerInfo).toString());
        }
    }

    /**
     * Joins the hex TLV of each TlvTag found in the list, in enum declaration order; tags missing
     * from the list add nothing. Used as the reversal payload.
     */
    private String buildTlvString(List<TlvNode> tlvs) {
        StringBuilder sb = new StringBuilder();
        for (TlvTag tag: TlvTag.values()) {
            sb.append(tlvValueHex(tlvs, tag));
        }
        return sb.toString();
    }

    /**
     * Rebuilds the first node with this tag into tag, length and value bytes and writes them as
     * uppercase hex, two digits per byte; e.g. bytes 0x9F 0x02 become "9F02". A missing tag or a
     * NullPointerException gives an empty string.
     */
    private String tlvValueHex(List<TlvNode> list, TlvTag tag) {
        TlvNode node = ByteArrays.findTlv(list, tag);
        String str = "";
        try {
            if (node != null) {
                byte[] bytes = TlvParser.buildTlv(tag, node.getValueBytes());
                StringBuilder hexString = new StringBuilder();
                for (byte b : bytes) {
                    hexString.append(String.format("%02X", b));
                }
                str += hexString.toString();
            }
        } catch (NullPointerException ex) {
        }
        return str;
    }

    /**
     * The side effects run before cardState is assigned, so the REMOVED branch passes the previous
     * state to the removal listener.
     */
    private void setCardState(ChipCardState state) {
        Logging.debug("cardState=" + state);
        switch(state) {
            case INSERTED: listener.onDestroyed(); break;
            case REMOVED:
                Logging.debug("cardMethod=" + (cardMethod == null ? "null" : cardMethod));
                // Nothing is reported when no method is set or the read was contactless; dips and
                // swipes call onDone and notify the removal listener.
                if (cardMethod != null && cardMethod != CardMethod.TAPPED) {
                    listener.onDone();
                    TransactionManager.this.notifyCardState(TransactionManager.this.cardState);
                }
                break;
            case WAITING_FOR_REMOVAL: listener.onMessage(CFEMVMessage.REMOVE_CARD); break;
        }
        cardState = state;
    }

    /**
     * Forwards to whichever removal listener is installed at the moment, which may be the one-shot
     * listener from giveTransactionResult.
     */
    private void notifyCardState(ChipCardState state) {
        removalListener.onCardRemoved(state);
    }

    /**
     * Each failed dip also marks the card as waiting for removal. Failures one and two ask for
     * another dip; the third (dipAttempts reaches 3) asks for removal and switches to FALLBACK,
     * where handleResponseMessage accepts a swipe.
     */
    private void retryDip() {
        dipAttempts++;
        cardState = ChipCardState.WAITING_FOR_REMOVAL;
        if (dipAttempts < 3) {
            listener.onMessage(CFEMVMessage.TRY_DIP_AGAIN);
        } else {
            listener.onMessage(CFEMVMessage.REMOVE_CARD);
            transaction.setState(EmvState.FALLBACK);
        }
    }

    /**
     * The amount arrives as a double and only its integer part is encoded. The nodes go into one
     * Command_Data node in this order, and date and time each come from a separate timestamp call.
     */
    private TlvNode buildCommandData(double amount) {
        List<TlvNode> tlvList = new ArrayList<>();
        TlvNode commandAmount = new TlvNode(TlvTag.Amount_Authorised_Numeric, amountToBytes(String.valueOf((int)amount)));
        tlvList.add(commandAmount);

        TlvNode commandDate = new TlvNode(TlvTag.Date, dateBytes(getCurrentTimestamp()));
        tlvList.add(commandDate);

        TlvNode commandTime = new TlvNode(TlvTag.Time, (timeBytes(getCurrentTimestamp())));
        tlvList.add(commandTime);

        TlvNode commandTransType = new TlvNode(TlvTag.Transaction_Type, transactionTypeBytes());
        tlvList.add(commandTransType);

        TlvNode commandAppId = new TlvNode(TlvTag.Configure_Application_Selection, selectionBytes());
        tlvList.add(commandAppId);

        TlvNode commandCurrency = new TlvNode(TlvTag.Transaction_Currency_Code, currencyBytes());
        tlvList.add(commandCurrency);

        TlvNode commandData = new TlvNode(TlvTag.Command_Data, tlvList);
        return commandData;
    }

    /**
     * Failures one and two ask for another tap and restart the contactless read with the saved
     * command data; the third stops tapping and waits for a dip or swipe instead.
     */
    private void retryTap() {
        tapAttempts++;
        if (tapAttempts < 3) {
            listener.onMessage(CFEMVMessage.TRY_TAP_AGAIN);
            transaction.setState(EmvState.WAITING_FOR_TAP);
            if (commandData!=null) {
                EmvSetup.startContactless(reader, commandData);
            }
        } else {
            listener.onMessage(CFEMVMessage.DIP_OR_SWIPE);
            transaction.setState(EmvState.WAITING_FOR_DIP);
        }
    }

    /**
     * Formats in US Eastern time (EDT in summer), not in the device default zone used by
     * setSystemClock and handleClock.
     */
    private  String getCurrentTimestamp() {
        String timestamp = "";
        TimeZone timeZone = TimeZone.getTimeZone("America/New_York");
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        dateFormatter.setTimeZone(timeZone);
        Date now = Calendar.getInstance(timeZone).getTime();
        timestamp = dateFormatter.format(now);
        return timestamp;
    }

    /**
     * Packs the decimal digits two per byte into 6 bytes, right-aligned, by reading each pair of
     * characters as hex. E.g. "1234" gives 00 00 00 00 12 34 and "123" gives 00 00 00 00 01 23;
     * beyond 12 digits the leading ones are dropped.
     */
    private byte[] amountToBytes(String amountStr) {
        Logging.debug("getAmountAsByteArray (amount=" + amountStr);
        byte[] bytes = new byte[6];
        String str = amountStr;
        for (int i = bytes.length - 1; i >= 0; i--) {
            if (str.length() >= 2) {
                bytes[i] = (byte)(Integer.parseInt(str.substring(str.length() - 2), 16));
                str = str.substring(0, str.length() - 2);
            } else if (str.length() >= 1) {
                bytes[i] = (byte)(Integer.parseInt(str, 16));
                break;
            }
        }

        Logging.debug("getAmountAsByteArray (amount bytes=" + new String(bytes));
        return bytes;
    }

    /**
     * Takes yyMMdd (characters 2 to 8) from the yyyyMMddHHmmss timestamp and packs each pair by
     * parsing it as hex; e.g. month "12" becomes 0x12.
     */
    private byte[] dateBytes(String string) {
        byte[] bytes = new byte[3];
        bytes[0] = (byte)(Integer.parseInt(string.substring(2,4), 16));
        bytes[1] = (byte)(Integer.parseInt(string.substring(4, 6), 16));
        bytes[2] = (byte)(Integer.parseInt(string.substring(6, 8), 16));

        return bytes;
    }

    /**
     * Takes HHmmss (characters 8 to 14) and packs it the same way; e.g. minutes "59" become 0x59.
     */
    private byte[] timeBytes(String string) {
        byte[] bytes = new byte[3];
        bytes[0] = (byte)(Integer.parseInt(string.substring(8,10), 16));
        bytes[1] = (byte)(Integer.parseInt(string.substring(10, 12), 16));
        bytes[2] = (byte)(Integer.parseInt(string.substring(12, 14), 16));
        return bytes;
    }

    private byte[] transactionTypeBytes() {
        byte[] bytes = new byte[]{ 0x00 };
        return bytes;
    }

    private byte[] selectionBytes() {
        byte[] bytes = new byte[]{ 0x01 };
        return bytes;
    }

    private byte[] currencyBytes() {
        byte[] bytes = new byte[]{ 0x08, 0x40 }; // USD
        return bytes;
    }

    /* application control functions */
    protected void requestBatteryStatus() {
        Logging.debug("getBatteryStatus thread starting");
        EmvSetup.getBatteryStatus(reader, false);
    }

    protected void requestSystemClock() {
        Logging.debug("getSystemClock thread starting");
        EmvSetup.getSystemClock(reader);
    }

    /**
     * Uses the same hex-parse packing as dateBytes and timeBytes, formatting each field from the
     * given Date, and sends date and time inside one Command_Data node.
     */
    protected void setSystemClock(Date time) {
        Logging.debug("setSystemClock thread starting");

        byte year = (byte)(Integer.parseInt(new SimpleDateFormat("yy", Locale.US).format(time), 16));
        byte month = (byte)(Integer.parseInt(new SimpleDateFormat("MM", Locale.US).format(time), 16));
        byte day = (byte)(Integer.parseInt(new SimpleDateFormat("dd", Locale.US).format(time), 16));
        byte hour = (byte)(Integer.parseInt(new SimpleDateFormat("HH", Locale.US).format(time), 16));
        byte min = (byte)(Integer.parseInt(new SimpleDateFormat("mm", Locale.US).format(time), 16));
        byte sec = (byte)(Integer.parseInt(new SimpleDateFormat("ss", Locale.US).format(time), 16));

        byte[] date = new byte[] { year, month, day };
        byte[] btime = new byte[] { hour, min, sec };

        TlvNode dateTLV = new TlvNode(TlvTag.Date, date);
        TlvNode timeTLV = new TlvNode(TlvTag.Time, btime);

        Logging.debug("setSystemClock: date TLVObject = " + dateTLV);
        Logging.debug("setSystemClock: time TLVObject = " + timeTLV);

        ArrayList<TlvNode> list = new ArrayList<>();

        list.add(dateTLV);
        list.add(timeTLV);

        TlvNode cmd = new TlvNode(TlvTag.Command_Data, list);

        Logging.debug("setSystemClock: command TLVObject = " + cmd);

        EmvSetup.setSystemClock(reader, cmd);
    }

    /**
     * Runs after saveLogs has received the whole log, then gives the update check a chance to be
     * scheduled.
     */
    protected void deleteSystemLog() {
        Logging.debug("deleteSystemLog starting");
        EmvSetup.deleteLogs(reader, LogCommand.Remove_Mode);
        logRemoved = true;
        scheduleUpdateIfReady();
    }

    protected void softResetSystem() {
        Logging.debug("softResetSystem starting");
        EmvSetup.sendSystemCommand(reader, SystemCommand.Soft_Reset);
    }

    protected void hardResetSystem() {
        Logging.debug("hardResetSystem starting");
        EmvSetup.sendSystemCommand(reader, SystemCommand.Hard_Reset);
    }

    protected void getConfig() {
        Logging.debug("getConfig starting");
        EmvSetup.getConfig(reader);
    }

    /**
     * allCards is passed through; the remaining flags are the same for every caller.
     */
    protected void getCardStatus(boolean allCards) {
        Logging.debug("getCardStatus starting");
        EmvSetup.getCardStatus(reader, allCards, false, true, true, false);
    }

    /**
     * Sends two system images by index; an encoding failure is only printed, so getReaderInfo
     * carries on to the hard reset.
     */
    protected void configureImages() {
        Logging.debug("configureImages starting");
        try {
            EmvSetup.sendImage(reader, 0, "/home/main-user/MPI-sysimage-0.bmp");
            EmvSetup.sendImage(reader, 9, "/home/main-user/MPI-sysimage-9.bmp");
        } catch(UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Asks UpdateChecker which files are needed for the versions in systemInfo. When some are, it
     * calls onDeviceReady, downloads them, unzips each into a per-type cache folder and starts the
     * reader update. The no-files case and each failure end in onUpdateCompleted(true).
     */
    protected void updateFilesIfNeeded() {
        Logging.debug("updateFilesIfNeeded starting");
        UpdateChecker.checkVersions(context, String.valueOf(readerType.getBackendEnumeration()), systemInfo, new UpdateChecker.UpdateCallback() {
            @Override
            public void onUpdateComplete(final HashMap<String, String> files) {
                if (files.size() > 0) {
                    listener.onDeviceReady();
                    String s = "";
                    for(String key : files.keySet()) {
                        s += String.format(Locale.US, "%s: %s\n", key, files.get(key));
                    }
                    Logging.log("1234 - files: " + s);
                    UpdateChecker.downloadUpdates(context, files, new CardFlightRequestHandler() {
                        @Override
                        public void requestSuccessful(JSONObject o) {
                            try {
                                Logging.log("1234 - Update Files (length=" + o.length() + "): " + o.toString(4));
                            } catch (JSONException ex) {
                                ex.printStackTrace();
                            }
                            HashMap<String, String> folders = new HashMap<>();
                            for (Iterator<?> i = o.keys(); i.hasNext(); ) {
                                String key = (String)i.next();
                                try {
                                    JSONObject props = o.getJSONObject(key);
                                    // The "type" of each download names its folder under the cache
                                    // directory; the folder is emptied first so that only the
                                    // files of the new archive remain.
                                    File folder = new File(String.format(Locale.US, "%s/update/%d/%s/", context.getCacheDir(), readerType.getBackendEnumeration(), props.getString("type")));
                                    if (folder.listFiles() != null && folder.listFiles().length > 0) {
                                        for (File f : folder.listFiles()) {
                                            f.delete();
                                        }
                                    }
                                    // folders maps types such as os, mpi and config to folder
                                    // paths ending in a slash; a missing type is passed to
                                    // startUpdate as null.
                                    folders.put(props.getString("type"), String.format(Locale.US, "%s/", folder.getAbsolutePath()));
                                    UpdateChecker.unzip(new File(props.getString("path")), folder);
                                    String expanded = "";
                                    for (File f : folder.listFiles()) {
                                        expanded += String.format(Locale.US, "%s ", f.getName());
                                    }
                                    Logging.log("1234 - Update Files, unzipped: " + expanded.trim());
                                } catch(JSONException | IOException ex) {
                                    ex.printStackTrace();
                                }
                            }
                            Logging.log(String.format(Locale.US, "1234 - RUNNING UPDATE os=%s mpi=%s config=%s",
                                    folders.containsKey("os") ? folders.get("os") : "null",
                                    folders.containsKey("mpi") ? folders.get("mpi") : "null",
                                    folders.containsKey("config") ? folders.get("config") : "null"
                                    ));
                            try {
                                EmvSetup.startUpdate(responseListener,
                                        folders.containsKey("os") ? folders.get("os") : null,
                                        folders.containsKey("mpi") ? folders.get("mpi") : null,
                                        folders.containsKey("config") ? folders.get("config") : null);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                // If the update cannot start, the reader is reconnected as though
                                // the update had finished.
                                onUpdateCompleted(true);
                            }
                        }

                        @Override
                        public void requestFailed(CardFlightError error, JSONObject response) {
                            onUpdateCompleted(true);
                        }
                    });
                } else {
                    onUpdateCompleted(true);
                }
            }

            @Override
            public void onUpdateFailed() {
                onUpdateCompleted(true);
            }
        });
    }

    /**
     * Clears the screen and aborts on the reader, ignoring failures of either, then reports
     * TRANSACTION_CANCELLED: with the charge when a transaction exists, and always as a plain
     * message.
     */
    protected void abortActions() {
        Logging.debug("abortActions starting");
        clearScreen();
        try {
            EmvSetup.abortTransaction(reader);
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        if (transaction != null) {
            listener.onMessageWithCharge(CFEMVMessage.TRANSACTION_CANCELLED, transaction.getCharge(), false);
        }
        listener.onMessage(CFEMVMessage.TRANSACTION_CANCELLED);
    }

    protected void clearScreen() {
        Logging.debug("clearScreen starting");
        try {
            EmvSetup.clearScreen(reader, null, false, false, true);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the card data online. Server replies that carry or lack response_tlv are answered to
     * the reader through continueEmvTransaction, except a success reply without response_tlv,
     * whose charge token is voided instead.
     */
    private void processOnline(String tlv) {
        Logging.debug(String.format(Locale.US, "tlv=%s", tlv));
        listener.onMessage(CFEMVMessage.PROCESSING);
        transaction.startDipTransaction(tlv, extras, new CardFlightRequestHandler() {
            @Override
            public void requestSuccessful(JSONObject response) {
                try {
                    Logging.debug(String.format(Locale.US, "response=%s", response.toString(4)));
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                try {
                    // A success reply without a string status is taken to hold its data under
                    // options; if that object is missing, the reply is dropped and the reader gets
                    // no response.
                    if (!response.has("status") || !(response.get("status") instanceof String)) {
                        response = response.getJSONObject("options");
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    Logging.debug("processOnline: Invalid Response");
                    return;
                }

                // The hex response_tlv is kept as encrypted data for confirmOnline and is also
                // parsed and forwarded to the reader.
                if (response.has("response_tlv")) {
                    try {
                        transaction.setEncryptedData(response.getString("response_tlv"));
                    } catch(JSONException ex) {
                        ex.printStackTrace();
                        abortActions();
                    }
                    try {
                        byte[] tlvbytes = ByteUtils.fromHex(response.getString("response_tlv"));
                        List<TlvNode> list = TlvParser.parseTlvs(tlvbytes);
                        continueEmvTransaction(list);
                    } catch (JSONException ex){
                        ex.printStackTrace();
                        abortActions();
                    }
                } else {
                    Logging.debug("processOnline: Invalid Response");
                    try {
                        reverseVoid(response.getString("token"));
                    } catch(JSONException ex) {
                        ex.printStackTrace();
                    }
                }
                // A server reply ends the current card attempt, so both retry counters reset on
                // success and on failure.
                dipAttempts = 0;
                tapAttempts = 0;
            }

            @Override
            public void requestFailed(CardFlightError statusCode, JSONObject errorResponse) {
                Logging.debug("processOnline: onlineProcessTLV: fail: error: " + statusCode.toString());
                // A failure may still carry a charge and response_tlv under options: the charge is
                // saved and the reader gets those TLVs, or a null command when none can be read.
                if (errorResponse != null) {
                    try {
                        Logging.debug("processOnline: onlineProcessTLV: fail: response: " + errorResponse.toString(4));
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                    try {
                        if (errorResponse.has("options") && (errorResponse.get("options") instanceof JSONObject)) {
                            JSONObject node = errorResponse.getJSONObject("options");
                            transaction.setCharge(new Charge(node));
                            if (node.has("response_tlv") && node.get("response_tlv") instanceof String) {
                                byte[] tlvbytes = ByteUtils.fromHex(node.getString("response_tlv"));
                                transaction.setEncryptedData(node.getString("response_tlv"));
                                List<TlvNode> list = TlvParser.parseTlvs(tlvbytes);
                                continueEmvTransaction(list);
                            } else {
                                continueEmvTransaction((List<TlvNode>)null);
                            }
                        } else {
                            continueEmvTransaction((List<TlvNode>)null);
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                        continueEmvTransaction((List<TlvNode>)null);
                    }
                } else {
                    continueEmvTransaction((List<TlvNode>)null);
                }
                dipAttempts = 0;
                tapAttempts = 0;
            }
        });
    }

    /**
     * Wraps the server TLVs in Command_Data, or sends a null command when there are none. If the
     * card was removed while the transaction was pending, the state is ERROR and the charge is
     * voided before the reader gets its answer.
     */
    private void continueEmvTransaction(List<TlvNode> tlvList) {
        TlvNode command = null;
        if (tlvList != null) {
            Logging.debug("continueEmvTransaction - tlv list size=" + tlvList.size());
            Logging.debug("continueEmvTransaction - tlv list: " + tlvList);
            command = new TlvNode(TlvTag.Command_Data, tlvList);
            Logging.debug("continueEmvTransaction - " + command.describe());
        } else {
            Logging.debug("continueEmvTransaction - no list provided");
        }
        if (transaction.getState() == EmvState.ERROR) {
            reverseVoid(transaction.getChargeToken());
        }
        EmvSetup.sendOnlineResponse(reader, command);
    }

    /**
     * Runs when the reader approves. Success reports approval and polls status with allCards true;
     * failure reports denial and polls with false. Either result is held for card removal by
     * giveTransactionResult(true).
     */
    private void confirmOnline(String tlvdata) {
        Logging.debug("confirmOnline - " + tlvdata);
        transaction.confirmTransaction(tlvdata, new CardFlightRequestHandler() {
            @Override
            public void requestSuccessful(JSONObject response) {
                Logging.debug("confirmOnline: success");
                transaction.setState(EmvState.PENDING_APPROVAL);
                giveTransactionResult(true);
                getCardStatus(true);
            }

            @Override
            public void requestFailed(CardFlightError statusCode, JSONObject errorResponse) {
                Logging.debug("confirmOnline: error: " + statusCode.getMessage());
                transaction.setState(EmvState.PENDING_DENIAL);
                giveTransactionResult(true);
                getCardStatus(false);
            }
        });
    }

    /**
     * Decides when a result is shown. A contactless result goes straight to the removal listener.
     * Otherwise, with includeCardStatus, a card still in the reader is asked to be removed and
     * onCardRemoved reports later, while an already removed card gets the message and charge at
     * once.
     */
    private void giveTransactionResult(boolean includeCardStatus) {
        Logging.debug("cardState=" + cardState + " cardMethod=" + cardMethod + " transactionState=" + transaction.getState());
        if (cardMethod == CardMethod.TAPPED) {
            notifyCardState(cardState);
        } else {
            Logging.log("waiting to give transaction result until card removed");
            if (includeCardStatus) {
                switch (cardState) {
                    case INSERTED:
                    case WAITING_FOR_REMOVAL:
                        setCardState(ChipCardState.WAITING_FOR_REMOVAL);
                        break;
                    case REMOVED:
                        listener.onMessage(transaction.getMessage());
                        listener.onMessageWithCharge(transaction.getMessage(), transaction.getCharge(), transaction.getSignatureRequired());
                        break;
                }
            } else {
                // Without card status, setCardState reports a removal from WAITING_FOR_REMOVAL,
                // cardState is left as WAITING_FOR_REMOVAL, and then a listener is installed that
                // restarts the read on the next removal and restores savedRemovalListener. The
                // notify inside setCardState runs before that listener is installed.
                cardState = ChipCardState.WAITING_FOR_REMOVAL;
                setCardState(ChipCardState.REMOVED);
                cardState = ChipCardState.WAITING_FOR_REMOVAL;
                removalListener = new CardRemovalListener() {
                    @Override
                    public void onCardRemoved(ChipCardState removed) {
                        startCardRead();
                        removalListener = savedRemovalListener;
                    }
                };
            }
        }
    }

    /**
     * An empty record is skipped; the outcome of the reversal is only logged.
     */
    private void reverseOnline(String chargeToken, CardRecord record) {
        Logging.debug("reverseOnline (reverse) - " + chargeToken);
        if (record.getData().length != 0) {
            List<TlvNode> list = TlvParser.parseTlvs(record.getData());
            Charge.reverse(chargeToken, buildTlvString(list), new CardFlightPaymentHandler() {
                @Override
                public void transactionSuccessful(Charge charge) {
                    Logging.debug("reverseOnline (reverse): success");
                }

                @Override
                public void transactionFailed(CardFlightError error) {
                    Logging.debug("reverseOnline (reverse): error: " + error.getMessage());
                }
            });
        }
    }

    /**
     * Voids by charge token; success or failure is only logged.
     */
    private void reverseVoid(String chargeToken) {
        Logging.debug("reverseOnline (void) - " + chargeToken);
        Charge.processVoid(chargeToken, new CardFlightPaymentHandler() {
            @Override
            public void transactionSuccessful(Charge charge) {
                Logging.debug("reverseOnline (void): success");
            }

            @Override
            public void transactionFailed(CardFlightError error) {
                Logging.debug("reverseOnline (void): error: " + error.getMessage());
            }
        });
    }

    /* reader functions */
    private void processIcc() {
        // Chip processing needs an EMV-capable reader and command data. Without command data the
        // listener gets onReset; an EMV-disabled reader with command data does nothing.
        if (CardFlight.getInstance().readerIsEmvEnabled(readerType) && commandData != null) {
            Logging.debug("processIcc");
            EmvSetup.startIcc(reader, commandData);
        } else if (commandData == null) {
            listener.onReset();
        }
    }

    /* response functions */
    private void handleBattery(List<TlvNode> list) {
        // The first value byte is read as a signed Java byte and recorded as its decimal string. A
        // value of 20 or below calls onStart first, and bytes from 0x80 up read as negative, so
        // they count too.
        TlvNode node = ByteArrays.findTlv(list, TlvTag.Battery_Status);
        if (node != null && node.getValueString() != null) {
            byte b = node.getValueBytes()[0];
            if (b <= 20) {
                listener.onStart();
            }
            recordInfo("battery", String.valueOf(b));
        }
    }

    /**
     * Reads the reader clock as yyMMddHHmmss from the date and time values and compares it with
     * the phone. The reader is set to phone time when the two differ by more than 10000 ms or the
     * reader time cannot be parsed (discrepancy stays -1). Both times are recorded in readerInfo.
     */
    private void handleClock(List<TlvNode> list) {
        TlvNode dateTLV = ByteArrays.findTlv(list, TlvTag.Date);
        TlvNode timeTLV = ByteArrays.findTlv(list, TlvTag.Time);

        if (dateTLV != null && dateTLV.getValueString() != null && timeTLV != null && timeTLV.getValueString() != null) {
            Logging.debug("getSystemClock: date TLVObject = " + dateTLV);
            Logging.debug("getSystemClock: time TLVObject = " + timeTLV);
            long discrepancy = -1;
            Date phoneTime = new Date();

            SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss", Locale.US);
            String timeStr = dateTLV.getValueString() + timeTLV.getValueString();
            recordInfo("ped_time", timeStr);
            recordInfo("device_time", sdf.format(phoneTime));
            try {
                Date mpiTIme = sdf.parse(timeStr);
                discrepancy = Math.abs(phoneTime.getTime() - mpiTIme.getTime());
            } catch (ParseException ex) {
                ex.printStackTrace();
            } finally {
                Logging.debug("clockRequestHandler: " + discrepancy + " ms discrepancy");
                if (discrepancy > 10000 || discrepancy == -1) {
                    Logging.debug("clockRequestHandler: running setSystemClock");
                    setSystemClock(phoneTime);
                } else {
                    Logging.debug("clockRequestHandler: skipping setSystemClock");
                }
            }
        }
    }

    /**
     * The File_Size bytes are written as hex and read as one number, e.g. bytes 01 00 give "0100",
     * which is 256. A non-zero size starts the chunked download from the current logOffset, and
     * later chunks arrive as unrecognised replies that go to saveLogs.
     */
    private void handleSolicitedLogs(List<TlvNode> list) {
        Logging.debug("solicitedLogs");
        TlvNode node7 = ByteArrays.findTlv(list, TlvTag.File_Size);
        if (node7 == null) {
            Logging.debug("solicitedLogs - strFileSize = null (exiting)");
        } else {
            byte[] dataBytes = node7.getValueBytes();
            String str = ByteUtils.toHex(dataBytes);
            Logging.debug(String.format(Locale.US, "solicitedLogs - b.toString() = \"%s\"", new String(dataBytes)));
            if (str.length() > 0) {
                Logging.debug("solicitedLogs - str.length() > 0");
                logTotalSize = Long.parseLong(str, 16);
            } else {
                Logging.debug("solicitedLogs - str.length() <= 0");
                logTotalSize = 0;
            }
            if (logTotalSize == 0) {
                Logging.debug("solicitedLogs - mpiLogFileSize = 0");
            } else {
                EmvSetup.requestLogs(reader, logTotalSize, logOffset, logTotalSize);
            }
        }
    }

    /**
     * Appends a chunk and advances the offset by its length. E.g. with a total of 256 and chunks
     * of 100 bytes, the third chunk brings the offset to 300 and triggers deleteSystemLog; before
     * that, the next chunk is requested from the new offset.
     */
    private void saveLogs(CardRecord record) {
        logBuffer = ByteArrays.appendBytes(logBuffer, record.getData());
        logOffset += record.getData().length;
        if (logOffset >= logTotalSize) {
            Logging.debug("savLogs offset=" + logOffset + " total=" + logTotalSize);
            deleteSystemLog();
        } else {
            Logging.debug("savLogs (last) offset=" + logOffset + " total=" + logTotalSize);
            EmvSetup.requestLogs(reader, logTotalSize, logOffset, logTotalSize);
        }
    }

    /**
     * Version replies count only when they carry a serial number. If the Identifier contains "os",
     * the first Version lookup is the OS version and the index-2 lookup is the MPI version;
     * otherwise the roles swap. Each version found goes to readerInfo and systemInfo.
     */
    private void handleVersions(List<TlvNode> list) {
        TlvNode serialTLV = ByteArrays.findTlv(list, TlvTag.Interface_Device_Serial_Number);
        if (serialTLV != null && serialTLV.getValueString() != null) {
            TlvNode type = ByteArrays.findTlv(list, TlvTag.Identifier);
            TlvNode os = null;
            TlvNode mpi = null;

            if (type != null && type.getValueString().contains("os")) {
                os = ByteArrays.findTlv(list, TlvTag.Version);
                mpi = ByteArrays.findTlv(list, TlvTag.Version, 2);
            } else {
                mpi = ByteArrays.findTlv(list, TlvTag.Version);
                os = ByteArrays.findTlv(list, TlvTag.Version, 2);
            }

            if (os != null) {
                recordInfo("os_version", os.getValueString());
                systemInfo.setOsVersion(os.getValueString());
            }

            if (mpi != null) {
                recordInfo("mpi_version", mpi.getValueString());
                systemInfo.setMpiVersion(mpi.getValueString());
            }
        }
    }

    /**
     * Pairs Identifier and Version nodes by index from 1 and stops at the first index where either
     * is missing. Each pair goes to readerInfo and to the JSON stored in systemInfo, which is
     * stored even when no pair was found.
     */
    private void handleConfigInfo(List<TlvNode> list) {
        JSONObject versions = new JSONObject();
        for (int index = 1; ; index++) {
            TlvNode type = ByteArrays.findTlv(list, TlvTag.Identifier, index);
            TlvNode value = ByteArrays.findTlv(list, TlvTag.Version, index);
            if (type == null || value == null) {
                break;
            }
            try {
                recordInfo(type.getValueString(), value.getValueString());
                versions.put(type.getValueString(), value.getValueString());
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        systemInfo.setConfigVersions(versions);
    }

    /**
     * Posts the first key byte as a signed decimal string, or a fixed text when there is no key
     * data.
     */
    private void handleKeyboardData(List<TlvNode> list) {
        TlvNode node16 = ByteArrays.findTlv(list, TlvTag.Keyboard_Data);
        if (node16 != null && node16.getValueString() != null) {
            postResult(String.valueOf(node16.getValueBytes()[0]));
        } else {
            postResult("No Keyboard Data");
        }
    }

    /**
     * Turns a card-data reply into a pending online request, but only while a read is awaited or
     * in fallback. The status word decides among reading the card, ignoring a cancel, marking a
     * blocked card and counting a failed dip.
     */
    private void startTransaction(CardRecord record) {
        Logging.debug("startTransaction solicited response - transaction type = " + transaction.getState());
        markTapped();
        if (transaction.getState() == EmvState.WAITING_FOR_TAP || transaction.getState() == EmvState.WAITING_FOR_DIP || transaction.getState() == EmvState.WAITING_FOR_SWIPE || transaction.getState() == EmvState.FALLBACK) {
            switch (record.getHexSw()) {
                case "9000":
                    if (record.getData().length != 0) {
                        List<TlvNode> list2 = TlvParser.parseTlvs(record.getData());
                        TlvNode maskedPanNode = ByteArrays.findTlv(list2, TlvTag.Masked_PAN);
                        TlvNode iccNode = ByteArrays.findTlv(list2, TlvTag.ICC_Masked_Track_2);
                        TlvNode altNode = ByteArrays.findTlv(list2, TlvTag.Alternative_Masked_Track_2);

                        String cardNumber = "";
                        // The card number comes from Masked_PAN, else the ICC masked track 2, else
                        // the alternative track 2. Track values are cut at the first "d" or,
                        // failing that, at "="; e.g. "123456d789" gives "123456". With no
                        // separator or no node, the number stays empty.
                        if (maskedPanNode != null) {
                            cardNumber = maskedPanNode.getValueString();
                        } else if (iccNode != null) {
                            int index = iccNode.getValueString().indexOf("d");
                            if (index < 0) {
                                index = iccNode.getValueString().indexOf("=");
                            }
                            if (index >=0 ) {
                                cardNumber = iccNode.getValueString().substring(0, index);
                            }
                        } else if (altNode != null) {
                            int index = altNode.getValueString().indexOf("d");
                            if (index < 0) {
                                index = altNode.getValueString().indexOf("=");
                            }
                            if (index >=0 ) {
                                cardNumber = altNode.getValueString().substring(0, index);
                            }
                        }

                        // isNfc is true only when markTapped set the method above, meaning no dip
                        // or swipe had been recorded.
                        extras.put("isNfc", cardMethod == CardMethod.TAPPED);
                        extras.put("reader_type", readerType);

                        // Setting tlvData here, from the last four digits, is what makes
                        // handleSolicitedResponse ignore later card-data replies while that value
                        // is non-empty.
                        String transactionCardNumber = Card.getFirst6FromNumber(cardNumber);
                        String transactionCardData = Card.getLast4FromNumber(cardNumber);
                        String transactionType = CardType.fromFirstTwo(cardNumber).getName();

                        transaction.setTransactionReference(transactionCardNumber);
                        transaction.setTlvData(transactionCardData);
                        transaction.setCardData(transactionType);

                        // pendingTlv is static, cleared by startEmvTransaction and filled here
                        // starting from an empty string, so confirmTransaction sees null until
                        // this transaction's card is read. Tags missing from the response add nothing, and the order of the
                        // appends is the order of the string sent online.
                        pendingTlv = "";
                        pendingTlv += tlvValueHex(list2, TlvTag.SRED_Data);
                        pendingTlv += tlvValueHex(list2, TlvTag.SRED_KSN);
                        pendingTlv += tlvValueHex(list2, TlvTag.AID);
                        pendingTlv += tlvValueHex(list2, TlvTag.Application_Label);
                        pendingTlv += tlvValueHex(list2, TlvTag.Application_Preferred_Name);
                        pendingTlv += tlvValueHex(list2, TlvTag.Track_2_Equivalent_Data);
                        pendingTlv += tlvValueHex(list2, TlvTag.Application_Primary_Account_Number_PAN);
                        pendingTlv += tlvValueHex(list2, TlvTag.Application_Interchange_Profile);
                        pendingTlv += tlvValueHex(list2, TlvTag.DF_Name);
                        pendingTlv += tlvValueHex(list2, TlvTag.Cardholder_Verification_Method_CVM_List);
                        pendingTlv += tlvValueHex(list2, TlvTag.Terminal_Verification_Results);
                        pendingTlv += tlvValueHex(list2, TlvTag.Date);
                        pendingTlv += tlvValueHex(list2, TlvTag.Transaction_Status_Information);
                        pendingTlv += tlvValueHex(list2, TlvTag.Transaction_Type);
                        pendingTlv += tlvValueHex(list2, TlvTag.Cardholder_Name);
                        pendingTlv += tlvValueHex(list2, TlvTag.Application_Expiration_Date);
                        pendingTlv += tlvValueHex(list2, TlvTag.Application_Effective_Date);
                        pendingTlv += tlvValueHex(list2, TlvTag.Transaction_Currency_Code);
                        pendingTlv += tlvValueHex(list2, TlvTag.Service_Code);
                        pendingTlv += tlvValueHex(list2, TlvTag.Application_Primary_Account_Number_PAN_Sequence_Number);
                        pendingTlv += tlvValueHex(list2, TlvTag.Acquirer_Identifier);
                        pendingTlv += tlvValueHex(list2, TlvTag.Amount_Authorised_Numeric);
                        pendingTlv += tlvValueHex(list2, TlvTag.Amount_Other_Numeric);
                        pendingTlv += tlvValueHex(list2, TlvTag.Application_Usage_Control);
                        pendingTlv += tlvValueHex(list2, TlvTag.ICC_Application_Version_Number);
                        pendingTlv += tlvValueHex(list2, TlvTag.Issuer_Action_Code_Default);
                        pendingTlv += tlvValueHex(list2, TlvTag.Issuer_Action_Code_Denial);
                        pendingTlv += tlvValueHex(list2, TlvTag.Issuer_Action_Code_Online);
                        pendingTlv += tlvValueHex(list2, TlvTag.Issuer_Application_Data);
                        pendingTlv += tlvValueHex(list2, TlvTag.Terminal_Country_Code);
                        pendingTlv += tlvValueHex(list2, TlvTag.Terminal_ID);
                        pendingTlv += tlvValueHex(list2, TlvTag.Interface_Device_Serial_Number);
                        pendingTlv += tlvValueHex(list2, TlvTag.Time);
                        pendingTlv += tlvValueHex(list2, TlvTag.Application_Cryptogram);
                        pendingTlv += tlvValueHex(list2, TlvTag.Cryptogram_Information_Data);
                        pendingTlv += tlvValueHex(list2, TlvTag.Terminal_Capabilities);
                        pendingTlv += tlvValueHex(list2, TlvTag.Cardholder_Verification_Method_CVM_Results);
                        pendingTlv += tlvValueHex(list2, TlvTag.Terminal_Type);
                        pendingTlv += tlvValueHex(list2, TlvTag.Application_Transaction_Counter_ATC);
                        pendingTlv += tlvValueHex(list2, TlvTag.Unpredictable_Number);
                        pendingTlv += tlvValueHex(list2, TlvTag.Transaction_Sequence_Counter);
                        pendingTlv += tlvValueHex(list2, TlvTag.Contactless_Kernel_and_Mode);
                        pendingTlv += tlvValueHex(list2, TlvTag.Custom_Issuer_Data);
                        pendingTlv += tlvValueHex(list2, TlvTag.Application_Identifier_AID_terminal);
                        pendingTlv += tlvValueHex(list2, TlvTag.Term_Application_Version_Number);
                        pendingTlv += tlvValueHex(list2, TlvTag.Terminal_Transaction_Qualifier);
                        pendingTlv += tlvValueHex(list2, TlvTag.POS_Entry_Mode);
                        pendingTlv += tlvValueHex(list2, TlvTag.Mobile_Support_Indicator);

                        Logging.debug("TLV length = " + pendingTlv.length() + " end");
                        Logging.debug("TLV count = " + list2.size());
                        // The transaction now waits in WAITING_FOR_CONFIRMATION;
                        // confirmTransaction then either sends pendingTlv online or aborts.
                        transaction.setState(EmvState.WAITING_FOR_CONFIRMATION);
                        listener.onTransactionInfo(transaction.getTransactionReference(), transaction.getTlvData(), transaction.getCardData());
                    }

                    break;
                case "9f41": // user cancelled
                    Logging.debug("9f41");
                    break;
                case "9f28":
                case "9f25": // card blocked
                    Logging.debug(record.getHexSw() + " (card blocked)");
                    // Only the state and message are set here; no result is given at this point.
                    transaction.setStateWithMessage(EmvState.PENDING_ERROR, CFEMVMessage.CARD_BLOCKED);
                    break;
                default:
                    Logging.debug("other");
                    // Any other status word counts as a failed dip.
                    retryDip();
                    break;
            }
        }
    }
}
