/*
 * Receives the reader type and connection result from a reader controller. Implementers write only
 * setCurrentReaderType and onConnectionResult, because the three default methods forward to them.
 */
package com.ralnenor;

import com.ralnenor.interfaces.CardFlightDeviceHandler;
import com.ralnenor.models.CardFlightError;
import com.ralnenor.models.ReaderType;

/**
 * Told by a reader controller which reader is in use and whether it connected.
 */
public interface ReaderConnectionManager {
    void setCurrentReaderType(ReaderType type);

    void onConnectionResult(boolean successful, CardFlightError error, CardFlightDeviceHandler handler);

    /**
     * Alias of setCurrentReaderType.
     */
    default void setReaderType(ReaderType type) {
        setCurrentReaderType(type);
    }

    /**
     * Both this method and reportConnection forward unchanged to onConnectionResult, so overriding
     * that one method covers all three names.
     */
    default void setReaderState(boolean successful, CardFlightError error, CardFlightDeviceHandler handler) {
        onConnectionResult(successful, error, handler);
    }

    default void reportConnection(boolean successful, CardFlightError error, CardFlightDeviceHandler handler) {
        onConnectionResult(successful, error, handler);
    }
}
