/*
 * Single entry point for the card reader: a lazily created shared instance forwards swipe, EMV and
 * lifecycle calls to whichever controller is active. Controllers are held in static fields, so
 * every Reader instance shares them. The ReaderController2 in mCurrentReader is always tried
 * first, and the ReaderManager in mFallbackReader is used only when that is null. In this class a
 * controller is created only by setDeviceHandler or setAutoConfigHandler, and only after the
 * RECORD_AUDIO check passes; until then the swipe and EMV calls do nothing. The class also acts as
 * the ReaderConnectionManager, so controllers report the detected reader type and connection
 * results back to it.
 */
package com.ralnenor.models;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.ralnenor.ReaderConnectionManager;
import com.ralnenor.ReaderController2;
import com.ralnenor.ReaderManager;
import com.ralnenor.interfaces.CardFlightAutoConfigHandler;
import com.ralnenor.interfaces.CardFlightDeviceHandler;
import com.ralnenor.util.Logging;

import java.util.HashMap;

public class Reader implements ReaderConnectionManager {


    /**
     * volatile is needed for the double-checked locking in getDefault, so another thread cannot
     * see a partly built instance.
     */
    private static  volatile Reader defaultInstance;
    private CardFlightDeviceHandler mDeviceHandler = null;
    private CardFlightAutoConfigHandler mAutoConfigHandler = null;
    /**
     * Static so that static methods such as tearDown and selectApplication can reach the
     * controller without an instance.
     */
    private static ReaderController2 mCurrentReader;
    private static ReaderManager mFallbackReader;
    /**
     * Static, and every constructor call overwrites it, so the most recently built Reader decides
     * the context used for permission checks and new controllers.
     */
    private static Context mContext;

    private ReaderType readerType = ReaderType.UNKNOWN;
    private ReaderType currentReaderType = ReaderType.UNKNOWN;

    public Reader(Context context) {
        mContext = context;
    }

    /**
     * The context only matters on the first call; later calls return the existing instance
     * whatever context they pass.
     */
    public static Reader getDefault(Context context) {
        if (defaultInstance == null) {
            synchronized (Reader.class) {
                if (defaultInstance == null) {
                    defaultInstance = new Reader(context);
                    Logging.debug("new reader created");
                }
            }
        }
        return defaultInstance;
    }

    public Reader setDeviceHandler(CardFlightDeviceHandler handler) {
        Logging.debug("setDeviceHandler");
        // The handler is stored before the permission check, so a denial message reaches this new
        // handler.
        mDeviceHandler = handler;

        if(!checkMicrophonePermission()) {
            return this;
        }

        if(mCurrentReader != null){
            mCurrentReader.setDeviceHandler(mDeviceHandler);
        } else if(mFallbackReader != null){
            mFallbackReader.setDeviceHandler(mDeviceHandler);
        } else {
            // The new controller starts with type UNKNOWN and gets this object for type and
            // connection callbacks.
            mCurrentReader = new ReaderController2(mContext, mDeviceHandler, this, ReaderType.UNKNOWN);
        }
        return this;
    }

    public Reader setAutoConfigHandler(CardFlightAutoConfigHandler handler) {
        mAutoConfigHandler = handler;

        if(!checkMicrophonePermission()) {
            return this;
        }

        if(mCurrentReader != null){
            mCurrentReader.setAutoConfigHandler(mAutoConfigHandler);
        } else if(mFallbackReader != null){
            mFallbackReader.setAutoConfigHandler(mAutoConfigHandler);
        } else {
            // mDeviceHandler is still null here if setDeviceHandler has not been called yet.
            mCurrentReader = new ReaderController2(mContext, mDeviceHandler, this, ReaderType.UNKNOWN);
            mCurrentReader.setAutoConfigHandler(mAutoConfigHandler);
        }
        return this;
    }

    public static void tearDown() {
        Logging.debug("tearDown");
        if(defaultInstance != null) {
            // stopReader clears the static controller, and nulling the instance makes the next
            // getDefault build a fresh one.
            defaultInstance.stopReader();
            defaultInstance = null;
        }
    }

    public static void selectApplication(int index){
        if(mCurrentReader != null){
            mCurrentReader.sendEmvOption(index);
        } else if(mFallbackReader != null){
            mFallbackReader.onCommandAck(index);
        }
    }

    /* --- Swipe Methods --- */

    public Reader swipeHasTimeout(boolean hasTimeout) {
        Logging.debug("swipeHasTimeout - " + hasTimeout);
        if(mCurrentReader != null) {
            // With no controller yet, the setting is dropped rather than remembered for later.
            mCurrentReader.setAuxEnabled(hasTimeout);
        } else if(mFallbackReader != null){
            mFallbackReader.setNotifyEnabled(hasTimeout);
        }

        return this;
    }

    public void beginSwipe() {
        Logging.log("beginSwipe");

        // Passing true lets the controller show its own message when not ready.
        if(!isReaderInitialized(true)) {
            Logging.log("beginSwipe: reader not initialized");
            return;
        }

        if(mCurrentReader != null) {
            mCurrentReader.beginSwipe();
        } else if(mFallbackReader != null){
            mFallbackReader.beginSwipe();
        }else{
            Logging.log("beginSwipe: no active reader");
        }
    }

    private boolean isReaderInitialized(boolean showMessage) {
        Logging.debug("isReaderInitialized");
        if(mCurrentReader != null)
            return mCurrentReader.isReaderInitialized(showMessage);

        if(mFallbackReader != null)
            return mFallbackReader.checkReaderInitialized(showMessage);

        Logging.debug("isReaderInitialized: no active reader");
        return false;
    }

    /* --- General Reader Methods --- */
    public int getReaderType() {
       // Returns the ordinal of the type last reported through setCurrentReaderType, which is
       // UNKNOWN (0) until a report arrives. The constants are declared in backend-number order,
       // so B200_READER gives 8, matching its backendEnumeration; reordering the enum would change
       // these numbers.
       return currentReaderType.ordinal();
    }

    public void stopReader() {
        Logging.debug("stopReader");
        if(mCurrentReader != null) {
            mCurrentReader.stopReader();
            mCurrentReader = null;
        } else if(mFallbackReader != null){
            mFallbackReader.stopReader();
            mFallbackReader = null;
        }
    }

    public void stopSwipe() {
        Logging.log("stopSwipe");
        if(mCurrentReader != null) {
            mCurrentReader.stopSwipe();
        } else if(mFallbackReader != null){
            mFallbackReader.stopSwipe();
        }
    }

    /* ------------------------------------------------------------------*/

    public void beginEMVTransaction(int amount, HashMap options) {
        Logging.log("Reader: beginEMVTransaction(" + amount + ", hashmap)");
        // Example: amount 1500 with null options sends a new map {"amount": 1500}. If options
        // already has "amount" set to 2000, that value is kept and 1500 only travels as the
        // separate argument. A map passed in is changed in place.
        options = addAmountIfMissing(amount, options);
        if(mCurrentReader != null) {
            mCurrentReader.beginEmvTransaction(amount, options);
        } else if(mFallbackReader != null){
            mFallbackReader.beginEmvTransaction(amount, options);
        }
    }

    //Add an "amount" param to the EMV options if it isn't already present
    private HashMap addAmountIfMissing(int amount, HashMap<String, Object> options){
        if (options == null){
            options = new HashMap<String, Object>();
        }
        if (!options.containsKey("amount")){
            options.put("amount", amount);
        }
        return options;
    }

    public void emvProcessTransaction(boolean terminate) {
        Logging.log("emvProcessTransaction(" + terminate + ")");
        if(mCurrentReader != null) {
            mCurrentReader.emvProcessTransaction2(terminate);
        } else if(mFallbackReader != null){
            mFallbackReader.processEmvTransaction(terminate);
        }
    }

    @Override
    public void setCurrentReaderType(ReaderType type) {
         Logging.debug("readerType=" + type.toString());
        currentReaderType = type;
    }

    @Override
    public void onConnectionResult(boolean successful, CardFlightError cardFlightError, CardFlightDeviceHandler handler) {
        // The handler comes from the controller's callback, which need not be the one stored in
        // mDeviceHandler.
        if(handler != null){
            handler.readerIsConnected(successful, cardFlightError);
        }
    }


    private boolean checkMicrophonePermission() {
       // checkCallingOrSelfPermission also accepts the permission when it is held by an IPC
       // caller, not only by this app.
       boolean needsMicPermission =  mContext.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED;

        Logging.debug("needs microphone permission: " + needsMicPermission);

        if (needsMicPermission) {
            // False is returned whether or not a handler is there to be told.
            if (mDeviceHandler != null){
                    mDeviceHandler.emvMessage(CFEMVMessage.NO_MICROPHONE_PERMISSION);
            }
            return false;
        }

        return true;
    }

}
