/*
 * Drives a card reader through swipe and chip-insert payment flows and passes each reader callback
 * on to a TransactionListener supplied by the host. initializeReader must run first: it binds the
 * shared static reader to this object as its listener and may apply a saved walker config.
 * startEmvSwipe or startMagneticSwipe then set the EmvTransaction state and ask the reader to
 * check for a card. The reader answers through the ReaderListener callbacks: swipes become Card
 * objects, and chip inserts start a chip read whose card number, online authorisation and batch
 * data are routed through the EmvTransaction. A card-state machine and a try counter hold the
 * final message and charge back until the card is out of the slot. Auto-config, KSN retrieval with
 * busy retries, and the CAPK detail and update chains share the same reader and store
 * compatibility settings in private SharedPreferences.
 */
package com.ralnenor;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.ralnenor.CardReader.AutoConfigError;
import com.ralnenor.CardReader.BatteryEvent;
import com.ralnenor.CardReader.CardCheckResult;
import com.ralnenor.CardReader.DisplayText;
import com.ralnenor.CardReader.NfcStatus;
import com.ralnenor.CardReader.ReaderCommand;
import com.ralnenor.CardReader.ReaderError;
import com.ralnenor.CardReader.ReaderListener;
import com.ralnenor.CardReader.ReaderParam;
import com.ralnenor.CardReader.TerminalSetting;
import com.ralnenor.CardReader.TransactionResult;
import com.ralnenor.CardReader.TransactionType;
import com.ralnenor.CardReader.WaitEvent;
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
import com.ralnenor.util.ConnectionUtils;
import com.ralnenor.util.Logging;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements every ReaderListener callback. Many of them only log or do nothing. The ones that
 * matter change transaction, cardState or the reader's polling, so their effects depend on the
 * order in which the reader delivers them.
 */
public final class ReaderController implements ReaderListener {

    /**
     * Current transaction. startEmvSwipe replaces it when the reader supports chip; otherwise the
     * one built in the constructor is reused for swipes. Most callbacks use it without a null
     * check.
     */
    private EmvTransaction transaction;
    private TransactionListener listener;
    private final Context context;
    /**
     * Static, so the last CAPK list received is shared by all instances. capkIndex is the position
     * of the next entry whose detail will be requested.
     */
    private static List<CapkEntry> capkList;
    private static int capkIndex = 0;
    /**
     * Track KSN from the last onKsn reply; empty until a reply arrives.
     */
    private String trackKsn;
    private String cachedData;
    private final ContextHolder deviceInfo;
    /**
     * When non-null, capkDetailHandler receives one indented JSON string per CAPK detail and
     * capkUpdateHandler one per CAPK update result.
     */
    private CardFlightReaderRequestHandler capkDetailHandler;
    private CardFlightReaderRequestHandler capkUpdateHandler;
    /**
     * Entries are sent to the reader one at a time by onUpdateCapkResult; capkUpdateIndex points
     * at the entry whose result is awaited.
     */
    private static ArrayList<CapkEntry> capkUpdateList;
    private static int capkUpdateIndex;
    /**
     * autoConfigOnTimeout makes a reader TIMEOUT start auto-config instead of reporting a device
     * timeout. autoConfigDone is set once a saved config is applied or auto-config completes or
     * fails, and after that runAutoConfig refuses to start.
     */
    private boolean autoConfigOnTimeout;
    private boolean autoConfigDone;
    private boolean autoConfigEnabled;
    /**
     * A single reader shared across instances. initializeReader releases and replaces it, and
     * destroyReader sets it to null, so the methods that use it unchecked need initializeReader to
     * have run.
     */
    private static CardReader reader;
    /**
     * cardRemovalTimer forces the REMOVED state when no card result follows a wait during which
     * removal is expected. busyRetryTimer spaces out KSN retries while the reader reports that it
     * is busy.
     */
    private final CountdownHelper cardRemovalTimer;
    private final CountdownHelper busyRetryTimer;
    /**
     * When false, onPowerDown polls for a card again instead of telling the listener that the
     * reader powered down.
     */
    private boolean swipeTimeoutEnabled;
    /**
     * The map given to startEmvSwipe, forwarded unchanged to startDipTransaction during online
     * processing.
     */
    private HashMap readerParams;
    /**
     * Index of the chosen EMV application, -1 until selectApplication runs. Once set, later
     * selection requests are answered with it automatically.
     */
    private int applicationSelection;

    /**
     * Counts KSN requests since the last onKsn reply and bounds the DEVICE_BUSY retries in
     * onError. cardInsertInProgress, while true, makes onPowerDown keep the reader polling.
     */
    private int busyRetries;
    private boolean cardInsertInProgress;
    private int transactionTries; //num times transaction result entered
    /**
     * Insert and removal state used to hold back results. setCardState is the path that fires
     * listener events for a change; handleCardRemoval writes REMOVED directly.
     */
    private ChipCardState cardState;

    /**
     * Host callbacks. Every prompt, result, error and configuration event decided in this class
     * reaches the host through one of these.
     */
    public interface TransactionListener {
        void resetReader();
        void updateProgress(int progress);
        void notifyCardEvent(CardEvent event);
        void showMessage(CFEMVMessage message);
        void showMessageWithCharge(CFEMVMessage message, Charge charge, Boolean signatureRequired);
        void onCardRead(Card card);
        void reportError(CardFlightError error);
        void onKsnReceived(String ksn);
        void showFinalConfirm(String tlv, String response_code, String card_data);
        void showApplications(ArrayList<String> applications);
        void showCapkList(List<CapkEntry> capks);
        void requestAmount();
        void onVaultToken(String token);
        boolean canAutoConfig();
        void showWaitingForCard();
        void onAutoConfigDone();
        void onAutoConfigStopped();
        void clearDisplay();
        void onPowerDown();
        void onLowBattery();
        void onConfigSaved();
        void onCardRemoved();
        void onCardInserted();
        void onRequireChip();
    }

    /**
     * Starts in card state UNKNOWN, which makes setCardState ignore a first move to REMOVED or
     * WAITING_FOR_REMOVAL. No application is chosen yet. The reader itself is not created here.
     */
    public ReaderController(Context context, boolean autoConfigOnTimeout, TransactionListener listener) {
        super();
        trackKsn = "";
        this.cachedData = null;
        autoConfigDone = false;
        this.readerParams = null;
        this.busyRetries = 0;
        this.swipeTimeoutEnabled = true;
        this.cardInsertInProgress = false;
        this.cardRemovalTimer = new CountdownHelper();
        this.busyRetryTimer = new CountdownHelper();
        this.autoConfigEnabled = true;
        this.transactionTries = 0;
        this.cardState = ChipCardState.UNKNOWN;

        this.context = context;
        this.transaction = new EmvTransaction(context);
        this.listener = listener;
        this.deviceInfo = new ContextHolder(context);
        this.autoConfigOnTimeout = autoConfigOnTimeout;
        this.applicationSelection = -1;
    }

    /**
     * Asks the listener to reset when no device is present, otherwise starts a magnetic swipe.
     * Uses the static reader unchecked.
     */
    public void startCardRead() {
        if (!reader.isDevicePresent()) {
            listener.resetReader();
        } else {
            startMagneticSwipe();
        }
    }
    /**
     * Each call counts toward the busy-retry limit in onError; onKsn clears the count.
     */
    public void requestKsn() {
        if (reader != null) {
            this.busyRetries++;
            Logging.log("getKsn");
            reader.getKsn();
        }
    }

    /**
     * False when no reader has been initialised, otherwise whatever the device presence check
     * reports.
     */
    public boolean isReaderConnected() {
        if (reader == null)
            return false;
        else
            return reader.isDevicePresent();
    }

    public void setSwipeTimeoutOverride(boolean allow) {
        Logging.log("override swipe timeout: " + allow);
        this.swipeTimeoutEnabled = allow;
    }

    /**
     * Stores the caller's map and adds the reader type to that same object, so the caller sees the
     * extra key. With EMV support reported by the singleton, a fresh transaction is built from the
     * given state and params, the try counter is cleared and the reader waits for a dip. Without
     * it, the existing transaction is switched to swipe.
     */
    public void startEmvSwipe(int transactionState, HashMap readerParams) {
        this.readerParams = readerParams;
        readerParams.put("reader_type", ReaderType.A200_READER);
        //see if reader supports chip
        if (CardFlight.getInstance().readerIsEmvEnabled(ReaderType.A200_READER)) {
            this.transaction = new EmvTransaction(context, transactionState, readerParams);
            this.transactionTries = 0;
            transaction.setState(EmvState.WAITING_FOR_DIP);
            reader.checkCard();
        } else {
            //chip not supported
            startMagneticSwipe();
        }
    }

    /**
     * Reuses the current transaction. Once it is in WAITING_FOR_SWIPE, later ICC results ask for
     * the magnetic reader instead of reading the chip.
     */
    public void startMagneticSwipe() {
        transaction.setState(EmvState.WAITING_FOR_SWIPE);
        listener.showMessage(CFEMVMessage.USE_MAG_READER);
        reader.checkCard();
    }

    /**
     * Marks the card as awaiting removal before asking the transaction to retry or fall back. The
     * NOT_ICC callers then read the resulting state, treating WAITING_FOR_DIP as another dip
     * attempt and FALLBACK as a switch to swiping.
     */
    public void onFailedDip() {
        Logging.log("failedCardDip");
        setCardState(ChipCardState.WAITING_FOR_REMOVAL);
        transaction.retryOrFallback();
    }

    /**
     * Shows the message for the current transaction state and either delivers the pending
     * transaction result or returns the reader to checking for a card.
     *
     */
    public void handleCardRemoval(ChipCardState oldCardState) {
        Logging.log("cardRemoved: oldCardState=" + oldCardState + " transactionState=" + transaction.getState());

        // Already REMOVED when reached from setCardState; setting it here covers the case where
        // the method is called directly.
        this.cardState = ChipCardState.REMOVED;
        // Only a card that was expected to come out, after a result or a failed dip, leads to the
        // next prompt. Any other old state means the card left during a read, so the reader's card
        // state is reset and ICC_CARD_REMOVED is shown with no charge.
        if (oldCardState == ChipCardState.WAITING_FOR_REMOVAL) {
            CFEMVMessage message = CFEMVMessage.UNKNOWN;
            boolean transactionPending = false;
            // Example: after a failed dip that left the transaction in FALLBACK, removal shows
            // USE_MAG_READER and polls again. A PENDING_APPROVAL transaction instead shows its own
            // stored message together with its charge.
            switch (transaction.getState()) {
                case WAITING_FOR_DIP:
                    message = CFEMVMessage.USE_CHIP_READER;
                    break;
                case FALLBACK:
                case ERRORED_OUT:
                    message = CFEMVMessage.USE_MAG_READER;
                    break;
                case PENDING_APPROVAL:
                case PENDING_DENIAL:
                case PENDING_ERROR:
                    transactionPending = true;
                    message = transaction.getMessage();
                    break;
                default:
                    break;
            }

            //must call before checkCard
            listener.showMessage(message);

            if (transactionPending) {
                // Resolves the pending state, then hands the message, charge and signature flag to
                // the listener. This path starts no further polling.
                transaction.resolvePendingState();
                listener.showMessageWithCharge(message, transaction.getCharge(), transaction.getSignatureRequired());
            } else {
                // A NullPointerException from polling is logged and swallowed, so removal handling
                // still completes.
                try {
                    reader.checkCard();
                } catch (NullPointerException e) {
                    Logging.log("cardRemoved: Error calling checkCard: " + e.getLocalizedMessage());
                }
            }
        } else {
            if (reader != null) {
                reader.resetCardState();
            }

            listener.showMessageWithCharge(CFEMVMessage.ICC_CARD_REMOVED, null, false);
        }
    }

    /**
     * Remembers the choice so onRequestSelectApplication can replay it without asking the listener
     * again, then forwards it to the reader.
     */
    public void selectApplication(int chosen) {
        Logging.log("********** selectApplication (applicationSelection - " + chosen + ") **********");
        this.applicationSelection = chosen;
        reader.selectApplication(chosen);
    }

    public void initializeReader() {
        Logging.log("initializeReader");
        if (reader != null) {
            reader.release();
        }
        // Any previous reader has been released above. The new instance is bound with this object
        // as its listener and starts listening before compatibility is checked.
        reader = CardReader.getInstance(context, this);
        reader.initDevice();
        reader.setListening(true);

        ReaderCompatibility compatibility = new ReaderCompatibility(context);
        if (compatibility.isWalkerAvailable()) {
            if (compatibility.walkerNeedsConfig()) {
                try {
                    // A non-empty saved walker config is applied and counted as a completed
                    // auto-config, which stops runAutoConfig from running later. An empty string
                    // only logs, and any exception is caught and logged.
                    String config = context.getSharedPreferences("com.cardflight.sdk", Context.MODE_PRIVATE).getString("walker_config_settings", "");
                    if (!config.isEmpty()) {
                        reader.setAutoConfig(config);
                        autoConfigDone = true;
                        Logging.log("setting config file...");
                    } else {
                        Logging.log("no config settings");
                    }
                } catch (Exception e) {
                    Logging.log("setting config file failed");
                }
            }
        } else {
            // The reader created above is kept even when walker is unavailable; only the error is
            // reported.
            listener.reportError(CardFlightError.DEVICE_NOT_SUPPORTED);
        }
    }

    /**
     * Reports TRANSACTION_CANCELLED only while a dip or swipe was still awaited. It then stops
     * card checking, stops listening, stops the reader and clears the shared reference, so later
     * calls see no reader.
     */
    public void destroyReader() {

        if (transaction != null) {
            Logging.log("transaction state=" + transaction.getState());
            switch (transaction.getState()) {
                case WAITING_FOR_DIP:
                case WAITING_FOR_SWIPE:
                    listener.reportError(CardFlightError.TRANSACTION_CANCELLED);
                    break;
            }
        } else {
            Logging.log("transaction=null");
        }

        try {
            if (reader != null) {
                reader.cancelCheckCard();
                reader.setListening(false);
                reader.stopReader();
                reader = null;
            }
        } catch (NullPointerException e) {
            if (e.getMessage() != null && e.getMessage().length() > 0) {
                Logging.log(e.getMessage());
            } else {
                Logging.log("failed to destroy reader!");
            }
        }
    }

    /**
     * The first digit of the service code decides: "201" gives true, "101" gives false, and an
     * empty code is treated as requiring chip.
     */
    private boolean requiresChip(String serviceCode) {
        boolean requiresChip = false;

        if (serviceCode.length() > 0) {
            final String firstServiceCode = serviceCode.substring(0, 1);
            if (firstServiceCode.equals("2") || firstServiceCode.equals("6")) {
                requiresChip = true;
            }
        } else {
            requiresChip = true;
        }

        return requiresChip;
    }

    /**
     * Returns null either when the swipe is refused in favour of a dip or when the data cannot
     * form a card. Flow 1 applies only if the service code requires chip, the transaction allows
     * fallback, the amount is non-zero and the transaction is not already in FALLBACK; it prompts
     * for the chip and polls again. Parsing errors reach the caller as exceptions.
     */
    private Card buildSwipedCard(final Hashtable<String, String> cardData) throws Exception {
        Logging.log("swipedCard()");
        Card card = null;

        if (requiresChip(cardData.get("serviceCode")) && transaction.canFallBack()
                && transaction.getAmount() != 0 && transaction.getState() != EmvState.FALLBACK) {

            //flow 1
            Logging.log("onReturnCheckCardResult: swipedCard: case 1");
            listener.showMessage(CFEMVMessage.USE_CHIP_READER);
            reader.checkCard();
        } else {
            // flow 2
            Logging.log("swipedCard: case 2");

            String maskedPan = cardData.get("maskedPAN");
            // Uses the unmasked PAN when no masked PAN is present.
            if (maskedPan.isEmpty()) {
                maskedPan = cardData.get("PAN");
            }
            String expiry = cardData.get("expiryDate");
            String tracks = cardData.get("encTracks");
            String track1 = cardData.get("encTrack1");
            String track2 = cardData.get("encTrack2");
            String track3 = cardData.get("encTrack3");
            String cardholder = cardData.get("cardHolderName");
            // Accepts either spelling of the cardholder key and trims the padding.
            if (cardholder == null) {
                cardholder = cardData.get("cardholderName");
            }
            if (cardholder != null) {
                cardholder = cardholder.trim();
            }
            String ksn = cardData.get("ksn");

            // A card is built only if at least one encrypted track is present.
            if ((track1 != null && !track1.isEmpty()) || (track2 != null && !track2.isEmpty())) {
                boolean isFallback = (transaction.getState() == EmvState.FALLBACK);
                // The BIN is the first six characters and last4 the final four, and the displayed
                // PAN keeps only last4. Example: for a 16-character masked PAN the BIN is
                // characters 0 to 5 and last4 is characters 12 to 15.
                String bin = maskedPan.substring(0, 6);
                String last4 = maskedPan.substring(maskedPan.length() - 4, maskedPan.length());
                maskedPan = "**** **** ****" + last4;
                // A last four of 0000 leaves the card null, which the caller reports as an invalid
                // swipe.
                if (!last4.equalsIgnoreCase("0000")) {
                    // Expiry is read with the year in characters 0 to 1 and the month in
                    // characters 2 to 3.
                    Integer expMonth = Integer.valueOf(expiry.substring(2, 4));
                    Integer expYear = Integer.valueOf(expiry.substring(0, 2));

                    card = new Card(maskedPan, expMonth, expYear, "", cardholder, bin, last4, CardType.fromFirstTwo(bin), isFallback);
                    // A missing track 1 is sent as an empty string, so its length prefix reads
                    // 000.
                    String builtTracks = buildEncryptedTracks(ksn, (track1 == null) ? "" : track1, track2);
                    card.setCardData(ReaderType.A200_READER, builtTracks);
                }
            }
        }

        return card;
    }

    /**
     * Builds a length-prefixed string: the KSN with an at-least-two-digit hex length, then each
     * track with an at-least-three-digit hex length. Example: a 20-character KSN gives "14"
     * followed by the KSN, and an 80-character track 1 gives hex "50", padded to "050". Longer
     * values keep their full hex width; a length of 300 gives "12c".
     */
    private String buildEncryptedTracks(String ksn, String track1, String track2) {
        StringBuilder sb = new StringBuilder();

        String ksnSize = Integer.toHexString(ksn.length());
        ksnSize = (ksnSize.length() == 1) ? "0" + ksnSize : ksnSize;
        sb.append(ksnSize).append(ksn);

        String track1Size = Integer.toHexString(track1.length());
        track1Size = (track1Size.length() == 1) ? "0" + track1Size : track1Size;
        // The first pad guarantees two digits and this second pad adds a third, so a length of 5
        // becomes "005".
        sb.append((track1Size.length() == 2) ? "0" + track1Size : track1Size).append(track1);

        String track2Size = Integer.toHexString(track2.length());
        track2Size = (track2Size.length() == 1) ? "0" + track2Size : track2Size;
        sb.append((track2Size.length() == 2) ? "0" + track2Size : track2Size).append(track2);

        return sb.toString();
    }

    /**
     * Runs only when the listener allows it. After a saved config has been applied, or auto-config
     * has completed or failed, a new attempt reports DEVICE_NOT_SUPPORTED instead of restarting.
     */
    public void runAutoConfig() {
        Logging.log("runAutoConfig");
        if (listener.canAutoConfig()) {
            if (autoConfigDone || !autoConfigEnabled) {
                Logging.log("runAutoConfig: AutoConfig has already run");
                listener.reportError(CardFlightError.DEVICE_NOT_SUPPORTED);
            } else {
                Logging.log("runAutoConfig: Starting AutoConfig process");
                reader.startAutoConfig();
            }
        } else {
            Logging.log("runAutoConfig: AutoConfig cannot run");
        }
    }

    /**
     * This method checks if the value requested exists in the resources of the calling app
     * and returns it or an empty string if the resource is not found.
     * parameter value requestString The name of the resource to look for
     * return r.getString(id) or an empty string
     */
    private String getStringResource(final String requestString) {
        String result = "";
        try {
            final int resId = ResourceLookup.getIdentifier(context, "string", requestString);
            result = context.getString(resId);
        } catch (Resources.NotFoundException e) {
        }
        return result;
    }

    /**
     * Exceptions from stopping are ignored. Called after a result has been shown with the card
     * out.
     */
    public void stopSwipe() {
        Logging.log("stopSwipe");
        if (reader != null) {
            try {
                reader.stopReader();
            } catch (Exception e){
            }
        }
    }

    /**
     * If the transaction or the reader is gone, the listener resets and the reader is torn down
     * instead of starting.
     */
    private void startEmvTransaction() {
        if (transaction != null && reader != null) {
            //amount is in cents
            if (transaction.getAmount() > 0) {
                Logging.log("startEMVTransaction");
                // Example: 1250 is sent as "12.5", with "0.00" as the second amount and a fixed
                // code string. A zero amount skips setAmount, and only START is sent.
                reader.setAmount(String.valueOf(transaction.getAmount() / 100.0), "0.00", "840", TransactionType.GOODS);
            }
            reader.sendCommand(ReaderCommand.START);
        } else {
            Logging.log("startEMVTransaction - transaction lost...resetting reader");
            listener.resetReader();
            destroyReader();
        }
    }

    /**
     * The reason is only logged; the listener always receives SWIPE_INVALID.
     */
    private void onSwipeFailed(String error) {
        Logging.log("swipeFailedWithError(" + error + ")");
        listener.reportError(CardFlightError.SWIPE_INVALID);
    }

    @Override
    public void onWaitingForCard(WaitEvent waitStates) {
        Logging.log("onWaitingForCard(" + waitStates.toString() + ")");
        //used to clean up if stuck on failed dip
        if (cardState == ChipCardState.WAITING_FOR_REMOVAL) {
            // Fires only if no onCheckCardResult arrives first, because that callback cancels this
            // timer. Moving to REMOVED then runs the removal handling that prompts again.
            cardRemovalTimer.startTimer(2, new CountdownHelper.TimeoutListener() {
                @Override
                public void onTimeout() {
                    setCardState(ChipCardState.REMOVED);
                }
            });
        }

        listener.showWaitingForCard();
    }

    /**
     * Central card-detection handler. Any pending removal timer is cancelled first. While a card
     * is expected to come out, every result is ignored and the reader is polled again, after being
     * recreated if needed.
     */
    @Override
    public void onCheckCardResult(CardCheckResult cardResult, Hashtable<String, String> decodeData) {
        Logging.log("checkCardResult=" + cardResult.toString());
        cardRemovalTimer.cancelTimer();
        if (cardState == ChipCardState.WAITING_FOR_REMOVAL) {
            Logging.log("skipping card result (cardState=" + cardState + ")");

            if (reader == null) {
                initializeReader();
            }

            reader.checkCard();
        } else {
            String cardStatus = "";

            switch (cardResult) {
                case NONE: {
                    cardStatus = "NO CARD";

                    // A NONE result after a transaction has started counts as removal. Through
                    // setCardState this can release a result that was held back.
                    if (transaction.getState() != EmvState.NEW) {
                        setCardState(ChipCardState.REMOVED);
                    }
                    break;
                }

                case MCR: {
                    cardStatus = "MCR";

                    try {
                        Card card = buildSwipedCard(decodeData);
                        // The service code is checked again here, outside the fallback rules of
                        // buildSwipedCard. A chip-required card swiped while neither swipe nor
                        // fallback is expected triggers onRequireChip, whether or not a card was
                        // built.
                        String firstServiceCode = decodeData.get("serviceCode").substring(0, 1);
                        boolean requiresChip = firstServiceCode.equals("2") || firstServiceCode.equals("6");

                        if (transaction.getState() != EmvState.WAITING_FOR_SWIPE
                                && transaction.getState() != EmvState.FALLBACK && requiresChip) {
                            Logging.log("onReturnCheckCardResult: case MCR: require dip");
                            listener.onRequireChip();
                            reader.checkCard();
                        } else if (card != null) {
                            Logging.log("onReturnCheckCardResult: case MCR: card != null");
                            listener.onCardRead(card);
                        } else {
                            Logging.log("onReturnCheckCardResult: case MCR: card == null");
                            listener.clearDisplay();
                            listener.reportError(CardFlightError.SWIPE_INVALID);
                            reader.checkCard();
                        }
                    } catch (Exception e) {
                        Logging.log("onReturnCheckCardResult: case MCR: Error: " + e.getLocalizedMessage());
                        listener.clearDisplay();
                        listener.reportError(CardFlightError.SWIPE_INVALID);
                        if (reader != null) {
                            reader.checkCard();
                        }
                        e.printStackTrace();
                    }
                    break;
                }

                case MAG_HEAD_FAIL: {
                    cardStatus = "MAG HEAD FAILURE";
                    onSwipeFailed("Magnetic Head Failure");
                    listener.clearDisplay();
                    reader.checkCard();
                    break;
                }

                case BAD_SWIPE: {
                    cardStatus = "BAD SWIPE";
                    listener.clearDisplay();
                    listener.reportError(CardFlightError.SWIPE_INVALID);
                    // Recreates the reader if it was destroyed before polling again.
                    if (reader == null) {
                        initializeReader();
                    }
                    reader.checkCard();
                    break;
                }

                case NOT_ICC: {
                    cardStatus = "NOT ICC CARD";

                    // A non-chip result while a dip is awaited counts as a failed dip. The state
                    // the transaction lands in then chooses between asking for another dip and
                    // switching to swipe.
                    if (cardState != ChipCardState.WAITING_FOR_REMOVAL
                            && transaction.getState() == EmvState.WAITING_FOR_DIP) {
                        //we are not waiting for card removal and it's not ICC
                        Logging.log("onReturnCheckCardResult (Not ICC) - not waiting for removal, waiting for dip");
                        onFailedDip();
                        switch (transaction.getState()) {
                            case WAITING_FOR_DIP:
                                listener.showMessage(CFEMVMessage.TRY_DIP_AGAIN);
                                if (reader != null) {
                                    reader.checkCard();
                                }
                                break;
                            case FALLBACK:
                                listener.showMessage(CFEMVMessage.USE_MAG_READER);
                                if (reader != null) {
                                    reader.checkCard();
                                }
                                break;
                            default:
                                break;
                        }
                    } else if (transaction.getState() == EmvState.WAITING_FOR_SWIPE
                            || transaction.getState() == EmvState.FALLBACK) {
                        //waiting for swipe
                        Logging.log("onReturnCheckCardResult (Not ICC) - waiting for swipe or fallback");
                        // During swipe or fallback, a non-chip result only asks for the magnetic
                        // reader and waits for the card to come out.
                        listener.showMessage(CFEMVMessage.USE_MAG_READER);
                        setCardState(ChipCardState.WAITING_FOR_REMOVAL);
                    } else {
                        Logging.log("onReturnCheckCardResult (Not ICC) - else");
                        if (reader != null) {
                            reader.checkCard();
                        }
                    }
                    break;
                }

                case ICC: {
                    // Chip insertion is acted on only when the singleton reports EMV support for
                    // this reader type. Otherwise DIP_NOT_SUPPORTED is reported and no poll is
                    // started.
                    if (CardFlight.getInstance().readerIsEmvEnabled(ReaderType.A200_READER)) {
                        cardStatus = "INSERTED CARD";
                        // INSERTED always passes setCardState's filter, so onCardInserted fires
                        // even when coming from UNKNOWN.
                        setCardState(ChipCardState.INSERTED);
                        if (transaction.getState() == EmvState.WAITING_FOR_DIP) {
                            listener.notifyCardEvent(CardEvent.CARD_INSERTED);
                            listener.showMessage(CFEMVMessage.PLEASE_WAIT);
                            transaction.setState(EmvState.WAITING_FOR_DIP);
                            // On this path the flag is true only while startChipRead runs. The
                            // other branches leave it set, so onPowerDown keeps polling.
                            cardInsertInProgress = true;
                            if (reader != null) {
                                reader.startChipRead();
                            }
                            cardInsertInProgress = false;
                        } else if (transaction.getState() == EmvState.WAITING_FOR_SWIPE
                                || transaction.getState() == EmvState.FALLBACK) {
                            // A chip inserted while a swipe is expected is refused: the user is
                            // told to swipe, and the card must come out first.
                            listener.showMessage(CFEMVMessage.USE_MAG_READER);
                            setCardState(ChipCardState.WAITING_FOR_REMOVAL);
                            cardInsertInProgress = true;
                        } else {
                            cardInsertInProgress = true;
                            if (reader != null) {
                                reader.checkCard();
                            }
                        }
                    } else {
                        listener.reportError(CardFlightError.DIP_NOT_SUPPORTED);
                    }
                    break;
                }

                case USE_ICC_CARD: {
                    cardStatus = "USE ICC CARD";

                    // Same split as NOT_ICC, except that the failed-dip branch shows no follow-up
                    // message itself and starts no poll of its own.
                    if (cardState != ChipCardState.WAITING_FOR_REMOVAL
                            && transaction.getState() == EmvState.WAITING_FOR_DIP) {
                        onFailedDip();
                    } else if (transaction.getState() == EmvState.WAITING_FOR_SWIPE
                            || transaction.getState() == EmvState.FALLBACK) {
                        listener.clearDisplay();
                        listener.showMessage(CFEMVMessage.USE_MAG_READER);
                        reader.checkCard();
                    } else {
                        reader.checkCard();
                    }
                    break;
                }

                // NO_RESPONSE and TRACK2_ONLY only clear the display; neither polls again.
                case NO_RESPONSE: {
                    cardStatus = "NO RESPONSE";
                    listener.clearDisplay();
                    break;
                }

                case TRACK2_ONLY: {
                    cardStatus = "TRACK 2 ONLY";
                    listener.clearDisplay();
                    break;
                }
            }
            Logging.log("onReturnCheckCardResult: " + cardStatus);
        }
    }

    @Override
    public void onReaderIdle() {
    }
    @Override
    public void onReaderReset() {
    }
    @Override
    public void onReaderAck() {
    }
    @Override
    public void onEncryptPinResult(boolean status) {
        Logging.log("Exception onReturnEncryptPinResult(" + status + ")");
    }
    @Override
    public void onEncryptPinResult(Hashtable<String, String> encryptedData) {
        Logging.log("Exception onReturnEncryptPinResult");
    }
    @Override
    public void onEncryptDataResult(boolean success, Hashtable<String, String> tlv) {
        Logging.log("Exception onReturnEncryptDataResult");
    }
    @Deprecated
    @Override
    public void onReaderParam(ReaderParam param, String value) {
    }

    @Override
    public void onInfo(Hashtable<String, String> readerInfo) {
        try {
            // Logs the reader info table as JSON indented by four spaces; a conversion failure
            // only prints a stack trace.
            final String jsonString = new JSONObject(readerInfo).toString(4);
            Logging.log("info: " + jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCapkList(List<CapkEntry> capkList) {
        Logging.debug("onReturnCAPKList");
        // Stores the list in the static field and requests the first entry's detail. The
        // post-increment leaves capkIndex at 1, so onCapkDetail continues from the second entry.
        this.capkList = capkList;
        capkIndex = 0;
        reader.getCapkDetail(this.capkList.get(capkIndex++).location);
        listener.showCapkList(capkList);
    }

    @Override
    public void onCapkDetail(final CapkEntry capkData) {
        Logging.debug("onReturnCAPKDetail for location " + capkData.location);
        JSONObject root = new JSONObject();

        try {
            root.put("index", capkData.index);
            root.put("RID", capkData.rid);
            root.put("modulus", capkData.modulus);
            root.put("location", capkData.location);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (capkDetailHandler != null) {
            try {
                capkDetailHandler.onRequestResult(root.toString(4));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        try {
            Logging.debug("onReturnCapkDetail: " + root.toString(4));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (capkIndex < capkList.size()) {
            reader.getCapkDetail(this.capkList.get(capkIndex++).location);
        }
    }

    @Override
    public void onCapkLocation(String location) {
        Logging.log("onReturnCAPKLocation(" + location + ")");
    }

    @Override
    public void onUpdateCapkResult(boolean updateSuccess) {
        Logging.debug("onReturnUpdateCAPKResult(" + updateSuccess + ")");
        if (capkUpdateHandler != null) {
            JSONObject root = new JSONObject();

            try {
                root.put("location", capkUpdateList.get(capkUpdateIndex).location);
                root.put("modulus", capkUpdateList.get(capkUpdateIndex).modulus);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                capkUpdateHandler.onRequestResult(root.toString(4));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        //recursive
        if (updateSuccess && capkUpdateList.size() > capkUpdateIndex + 1) {
            reader.updateCapk(capkUpdateList.get(++capkUpdateIndex));
        }
    }

    @Override
    public void onEmvReportList(Hashtable<String, String> emvReport) {
        Logging.log("onReturnEmvReportList");
        final StringBuilder emvReportList = new StringBuilder();

        // Sorts the report keys and formats them as key: value lines in a local builder.
        final Object[] keys = emvReport.keySet().toArray();
        Arrays.sort(keys);
        for (final Object key : keys) {
            final String value = emvReport.get(key);
            emvReportList.append(key + ": " + value + "\n");
        }
    }

    @Override
    public void onEmvReport(String report) {
        Logging.log("onReturnEmvReport");
        final StringBuilder emvReportList = new StringBuilder();

        // Decodes the TLV report and keeps, in sorted order, only keys that contain no lowercase
        // letter.
        final Hashtable<String, String> emvReport = CardReader.decodeTlv(report);

        final Object[] keys = emvReport.keySet().toArray();
        Arrays.sort(keys);
        for (final Object key : keys) {
            final String value = emvReport.get(key);

            if (!((String) key).matches(".*[a-z].*"))
                emvReportList.append(key + ": " + value + "\n");
        }
    }

    @Override
    public void onTransactionResult(TransactionResult result, Hashtable<String, String> data) {
        Logging.log("transactionResult=" + result.toString()
            + " transactionState=" + ((transaction != null) ? transaction.getState() : "null"));

        CFEMVMessage emvMessage = CFEMVMessage.UNKNOWN;

        switch (result) {
            case APPROVED:
                transaction.setState(EmvState.PENDING_APPROVAL);
                break;

            case APPLICATION_BLOCKED:
                emvMessage = CFEMVMessage.APPLICATION_BLOCKED;
                break;

            case CAPK_FAIL:
                emvMessage = CFEMVMessage.CAPK_FAIL;
                break;

            case CARD_BLOCKED:
                emvMessage = CFEMVMessage.CARD_BLOCKED;
                break;

            case CARD_NOT_SUPPORTED:
                emvMessage = CFEMVMessage.CARD_NOT_SUPPORTED;
                break;

            case CONDITION_NOT_SATISFIED:
                emvMessage = CFEMVMessage.CONDITIONS_NOT_SATISFIED;
                break;

            case DECLINED:
                transaction.setState(EmvState.PENDING_DENIAL);
                break;

            case DEVICE_ERROR:
                emvMessage = CFEMVMessage.DEVICE_ERROR;
                break;

            case ICC_CARD_REMOVED:
                // A removed card voids the charge when a charge token already exists; the outcome
                // of the void is only logged.
                if (transaction.getChargeToken() != null) {
                    Charge.processVoid(transaction.getChargeToken(), new CardFlightPaymentHandler() {
                        @Override
                        public void transactionSuccessful(Charge charge) {
                            Logging.log("onReturnTransactionResult - ICC_CARD_REMOVED: void successful");
                        }

                        @Override
                        public void transactionFailed(CardFlightError error) {
                            Logging.log("onReturnTransactionResult - ICC_CARD_REMOVED: void failed - " + error.toString());
                        }
                    });
                }
                // The extra increment makes the giveTransactionResult call below see more than one
                // try, so the result is delivered at once. Example: 0 tries becomes 1 here, and
                // the call raises it to 2.
                transactionTries++;
                emvMessage = CFEMVMessage.ICC_CARD_REMOVED;
                break;

            case INVALID_ICC_DATA:
                emvMessage = CFEMVMessage.INVALID_ICC_DATA;
                break;

            case MISSING_MANDATORY_DATA:
                emvMessage = CFEMVMessage.MISSING_DATA;
                break;

            case NO_EMV_APPS:
                emvMessage = CFEMVMessage.NO_EMV_APP;
                break;

            case NOT_ICC: {
                // As in onCheckCardResult, the state after onFailedDip picks the message; only the
                // fallback case polls again here.
                onFailedDip();
                switch (transaction.getState()) {
                    case WAITING_FOR_DIP:
                        emvMessage = CFEMVMessage.TRY_DIP_AGAIN;
                        break;
                    case FALLBACK:{
                        emvMessage = CFEMVMessage.USE_MAG_READER;
                        if (reader != null) {
                            reader.checkCard();
                        }
                        break;
                    }

                    default:break;
                }
                break;
            }

            case TERMINATED:
                emvMessage = CFEMVMessage.TERMINATED;
                break;
        }

        if (transaction.getState() != EmvState.PENDING_APPROVAL
                && transaction.getState() != EmvState.PENDING_DENIAL) {
            // Also reached for NOT_ICC, so a retry or swipe prompt is stored as a pending error
            // message.
            transaction.setStateWithMessage(EmvState.PENDING_ERROR, emvMessage);
        }

        Logging.log("giving transaction result from onReturnTransactionResult");
        giveTransactionResult();
    }

    /**
     * Acts only on a real change, and ignores moves out of UNKNOWN except to INSERTED. Example:
     * UNKNOWN to REMOVED is only logged. INSERTED to REMOVED fires onCardRemoved and
     * handleCardRemoval. A qualifying move to WAITING_FOR_REMOVAL shows REMOVE_CARD and polls.
     */
    private void setCardState(ChipCardState newState) {
        final ChipCardState oldState = cardState;
        cardState = newState;

        Logging.debug("oldCardState=" + oldState + " newCardState=" + newState);
        if (oldState != newState && (newState == ChipCardState.INSERTED
                || oldState != ChipCardState.UNKNOWN)) {
            switch (newState) {
                case REMOVED:
                    listener.onCardRemoved();
                    handleCardRemoval(oldState);
                    break;
                case INSERTED:
                    listener.onCardInserted();
                    break;
                case WAITING_FOR_REMOVAL:
                    listener.showMessage(CFEMVMessage.REMOVE_CARD);
                    reader.checkCard();
                    break;
            }
        } else {
            Logging.debug("skipping");
        }
    }

    /**
     * Delivery needs either a second call for the same transaction or a card that is already out.
     * With the card out, the message and charge go to the listener and the reader stops. With the
     * card still in, the state becomes WAITING_FOR_REMOVAL, and handleCardRemoval delivers once
     * the card comes out. Example: the first call after startEmvSwipe raises tries to 1 and, with
     * the card inserted, only logs.
     */
    private void giveTransactionResult() {
        if (++transactionTries > 1 || cardState == ChipCardState.REMOVED) {
            Logging.log("giving transaction result (transactionState="
                    + transaction.getState() + " cardState=" + cardState +  ")");
            switch (cardState) {
                case REMOVED:
                    listener.showMessage(transaction.getMessage());
                    listener.showMessageWithCharge(transaction.getMessage(), transaction.getCharge(), transaction.getSignatureRequired());
                    stopSwipe();
                    break;

                case WAITING_FOR_REMOVAL:
                case INSERTED:
                    setCardState(ChipCardState.WAITING_FOR_REMOVAL);
                    break;

            }
        } else {
            Logging.log("waiting to give transaction result until card removed (tries=" + transactionTries +
                    " cardState=" + cardState + " transactionState=" + transaction.getState() + ")");
        }
    }

    @Override
    public void onTerminalSetting(TerminalSetting setting) {
    }
    @Override
    public void onTerminalSettingResult(TerminalSetting setting, String value) {
        Logging.log("onReturnReadTerminalSettingResult(" + setting + ", " + value);
    }
    @Override
    public void onEmvCardNumber(String cardNumber) {
       Logging.log("onReturnEmvCardNumber");
       transaction.setTransactionReference(Card.getFirst6FromNumber(cardNumber));
       transaction.setTlvData(Card.getLast4FromNumber(cardNumber));
       transaction.setCardData(CardType.fromFirstTwo(cardNumber).getName());
       startEmvTransaction();
    }
    @Override
    public void onReversalData(String reversalData) {
       Logging.log("onReturnReversalData");
       // Voids the charge when a non-empty token exists. A communication failure during the void
       // marks the transaction as a pending communications error.
       if (transaction.getChargeToken() != null && transaction.getChargeToken().length() > 0) {
            Charge.processVoid(transaction.getChargeToken(), new CardFlightPaymentHandler() {
                @Override
                public void transactionSuccessful(Charge charge) {
                    Logging.log("onReturnReversalData: transactionSuccessful");
                }

                @Override
                public void transactionFailed(CardFlightError error) {
                    Logging.log("onReturnReversalData: transactionFailed: " + error.getMessage());
                    if (error == CardFlightError.COMMUNCATION_ERROR) {
                        transaction.setStateWithMessage(EmvState.PENDING_ERROR, CFEMVMessage.COMMUNICATIONS_ERROR);
                    }
                }
            });
        }
    }

    @Override
    public void onPowerOnIccResult(boolean t, String dateElementsTlv, String strCardSerialNo, int cardType) {
        Logging.log("onReturnPowerOnIccResult(" + t + ")");
    }
    @Override
    public void onPowerOffIccResult(boolean t) {
        Logging.log("onReturnPowerOffIccResult(" + t + ")");
    }
    @Override
    public void onApduResult(boolean t, String apduResponse, int response) {
        Logging.log("onReturnApduResult(" + t + ")");
    }
    @Override
    public void onApduResultWithPkcs7Padding(boolean t, String apduResponse) {
        Logging.log("onReturnApduResultWithPkcs7Padding(" + t + ")");
    }

    @Override
    public void onViposExchangeApduResult(String apduResponse) {
        Logging.log("onReturnViposExchangeApduResult(" + apduResponse + ")");
    }
    @Override
    public void onViposBatchExchangeApduResult(Hashtable<Integer, String> batchResponse) {
       Logging.log("onReturnViposBatchExchangeApduResult");
    }
    @Override
    public void onEmvCardBalance(boolean b, String s) {
        Logging.log("onReturnEmvCardBalance(" + b + ", " + s + ")");
    }
    @Override
    public void onEmvCardDataResult(boolean t, String adata) {
        Logging.log("onReturnEmvCardDataResult(" + t + ")");
    }
    @Override
    public void onEmvLoadLog(String[] emvloadResult) {
       Logging.log("onReturnEmvLoadLog");
    }
    @Override
    public void onEmvTransactionLog(String[] transLog) {
       Logging.log("onReturnEmvTransactionLog");
    }
    @Override
    public void onNfcDataResult(NfcStatus status, String response, int r) {
        Logging.log("onReturnNfcDataResult: nfcDataExchangeStatus(" + status + ", " + response + ", " + r + ")");
    }
    @Override
    public void onPowerOffNfcResult(boolean t) {
        Logging.log("onReturnPowerOffNfcResult(" + t + ")");
    }
    @Override
    public void onPowerOnNfcResult(boolean t, String atrData, int response) {
        Logging.log("onReturnPowerOnNfcResult(" + t + ", " + atrData + ", " + response + ")");
    }

    @Override
    public void onKsn(Hashtable<String, String> ksns) {
        Logging.log("onReturnKsn");
        // Any KSN reply ends the busy-retry sequence in onError.
        busyRetries = 0;
        // Missing keys become empty strings, so the track KSN is always stored and sent to the
        // listener, even when empty.
        String pinKsn = (ksns.get("pinKsn") == null) ? "" : ksns.get("pinKsn");
        String trackKsn = (ksns.get("trackKsn") == null) ? "" : ksns.get("trackKsn");
        String emvKsn = (ksns.get("emvKsn") == null) ? "" : ksns.get("emvKsn");
        String uid = (ksns.get("uid") == null) ? "" : ksns.get("uid");
        String csn = (ksns.get("csn") == null) ? "" : ksns.get("csn");

        if (trackKsn != null) {
            this.trackKsn = trackKsn;
            listener.onKsnReceived(this.trackKsn);
        }

        // A non-empty PIN KSN records walker compatibility in the private preferences: 2 when
        // auto-config has run or a saved config was applied, 1 otherwise.
        if (pinKsn != null && !pinKsn.isEmpty()) {
            SharedPreferences.Editor editor = context.getSharedPreferences("com.cardflight.sdk", Context.MODE_PRIVATE).edit();
            if (autoConfigDone) {
                editor.putInt("walker_compatibility", 2);
            } else {
                editor.putInt("walker_compatibility", 1);
            }
            editor.apply();
            listener.onConfigSaved();
        }
    }

    @Override
    public void onRequestSetAmount() {
        Logging.log("onRequestSetAmount");
        listener.requestAmount();
    }

    @Deprecated
    @Override
    public void onRequestPinEntry() {
        Logging.log("(deprecated)onRequestPinEntry");
    }
    @Override
    public void onRequestVerifyId(final String idNumber) {
        Logging.log("onRequestVerifyID");
        // Always answers the ID check with true, without inspecting idNumber.
        reader.sendVerifyIdResult(true);
    }

    @Override
    public void onRequestTerminalTime() {
        Logging.log("onRequestTerminalTime");
        // Twelve digits, two each for year, month, day, hour, minute and second, taken from the
        // device clock. Locale.US keeps the digits ASCII.
        String dateTime = new SimpleDateFormat("yyMMddHHmmss", Locale.US).format(Calendar.getInstance().getTime());
        if (reader != null) {
            reader.sendTerminalTime(dateTime);
        }
    }

    @Override
    public void onRequestDisplayText(DisplayText text) {
        CFEMVMessage emvMessage = null;

        switch(text) {
            case AMOUNT: emvMessage = CFEMVMessage.AMOUNT_OK; break;
            case AMOUNT_OK_OR_NOT: emvMessage = CFEMVMessage.AMOUNT_OK; break;
            case CALL_YOUR_BANK: emvMessage = CFEMVMessage.CALL_BANK; break;
            case CARD_ERROR: emvMessage = CFEMVMessage.CARD_ERROR; break;
            case DECLINED:
                if (transaction.getState() != EmvState.PENDING_ERROR) {
                    transaction.setState(EmvState.PENDING_DENIAL);
                }
                giveTransactionResult();
                break;
            case ENTER_AMOUNT: emvMessage = CFEMVMessage.ENTER_AMOUNT; break;
            case ENTER_PIN: emvMessage = CFEMVMessage.ENTER_PIN; break;
            case INCORRECT_PIN: emvMessage = CFEMVMessage.INCORRECT_PIN; break;
            case INSERT_CARD: emvMessage = CFEMVMessage.INSERT_CARD; break;
            case NOT_ACCEPTED: emvMessage = CFEMVMessage.NOT_ACCEPTED; break;
            case ONLINE_REQUIRED: emvMessage = CFEMVMessage.ONLINE_REQUIRED; break;
            case PIN_OK: emvMessage = CFEMVMessage.PIN_OK; break;
            case PLEASE_WAIT: emvMessage = CFEMVMessage.PLEASE_WAIT; break;
            case PRESENT_ONLY_ONE_CARD: emvMessage = CFEMVMessage.PRESENT_ONLY_ONE_CARD; break;
            case PROCESSING: emvMessage = CFEMVMessage.PROCESSING; break;
            case PROCESSING_ERROR: emvMessage = CFEMVMessage.PROCESSING_ERROR; break;
            case TRANSACTION_TERMINATED: emvMessage = CFEMVMessage.TRANSACTION_CANCELLED; break;
            case TRY_AGAIN: emvMessage = CFEMVMessage.TRY_AGAIN; break;
            case USE_CHIP_READER: emvMessage = CFEMVMessage.USE_CHIP_READER; break;
            case USE_MAG_STRIPE: emvMessage = CFEMVMessage.USE_MAG_READER; break;
            case WELCOME: emvMessage = CFEMVMessage.WELCOME; break;
            default: emvMessage = CFEMVMessage.UNKNOWN; break;
        }

        if (emvMessage == null || emvMessage == CFEMVMessage.UNKNOWN) {
            Logging.log("onRequestDisplayText - " + text.toString() + " (blocked)");
        } else {
            Logging.log("onRequestDisplayText - " + text.toString());
            listener.showMessage(emvMessage);
        }

        // An INSERT_CARD prompt forces the state to REMOVED, which through setCardState can show a
        // pending result.
        if (emvMessage == CFEMVMessage.INSERT_CARD) {
            setCardState(ChipCardState.REMOVED);
        }
    }

    @Override
    public void onRequestClearDisplay() {
        Logging.log("onRequestClearDisplay");
        // A null message tells the listener there is nothing to show.
        listener.showMessage(null);
    }

    @Override
    public void onRequestSelectApplication(ArrayList<String> applicationList) {
        Logging.log("onRequestSelectApplication");
        // The first request goes to the listener. After selectApplication has run once, later
        // requests reuse the same index without a prompt.
        if (applicationSelection < 0) {
            listener.showApplications(applicationList);
        } else {
            Logging.log("onRequestSelectApplication: skipped");
            selectApplication(applicationSelection);
        }
    }

    @Override
    public void onRequestFinalConfirm() {
        Logging.log("onRequestFinalConfirm");
        // Passes on the values stored by onEmvCardNumber.
        listener.showFinalConfirm(transaction.getTransactionReference(),
                transaction.getTlvData(), transaction.getCardData());
    }
    /**
     * Marks the transaction PENDING and passes the user's answer to the reader, which must exist.
     */
    public void confirmPending(Boolean confirm) {
        transaction.setState(EmvState.PENDING);
        reader.sendFinalConfirmResult(confirm);
    }

    @Override
    public void onRequestOnlineProcess(String tlvData) {
       Logging.log("onRequestOnlineProcess");

       if (ConnectionUtils.isDeviceOffline(context)) {
            reader.sendOnlineProcessResult(null);
       } else {
           //noinspection Convert2Lambda
           transaction.startDipTransaction(tlvData, readerParams, new CardFlightRequestHandler() {
               @Override
               public void requestSuccessful(JSONObject result) {
                   try {
                       Logging.log("onlineProcessTLV: Response = " + result.toString(4));
                   } catch (JSONException e) {
                       e.printStackTrace();
                   }

                   //the charge may be wrapped in "options"
                   try {
                       // A response whose status is missing or not a string is treated as wrapped
                       // and replaced by its options object. If that step fails, the method
                       // returns without answering the reader.
                       if (!result.has("status") || !(result.get("status") instanceof String)) {
                           result = (JSONObject) result.get("options");
                       }
                   } catch (JSONException e) {
                       e.printStackTrace();
                       Logging.log("onRequestOnlineProcess: Invalid Response");
                       return;
                   }

                   try {
                       Logging.log("charge=" + result.toString(4));
                   } catch (JSONException e) {
                       e.printStackTrace();
                   }

                   // A vault token in the card object is handed to the listener before the reader
                   // is answered.
                   if (result.has("card")
                           && result.optJSONObject("card").has("vault")) {
                       listener.onVaultToken(result.optJSONObject("card").optString("vault"));
                   }

                   // If the reader was destroyed in the meantime, it is recreated and a device
                   // error is shown instead of answering the old request.
                   if (reader == null) {
                       initializeReader();
                       listener.showMessageWithCharge(CFEMVMessage.DEVICE_ERROR, null, false);
                   } else {
                       // Without response_tlv, or with a value that cannot be read, the reader
                       // receives null.
                       if (result.has("response_tlv")) {
                           try {
                               reader.sendOnlineProcessResult(result.getString("response_tlv"));
                           } catch (JSONException e) {
                               reader.sendOnlineProcessResult(null);
                               e.printStackTrace();
                           }
                       } else {
                           Logging.log("onRequestOnlineProcess: Invalid Response");
                           reader.sendOnlineProcessResult(null);
                       }
                   }
               }

               @Override
               public void requestFailed(CardFlightError error, JSONObject result) {
                   try {
                       Logging.log("onRequestOnlineProcess: onlineProcessTLV: fail: " + result.toString(4));
                   } catch (JSONException | NullPointerException e) {
                       Logging.log("onRequestOnlineProcess: onlineProcessTLV: fail: " + error.toString());
                   }

                   // tlv stays null unless a non-communication failure carries
                   // options.response_tlv. The reader is answered whenever it still exists.
                   String tlv = null;
                   if (error == CardFlightError.COMMUNCATION_ERROR) {
                       transaction.setStateWithMessage(EmvState.PENDING_ERROR, CFEMVMessage.COMMUNICATIONS_ERROR);
                   } else {
                       transaction.setState(EmvState.PENDING_DENIAL);
                       if (result != null && result.has("options")) {
                           try {
                               JSONObject options = result.getJSONObject("options");
                               if (options.has("response_tlv")) {
                                   try {
                                       tlv = options.getString("response_tlv");
                                   } catch (JSONException e) {
                                       Logging.log("onRequestOnlineProcess - failed with malformed tlv");
                                   }
                               } else {
                                   Logging.log("onRequestOnlineProcess - failed with no tlv");
                               }
                           } catch (JSONException e) {
                               Logging.log("onRequestOnlineProcess - failed with malformed options");
                           }
                       } else {
                           Logging.log("onRequestOnlineProcess - failed with no options");
                       }
                   }

                   if (reader != null) {
                       reader.sendOnlineProcessResult(tlv);
                   }
               }
           });
       }
    }

    @Override
    public void onRequestCheckServerConnectivity() {
        Logging.log("onRequestCheckServerConnectivity");
        // Always reports the server as reachable, without checking.
        reader.sendServerConnectivityResult(true);
    }

    @Override
    public void onReturnBatchData(String batchData) {
       Logging.log("onReturnBatchData");
       // Runs only when a charge token exists. Either outcome calls giveTransactionResult; a
       // failed confirmation first sets the state to DECLINED.
       final String chargeToken = transaction.getChargeToken();
       if (chargeToken != null) {
            //noinspection Convert2Lambda
            transaction.confirmTransaction(batchData, new CardFlightRequestHandler() {
                @Override
                public void requestSuccessful(JSONObject result) {
                    try {
                        Logging.log("sendBatchTLV: Response = " + result.toString(4));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Logging.log("giving transaction result from onReturnBatchData");
                    giveTransactionResult();
                }

                @Override
                public void requestFailed(CardFlightError error, JSONObject result) {
                   Logging.log("onReturnBatchData: sendBatchTLV: fail: error: " + error.toString());
                   transaction.setState(EmvState.DECLINED);
                   Logging.log("giving transaction result from onReturnBatchData");
                   giveTransactionResult();
                }
            });
       }
    }
    @Override
    public void onReturnTransactionLog(String log) {
       Logging.log("onReturnTransactionLog");
    }
    @Deprecated
    @Override
    public void onDeprecatedRequest(String msg) {
    }
    @Deprecated
    @Override
    public void onDeprecatedResponse(String msg) {
    }

    @Override
    public void onAutoConfigProgressUpdate(final double progress) {
        Logging.log("onAutoConfigProgressUpdate(" + progress + ")");
        // Progress is truncated to an int, so 42.9 becomes 42.
        listener.updateProgress((int) progress);
    }

    @Override
    public void onAutoConfigCompleted(final boolean isDefaultConfig, final String config) {
        Logging.log("onAutoConfigCompleted");
        // Marks auto-config done. A default config clears the whole private preferences file. Any
        // other config saves compatibility 2 and the config string, which initializeReader applies
        // on a later start. A KSN request follows, and its reply stores compatibility again.
        autoConfigDone = true;
        listener.onAutoConfigDone();
        SharedPreferences.Editor editor = context.getSharedPreferences("com.cardflight.sdk", Context.MODE_PRIVATE).edit();
        if (isDefaultConfig) {
            editor.clear();
            editor.apply();
        } else {
            try {
                editor.putInt("walker_compatibility", 2);
                editor.putString("walker_config_settings", config);
                editor.apply();
                Logging.log("saving config settings...");
            } catch (Exception e) {
                Logging.log("error saving config settings");
            }
        }
        requestKsn();
    }

    @Override
    public void onAutoConfigError(AutoConfigError autoConfigError) {
        Logging.log("onAutoConfigError(" + autoConfigError.toString() + ")");
        // Any error also counts as done, so runAutoConfig will not try again. Only
        // PHONE_NOT_SUPPORTED reports an error to the listener.
        autoConfigDone = true;
        switch (autoConfigError) {
            case PHONE_NOT_SUPPORTED: {
                Logging.log("onAutoConfigError: Phone not supported");
                listener.onAutoConfigStopped();
                listener.reportError(CardFlightError.DEVICE_NOT_SUPPORTED);
                break;
            }
            case INTERRUPTED:
                Logging.log("onAutoConfigError: Interrupted");
                listener.onAutoConfigStopped();
                break;
            default:
                Logging.log("onAutoConfigError: Unknown");
                break;
        }
    }

    //in the event that power is too low.
    @Override
    public void onBatteryLow(BatteryEvent batteryEvent) {
        Logging.log("onBatteryLow(" + batteryEvent.toString() + ")");
        // Without a listener, the reader is shut down instead.
        if (listener != null) {
            listener.onLowBattery();
        } else {
            destroyReader();
        }
    }

    @Override
    public void onDeviceHere(boolean isHere) {
        Logging.log("onDeviceHere(" + isHere + ")");
    }

    @Override
    public void onError(ReaderError error, String additionalInfo) {
        Logging.log("onError(" + error.toString() + ")");

        String errorReason = "";

        switch (error) {
            case CASHBACK_NOT_SUPPORTED:
                errorReason = getStringResource("cashback_not_supported");
                break;
            case CMD_NOT_AVAILABLE:
                errorReason = getStringResource("command_not_available");
                break;

            case CRC_ERROR:
                errorReason = getStringResource("crc_error");
                break;

            case DEVICE_BUSY:{
                errorReason = getStringResource("device_busy");
                // With no KSN request counted, a busy reader is reported at once and also falls
                // through to the generic report. During KSN requests it retries. busyRetries is 1
                // after requestKsn; a busy reply raises it to 2 and schedules a retry that makes
                // it 3. The next busy reply makes it 4 and the retry 5, and the third busy reply
                // in a row resets it and reports READER_BUSY.
                if (busyRetries == 0) {
                    listener.reportError(CardFlightError.READER_BUSY);
                } else if (busyRetries < 4) {
                    //retry the KSN request after a short delay
                    busyRetries++;
                    busyRetryTimer.startTimer(1, new CountdownHelper.TimeoutListener() {
                        @Override
                        public void onTimeout() {
                            requestKsn();
                        }
                    });
                    return;
                } else {
                    busyRetries = 0;
                    listener.reportError(CardFlightError.READER_BUSY);
                    return;
                }
                break;
            }
            case INPUT_INVALID:
                errorReason = getStringResource("input_invalid");
                break;

            case INPUT_INVALID_FORMAT:
                errorReason = getStringResource("invalid_format");
                break;

            case INPUT_ZERO_VALUES:
                errorReason = getStringResource("zero_values");
                break;

            case INPUT_OUT_OF_RANGE:
                errorReason = getStringResource("out_of_range");
                break;

            case COMM_ERROR:{
                // Communication errors start an auto-config attempt instead of being reported.
                runAutoConfig();
                return;
            }

            case TIMEOUT:{
                // With the flag set, a timeout starts auto-config; otherwise only DEVICE_TIMEOUT
                // is reported and the generic report is skipped.
                if (autoConfigOnTimeout) {
                    runAutoConfig();
                    return;
                }

                listener.reportError(CardFlightError.DEVICE_TIMEOUT);
                return;
            }

            case UNKNOWN:
                errorReason = getStringResource("unknown_error");
                break;

            default:
                break;
        }
        listener.reportError(new CardFlightError(error.name(), 1));
        Logging.log("onError: " + errorReason);
    }

    @Override
    public void onPowerDown() {
        Logging.log("onPowerDown");
        // The condition groups as (not inserting and timeout enabled) or no reader. On that path
        // the listener hears of the power-down only while a transaction is active, meaning not
        // NEW, APPROVED, DECLINED or ERRORED_OUT. Otherwise the existing reader is polled again.
        if (!cardInsertInProgress && swipeTimeoutEnabled || reader == null) {
            if (transaction != null && transaction.getState() != EmvState.NEW
                    && transaction.getState() != EmvState.APPROVED
                    && transaction.getState() != EmvState.DECLINED
                    && transaction.getState() != EmvState.ERRORED_OUT) {
                listener.onPowerDown();
            }
        } else {
            Logging.log("powering back on");
            reader.checkCard();
        }
    }

    @Override
    public void onNoDeviceDetected() {
        Logging.log("no device detected");
    }
    @Override
    public void onDevicePlugged() {
        Logging.log("onDevicePlugged");
    }
    @Override
    public void onDeviceUnplugged() {
        Logging.log("onDeviceUnplugged");
    }

}
