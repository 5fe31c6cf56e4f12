/*
 * Stand-in for the Bluetooth chip reader driver (B500/B550 "MPI" family): its connection events.
 * Nothing in the app creates a Bluetooth reader, so no driver ever calls these.
 */
package com.ralnenor;

public interface ReaderEventListener {
    void onConnected();

    void onDisconnected();

    void onConnectionState(boolean isConnected);
}
