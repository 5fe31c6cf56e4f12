/*
 * Stand-in for the Bluetooth magnetic-stripe reader driver: its events. Nothing in the app creates
 * a Bluetooth reader, so no driver ever calls these.
 */
package com.ralnenor;

public interface BluetoothReaderListener {
    void onConnected();

    void onConnecting(int code, String statusInfo);

    void onDisconnected();

    void onReceivedData(int code, byte[] data);

    void onReceiveFailed(int code);

    void onReceiveSuccess(int code);
}
