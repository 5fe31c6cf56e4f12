/*
 * Connects to one of three card reader controllers, choosing which to probe from an override type
 * and moving on to the others when a probe fails. connect() resets the tried-reader map and
 * failure count, then startReader() calls one try method. Each try method tears down every reader,
 * marks its type as tried and builds a controller; two of them also post a 100 ms check that
 * either requests the KSN or calls deviceTimeout(). deviceTimeout() and deviceNotSupported() pick
 * the next type from the override and the last attempted type until hasUntriedReaders() turns
 * false. Reader callbacks and swipe or EMV results go to the device handler, and a headset-plug
 * receiver calls connect() on insertion and destroys readers on removal.
 */
package com.ralnenor;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import com.ralnenor.interfaces.CardFlightAutoConfigHandler;
import com.ralnenor.interfaces.CardFlightDeviceHandler;
import com.ralnenor.models.BroadReaderType;
import com.ralnenor.models.CFEMVMessage;
import com.ralnenor.models.Card;
import com.ralnenor.models.CardFlightError;
import com.ralnenor.models.ReaderType;
import com.ralnenor.util.Logging;

import java.util.HashMap;
import java.util.Map;

/**
 * Every try method destroys all readers before building its own, so at most one of the three
 * reader fields is non-null once a try method returns.
 */
public class ReaderController2 {
    public static String notAvailable = "N/A";

    private Context context;
    /**
     * stopReader() sets this to null, so the calls on it are guarded by null checks.
     */
    private CardFlightDeviceHandler deviceHandler;

    /**
     * Handed to WalkerEventListener when the walker is tried, so replacing it later does not reach
     * a walker that already exists.
     */
    private CardFlightAutoConfigHandler autoConfigHandler;


    /**
     * Null until setAudioToMax() runs from the constructor; connect() and hasUntriedReaders()
     * dereference it.
     */
    private AudioManager audioManager;
    protected BroadcastReceiver headsetReceiver;
    /**
     * Told the reader type each time it changes, and told the connected state in
     * finishReaderSetup().
     */
    private ReaderConnectionManager readerStateListener;
    /**
     * fetch() is called after setup, after each unsupported device and when auto-config finishes
     * or fails.
     */
    private ConfigProfileFetcher readerHelper;

    //The current type attempted
    private ReaderType attemptedReaderType = ReaderType.UNKNOWN;

    // The current reader type
    private ReaderType readerType = ReaderType.UNKNOWN;

    // The reader type that the client has specifically requested we use
    private ReaderType readerTypeOverride = ReaderType.UNKNOWN;

    // Whether or not we should try auto-config if we don't have a profile for a reader
    private boolean runAutoConfig = false;

    // Keep track of failed attempts to connect a reader
    public int failedAttempts = 0;

    /**
     * readyToSwipe() clears this so the rambler swipe restart happens once; this class never sets
     * it back to true.
     */
    public boolean swipeAllowed = true;

    // True while the reader is trying to connect
    public volatile boolean connecting = false;

    // Map keeps track of all of the reader types we've tried so that we don't get stuck in an
    // infinite loop
    private Map<ReaderType, Boolean> triedReaders = new HashMap<ReaderType, Boolean>();

    // The readers that are being tried
    private ShuttleReaderController shuttleReader;
    /**
     * At most one of these controllers is live, matching readerType once a connection succeeds.
     */
    private CardReaderController ramblerReader;
    private ReaderController walkerReader;
    /**
     * Kept so setDeviceHandler() can pass a new handler to the walker's callback object.
     */
    private WalkerEventListener walkerCallbacks;

    // Auxiliary setting passed on to the active reader
    private boolean auxEnabled = true;

    // Construct and init the audio manager for audio handling issues
    public ReaderController2(Context context, CardFlightDeviceHandler deviceHandler, ReaderConnectionManager readerStateListener, ReaderType readerType) {
        super();

        this.context = context;
        this.deviceHandler = deviceHandler;
        this.readerStateListener = readerStateListener;

        // create a fetcher for reader configuration profiles
        this.readerHelper = new ConfigProfileFetcher(this.context);

        // Create map
        for (ReaderType type : ReaderType.values()) {
            // Only AUDIOJACK types get keys. The try methods check keySet().contains first, so a
            // type missing from the map counts as untried until it is put.
            if (type.getBroadReaderType() == BroadReaderType.AUDIOJACK) triedReaders.put(type, false);
        }
        // Have we marked a specific dongle?

        this.readerTypeOverride = readerType;
        // readerType must be non-null here, since toString() is called on it.
        Logging.debug("mReaderTypeOverride set to " + readerTypeOverride.toString());

        // Runs last because registering the headset receiver can call connect(), which needs the
        // handler, listener and map set above.
        commonInit(this.context);

    }


    /**
     * Method to register all listeners for headset and audio
     */
    private void commonInit(Context context) {
        Logging.debug("commonInit");

        // Store an application context to avoid leaks
        this.context = context.getApplicationContext();

        // The receiver must exist before registerListeners() registers it.
        headsetReceiver = createHeadsetReceiver();
        // Also sets audioManager through setAudioToMax().
        registerListeners();
    }

    // Update the device handler and pass it on to the walker callbacks if they exist
    public void setDeviceHandler(CardFlightDeviceHandler deviceCallback) {
        // Readers created later pick up the new handler when they are built; the walker callbacks
        // are updated here because they keep their own copy.
        this.deviceHandler = deviceCallback;
        if (walkerCallbacks != null)
            walkerCallbacks.setDeviceHandler(deviceHandler);
    }


    /**
     * Only walker callbacks created after this call receive the new handler.
     */
    public void setAutoConfigHandler(CardFlightAutoConfigHandler autoConfigCallback) {
        this.autoConfigHandler = autoConfigCallback;
    }

    /**
     * Returns whether the controller for the current readerType exists. With onFail true, a
     * missing controller calls readerDisconnected(). For UNKNOWN, onFail is forced false, so
     * having no chosen reader gives false without a disconnect notice: isReaderInitialized(true)
     * with readerType A100_READER and ramblerReader null returns false and notifies the handler.
     */
    public boolean isReaderInitialized(boolean onFail) {
        boolean initialized;

        Logging.debug("isReaderInitialized");
        switch (readerType) {
            case UNKNOWN:
                initialized = false;
                onFail = false;
                break;
            case SHUTTLE_READER:
                initialized = shuttleReader != null;
                break;
            case A100_READER:
                initialized = ramblerReader != null;
                break;
            case A200_READER:
                initialized = walkerReader != null;
                break;
            default:
                initialized = false;
                break;
        }
        if (!initialized && onFail) readerDisconnected();
        return initialized;
    }


    /**
     * Synchronized so two callers, for example the headset receiver and a client, cannot both pass
     * the connecting check and start two probe cycles.
     */
    public synchronized void connect() {
        Logging.debug("connect");

        // Check to see if a wired headset is plugged in or bluetooth is enabled
        if (!audioManager.isWiredHeadsetOn() && !BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            // Neither a wired headset nor an enabled Bluetooth adapter was found, so the handler
            // is told the reader is disconnected.
            Logging.debug("connect: Cannot connect - No reader attached.");
            readerDisconnected();
            return;
        }

        // Check to see if we are already connecting...
        if (connecting) {
            // A probe cycle is running, and its own timeouts will continue it.
            Logging.debug("connect: Cannot connect - Reader is already connecting...");
            return;
        }
        Logging.debug("connect: no reader connecting");
        // Each connect starts a full cycle: no failures counted and every audio-jack type marked
        // untried.
        failedAttempts = 0;
        for (Map.Entry<ReaderType, Boolean> entry : triedReaders.entrySet()) entry.setValue(false);

        // cleanup from previous connections
        destroyAllReaders();

        // Mark that we are now connecting
        connecting = true;
        // runAutoConfig is false at the start and readerDisconnected() resets it to false.
        startReader(readerTypeOverride, runAutoConfig);
    }

    /**
     * UNKNOWN and A200_READER both reach the default branch and start with the walker.
     */
    private void startReader(ReaderType readerType, boolean autoconfigFlag) {
        Logging.debug("reader type=" + readerType.toString() + " runAutoConfig=" + autoconfigFlag);

        switch (readerType) {
            case SHUTTLE_READER:
                tryShuttle(autoconfigFlag);
                break;
            case A100_READER:
                tryRambler(autoconfigFlag);
                break;
            default:
                tryWalker(autoconfigFlag);
                break;
        }
    }


    /********************************************************
     * ACTIONS FUNCTIONS
     ********************************************************/

    public void beginSwipe() {
        // isReaderInitialized(true) reports a disconnect if the chosen type has no controller, and
        // the switch then only runs with a live controller.
        Logging.log("beginSwipe");
        if (isReaderInitialized(true)) {
            switch (readerType) {
                case UNKNOWN:
                    Logging.log("No reader has been set");
                    readerDisconnected();
                    break;
                case SHUTTLE_READER:
                    Logging.log("Shuttle is being used");
                    shuttleReader.retryConnect();
                    break;
                case A100_READER:
                    Logging.log("Rambler is being used");
                    // The rambler is stopped before the readiness check, so a swipe restart does
                    // not overlap a running read.
                    ramblerReader.stopReaderIfActive();
                    ramblerReader.checkReaderReady();
                    break;
                case A200_READER:
                    Logging.log("Walker is being used");
                    walkerReader.startCardRead();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Like beginSwipe, a set type without its controller produces a disconnect notice instead of a
     * stop.
     */
    public void stopSwipe() {
        Logging.debug("stopSwipe");

        if (isReaderInitialized(true)) {
            switch (readerType) {
                case SHUTTLE_READER:
                    shuttleReader.stopSwipe();
                    break;
                case A100_READER:
                    ramblerReader.stopReaderIfActive();
                    break;
                case A200_READER:
                    walkerReader.stopSwipe();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Unregistering first keeps a headset event from calling connect() during teardown. Both
     * handlers are cleared afterward, so later events on this instance reach no callback.
     */
    public void stopReader() {
        Logging.debug("stopReader");

        unregisterReceivers();
        destroyAllReaders();
        if (this.deviceHandler != null)
            this.deviceHandler.readerIsDisconnected();
        this.deviceHandler = null;
        this.autoConfigHandler = null;
    }

    /**
     * Resets readerType and attemptedReaderType to UNKNOWN and clears connecting. The try methods
     * call this first, so attemptedReaderType is UNKNOWN when a try method returns early because
     * its type was already tried.
     */
    private void destroyAllReaders() {
        Logging.debug("destroying all readers");

        if (shuttleReader != null) {
            shuttleReader.disconnect();
            shuttleReader = null;
        }

        if (ramblerReader != null) {
            ramblerReader.releaseReader();
            ramblerReader = null;
        }

        if (walkerReader != null) {
            walkerReader.destroyReader();
            walkerReader = null;
        }
        readerType = ReaderType.UNKNOWN;
        readerStateListener.setReaderType(readerType);
        attemptedReaderType = ReaderType.UNKNOWN;
        connecting = false;
    }

    /********************************************************
     * HELPER FUNCTIONS
     ********************************************************/
    // Called when a device timeout has occurred and we should try the next reader.
    public void deviceTimeout() {
        // Picks the next reader from readerTypeOverride and attemptedReaderType. Example without
        // auto-config and override UNKNOWN: connect tries the walker; its timeout (attempted A200)
        // tries the rambler; the next (A100) tries the shuttle; the next (SHUTTLE) tries the
        // walker again, which is already tried, so deviceNotSupported() is raised.
        Logging.log("deviceTimeout");
        // Reports DEVICE_TIMEOUT and ends the cycle when the headset is gone or the failure count
        // is used up.
        if (!hasUntriedReaders()) {
            CardFlightError error = CardFlightError.DEVICE_TIMEOUT;
            Logging.log(error.getMessage());
            if (deviceHandler != null)
                deviceHandler.readerCardResponse(null, error);
            connecting = false;
            return;
        }


        // When a type is already set, no other reader is tried; the only action is the repeated
        // timeout report.
        if (isReaderSet()) {

            if (!hasUntriedReaders()) {
                CardFlightError error = CardFlightError.DEVICE_TIMEOUT;
                Logging.log(error.getMessage());
                if (deviceHandler != null)
                    deviceHandler.readerCardResponse(null, error);
                connecting = false;
                return;
            }
        }

        else if (runAutoConfig) {

            // Auto-config order for these overrides: after SHUTTLE the walker, after A100 the
            // shuttle, after A200 the rambler. UNKNOWN means the last try found its type already
            // tried, so it is reported as unsupported.
            switch (this.readerTypeOverride) {
                case UNKNOWN:
                case SHUTTLE_READER:
                case A200_READER:
                    switch (this.attemptedReaderType) {
                        case UNKNOWN:
                            deviceNotSupported();
                            break;
                        case SHUTTLE_READER:
                            tryWalker(true);
                            break;
                        case A100_READER:
                            tryShuttle(true);
                            break;
                        case A200_READER:
                            tryRambler(true);
                            break;
                    }
                    break;
                // With the A100 override the order starts from the rambler: after SHUTTLE the
                // rambler, after A100 the walker, after A200 the shuttle.
                case A100_READER:
                    switch (this.attemptedReaderType) {
                        case UNKNOWN:
                            deviceNotSupported();
                            break;
                        case SHUTTLE_READER:
                            tryRambler(true);
                            break;
                        case A100_READER:
                            tryWalker(true);
                            break;
                        case A200_READER:
                            tryShuttle(true);
                            break;
                    }
                    break;
            }
        }

        else {

            // Without auto-config, attempted UNKNOWN restarts from the override's own reader after
            // one more timeout check. Otherwise the same rotation as auto-config is used.
            switch (this.readerTypeOverride) {
                case UNKNOWN:
                case A200_READER:
                    switch (this.attemptedReaderType) {
                        case UNKNOWN:
                            if (!hasUntriedReaders()) {
                                CardFlightError error = CardFlightError.DEVICE_TIMEOUT;
                                Logging.log(error.getMessage());
                                if (deviceHandler != null)
                                    deviceHandler.readerCardResponse(null, error);
                                connecting = false;
                                break;
                            }
                            tryWalker(false);
                            break;
                        case SHUTTLE_READER:
                            tryWalker(false);
                            break;
                        case A100_READER:
                            tryShuttle(false);
                            break;
                        case A200_READER:
                            tryRambler(false);
                            break;
                    }
                    break;
                // The shuttle override restarts with the shuttle; the later steps match the
                // walker-first order.
                case SHUTTLE_READER:
                    switch (this.attemptedReaderType) {
                        case UNKNOWN:
                            if (!hasUntriedReaders()) {
                                CardFlightError error = CardFlightError.DEVICE_TIMEOUT;
                                Logging.log(error.getMessage());
                                deviceHandler.readerCardResponse(null, error);
                                connecting = false;
                                break;
                            }
                            tryShuttle(false);
                            break;
                        case SHUTTLE_READER:
                            tryWalker(false);
                            break;
                        case A100_READER:
                            tryShuttle(false);
                            break;
                        case A200_READER:
                            tryRambler(false);
                            break;
                    }
                    break;
                // The A100 override restarts with the rambler, and then walker and shuttle follow
                // in the same rotation as the auto-config branch.
                case A100_READER:
                    switch (this.attemptedReaderType) {
                        case UNKNOWN:
                            if (!hasUntriedReaders()) {
                                CardFlightError error = CardFlightError.DEVICE_TIMEOUT;
                                Logging.log(error.getMessage());
                                if (deviceHandler != null)
                                    deviceHandler.readerCardResponse(null, error);
                                connecting = false;
                                break;
                            }
                            tryRambler(false);
                            break;
                        case SHUTTLE_READER:
                            tryRambler(false);
                            break;
                        case A100_READER:
                            tryWalker(false);
                            break;
                        case A200_READER:
                            tryShuttle(false);
                            break;
                    }
                    break;
            }
        }
    }


    /**
     * Needs a wired headset, unlike connect(), which also accepts Bluetooth. failedAttempts grows
     * only in deviceNotSupported(), so with N ReaderType constants the Nth unsupported report ends
     * the cycle.
     */
    public boolean hasUntriedReaders() {
        return (audioManager.isWiredHeadsetOn() && failedAttempts != ReaderType.values().length);
    }

    public boolean isReaderSet() {
        return (readerType != ReaderType.UNKNOWN);
    }


    /**
     * Destroys any reader first, so a walker that was already tried leaves nothing running and no
     * attempted type.
     */
    private void tryWalker(boolean autoconfig) {
        Logging.log("trying walker");
        destroyAllReaders();
        // check to see if we've already tried this before
        if (triedReaders.keySet().contains(ReaderType.A200_READER) && triedReaders.get(ReaderType.A200_READER)) {
            deviceNotSupported();
            return;
        }
        // mark that we've tried this reader type before
        triedReaders.put(ReaderType.A200_READER, true);
        // give us a reference to check against incase we timeout
        attemptedReaderType = ReaderType.A200_READER;

        // connect to the walker reader

        walkerCallbacks = new WalkerEventListener(this, this.deviceHandler, this.autoConfigHandler);
        // autoconfig is passed to the controller, so the same flag governs how the walker
        // connects.
        walkerReader = new ReaderController(context, autoconfig, walkerCallbacks);
        walkerReader.initializeReader();

        // queue up the check
        Handler handler = new Handler(Looper.getMainLooper());
        // Posted to the main looper 100 ms after initialization; a controller not connected by
        // then counts as a timeout.
        handler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        // walkerReader may have been destroyed by another try or by headset
                        // removal during the delay, hence the null check.
                        if (walkerReader != null && walkerReader.isReaderConnected()) {
                            Logging.debug("tryWalkerReader: checking walker...");
                            walkerReader.requestKsn();
                        } else {
                            Logging.debug("tryWalkerReader: walker not connected...");
                            deviceTimeout();
                        }
                    }
                },
                100);
    }

    /**
     * Follows the same steps as tryWalker: teardown, tried check, marking and a 100 ms main-looper
     * check.
     */
    private void tryRambler(boolean autoconfig) {
        Logging.log("trying rambler");
        destroyAllReaders();
        // check to see if we've already tried this before
        if (triedReaders.keySet().contains(ReaderType.A100_READER) && triedReaders.get(ReaderType.A100_READER)) {
            deviceNotSupported();
            return;
        }
        // mark that we've tried this reader type before
        triedReaders.put(ReaderType.A100_READER, true);
        // give us a reference to check against incase we timeout
        attemptedReaderType = ReaderType.A100_READER;

        // Receives this controller, so the rambler can report back through its public methods.
        ramblerReader = new CardReaderController(context, this, autoconfig);
        ramblerReader.initReader();

        // queue up the check
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        // A rambler destroyed during the delay is treated like one that did not
                        // connect.
                        if (ramblerReader != null && ramblerReader.isReaderConnected()) {
                            Logging.debug("tryRamblerReader: checking rambler...");
                            ramblerReader.requestKsn();
                        } else {
                            Logging.debug("tryRamblerReader: rambler not connected...");
                            deviceTimeout();
                        }
                    }
                },
                100);//100ms delay before checking the reader
    }

    /**
     * Unlike the other two, no delayed connection check is posted. Moving on after a failure
     * depends on other calls reaching deviceTimeout() or deviceNotSupported().
     */
    private void tryShuttle(boolean autoconfig) {
        Logging.log("trying shuttle");
        destroyAllReaders();
        // check to see if we've already tried this before
        if (triedReaders.keySet().contains(ReaderType.SHUTTLE_READER) && triedReaders.get(ReaderType.SHUTTLE_READER)) {
            deviceNotSupported();
            return;
        }
        // mark that we've tried this reader type before
        triedReaders.put(ReaderType.SHUTTLE_READER, true);
        // give us a reference to check against incase we timeout
        attemptedReaderType = ReaderType.SHUTTLE_READER;
        // open up the shuttle reader
        shuttleReader = new ShuttleReaderController(context, this, autoconfig);
        shuttleReader.connectReader();
    }

    /**
     * This method runs after the card reader has been initialized
     */
    private void setReader2(ReaderType readerType) {
        // Called only while readerType is UNKNOWN. readerConnected2 applies the aux setting again
        // after this returns, once readerType is set.
        Logging.debug("setReader(" + readerType.toString() + ")");

        //Force the auxEnabled on the selected reader
        setAuxEnabled(auxEnabled);

        switch (readerType) {
            case SHUTTLE_READER:
            case A100_READER:
            case A200_READER:
                // Storing the type first makes isReaderSet() true, so later timeouts no longer
                // rotate readers.
                this.readerType = readerType;
                readerStateListener.setReaderType(this.readerType);
                finishReaderSetup();
                break;
            default:
                // Any other type tears down every reader and clears both type fields.
                Logging.debug("setReader: no reader set...");
                destroyAllReaders();
                this.readerType = ReaderType.UNKNOWN;
                readerStateListener.setReaderType(this.readerType);
                attemptedReaderType = ReaderType.UNKNOWN;
                break;
        }
    }

    /**
     * The value is stored even without a reader, so readers connected later receive it through
     * readerConnected2.
     */
    public void setAuxEnabled(boolean enabled) {
        auxEnabled = enabled;
        if (isReaderInitialized(true)) {
            switch (readerType) {
                case SHUTTLE_READER:
                    // Each controller receives the flag through its own swipe-timeout method.
                    shuttleReader.overrideSwipeTimeout(enabled);
                    break;
                case A100_READER:
                    ramblerReader.setSwipeTimeoutEnabled(enabled);
                    break;
                case A200_READER:
                    walkerReader.setSwipeTimeoutOverride(enabled);
                    break;
            }
        }
    }

    /********************************************************
     * LISTENING FUNCTIONS
     ********************************************************/
    /**
     * Method to register all listeners for headset and audio
     */
    private void registerListeners() {
        Logging.debug("registerListeners");

        // register auxiliary listener
        context.registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        // Set audio to max volume
        setAudioToMax();
    }

    /**
     * Helper method to set audio to the maximum value
     */
    private void setAudioToMax() {
        // get the current audio manager for the system
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        Logging.debug("SetAudioToMax: mode = " + audioManager.getMode() + ", mute = " + audioManager.isMicrophoneMute() + ", music active = " + audioManager.isMusicActive());

        // Raises the music stream to its maximum. Flags 0 means no volume UI or sound is shown.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
    }

    /**
     * Method to unregister receivers
     */
    private void unregisterReceivers() {
        // IllegalArgumentException is thrown when the receiver is not registered, for example when
        // stopReader() runs twice.
        try {
            context.unregisterReceiver(headsetReceiver);
            Logging.debug("unregisterReceivers");

        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        } catch (IllegalArgumentException iae) {
            // being ignored on purpose
        }
    }

    /**
     * Method to setup the headset broadcast listener
     */
    private BroadcastReceiver createHeadsetReceiver() {
        // ACTION_HEADSET_PLUG carries state 1 for plugged and 0 for unplugged; a missing extra
        // defaults to 0 and is handled as an unplug.
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int headsetInserted = intent.getIntExtra("state", 0);

                if (headsetInserted == 1) {
                    Logging.log("getBroadcastReceiver: onAuxiliaryConnected");
                    setAudioToMax();
                    // The handler hears "connecting" even if a connection cycle is already
                    // running.
                    notifyReaderConnecting();

                    if (!connecting) {
                        // Reached only when no cycle is in progress; connect() also rechecks this
                        // inside its lock.
                        connect();
                    }
                } else {
                    Logging.log("getBroadcastReceiver: onAuxiliaryDisconnected");
                    // Teardown and the disconnect notice happen only if a reader controller
                    // exists.
                    if (ramblerReader != null || shuttleReader != null || walkerReader != null) {
                        readerDisconnected();
                        destroyAllReaders();
                    }

                }
            }
        };
    }

    /**
     * option is passed to the walker; any other reader type gets EMV_READER_NOT_CONNECTED.
     */
    public void sendEmvOption(int option) {
        if (readerType == ReaderType.A200_READER)
            walkerReader.selectApplication(option);
        else if (deviceHandler != null)
            deviceHandler.emvErrorResponse(CardFlightError.EMV_READER_NOT_CONNECTED);
    }

    /********************************************************
     * READER ACTION FUNCTIONS
     ********************************************************/
    public void notifyReaderConnecting() {
        if (deviceHandler != null)
            deviceHandler.readerIsConnecting();
    }


    /**
     * Ends the connecting state and reports the reader as connected, along with the current device
     * handler.
     */
    private void finishReaderSetup() {
        readerHelper.fetch();
        connecting = false;
        readerStateListener.setReaderState(true, null, deviceHandler);
    }

    /**
     * Only the first reported type is kept; later reports while a type is set only refresh the
     * attached notice and the aux setting.
     */
    public void readerConnected2(ReaderType readerType) {
        Logging.log("readerConnected(" + readerType.toString() + ")");
        if (deviceHandler != null)
            deviceHandler.readerIsAttached();
        connecting = false;

        // Set the current reader type
        if (this.readerType == ReaderType.UNKNOWN) {
            setReader2(readerType);
        }
        setAuxEnabled(auxEnabled);
    }


    /**
     * Only notifies and resets flags; the reader controllers stay alive until destroyAllReaders()
     * runs.
     */
    public void readerDisconnected() {
        Logging.log("readerDisconnected");
        if (deviceHandler != null)
            deviceHandler.readerIsDisconnected();
        connecting = false;
        runAutoConfig = false;
    }


    /**
     * Applies only when a rambler exists, and only once, because swipeAllowed is cleared before
     * the swipe restarts.
     */
    public void readyToSwipe() {
        Logging.log("readyToSwipe");
        // if we are using the rambler, stop then start the swipe process
        if (ramblerReader != null && swipeAllowed) {
            swipeAllowed = false;
            stopSwipe();
            beginSwipe();
        }
    }


    /**
     * card goes to the handler with a null error; the failure callbacks below send a null card
     * with an error.
     */
    public void swipeCompleted(Card card) {
        Logging.log("swipeCompleted");
        if (deviceHandler != null)
            deviceHandler.readerCardResponse(card, null);
    }

    public void swipeFailed() {
        Logging.log("swipeFailed");
        CardFlightError error = CardFlightError.SWIPE_ERROR;
        Logging.debug(error.getMessage());

        if (deviceHandler != null)
            deviceHandler.readerCardResponse(null, error);
    }

    public void swipeTimeout() {
        Logging.log("swipeTimeout");
        CardFlightError error = CardFlightError.SWIPE_TIMEOUT;
        Logging.debug(error.getMessage());

        if (deviceHandler != null)
            deviceHandler.readerCardResponse(null, error);
    }


    /**
     * Posted to the main looper, so it runs after the current call, such as a try method that
     * found its type tried, has returned.
     */
    public void deviceNotSupported() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        // The only place failedAttempts grows, which bounds the retry cycle in
                        // hasUntriedReaders().
                        failedAttempts++;
                        CardFlightError error = CardFlightError.DEVICE_NOT_SUPPORTED;
                        Logging.debug(error.getMessage());

                        // re-fetch configs
                        readerHelper.fetch();
                        connecting = false;
                        // While the headset is in and failures remain, deviceTimeout() picks the
                        // next reader; otherwise the handler gets a not-connected result with
                        // DEVICE_NOT_SUPPORTED.
                        if (hasUntriedReaders()) {
                            deviceTimeout();
                            return;
                        }

                        else if (deviceHandler != null) {
                            deviceHandler.readerIsConnected(false, error);
                        }
                    }
                }
        );
    }


    /**
     * progress is passed through unchanged to the auto-config handler.
     */
    public void autoConfigUpdate2(int progress) {
        Logging.debug("autoConfigUpdate(" + progress + ")");
        if (autoConfigHandler != null)
            this.autoConfigHandler.autoConfigProgressUpdate(progress);
    }

    public void autoConfigFinished() {
        Logging.debug("autoConfigFinished");
        if (autoConfigHandler != null)
            this.autoConfigHandler.autoConfigFinished();
        // re-fetch configs
        readerHelper.fetch();
    }

    /**
     * Ignored once a reader type is set. Otherwise it reports failure only when nothing is being
     * attempted and no tries remain, and in every other case it restarts the last attempted type
     * with auto-config. For example, attempted A100_READER calls tryRambler(true), which finds the
     * rambler tried and reports it unsupported.
     */
    public void autoConfigFailed() {
        Logging.debug("autoConfigFailed");
        if (!isReaderSet()) {
            if (attemptedReaderType == ReaderType.UNKNOWN && !hasUntriedReaders()) {
                if (autoConfigHandler != null)
                    this.autoConfigHandler.autoConfigFailed();
                // still re-fetch configs
                readerHelper.fetch();
            } else {
                // With attemptedReaderType UNKNOWN and tries left, startReader sends this to the
                // walker through its default branch.
                startReader(attemptedReaderType, true);
            }
        }
    }

    public boolean hasAutoConfigHandler() {
        return autoConfigHandler != null;
    }

    /**
     * cents is the amount in cents; the options map is passed to the walker unchanged.
     */
    public void beginEmvTransaction(int cents, HashMap options) {
        Logging.log("beginEMVTransaction(" + cents + ")");
        if (readerType == ReaderType.A200_READER && walkerReader != null)
            walkerReader.startEmvSwipe(cents, options);
        else if (deviceHandler != null)
            deviceHandler.emvErrorResponse(CardFlightError.EMV_READER_NOT_CONNECTED);
    }

    /**
     * PROCESSING is sent before the reader check, so a non-walker setup sees PROCESSING and then
     * EMV_READER_NOT_CONNECTED.
     */
    public void emvProcessTransaction2(boolean skip) {
        Logging.log("emvProcessTransaction(" + skip + ")");

        if (deviceHandler !=null)
            deviceHandler.emvMessage(CFEMVMessage.PROCESSING);

        if (readerType == ReaderType.A200_READER) {
            walkerReader.confirmPending(skip);
        }
        else if (deviceHandler != null)
            deviceHandler.emvErrorResponse(CardFlightError.EMV_READER_NOT_CONNECTED);
    }
}
