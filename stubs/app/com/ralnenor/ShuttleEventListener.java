/*
 * Stand-in for the shuttle swipe reader driver: the events it reports.
 */
package com.ralnenor;

public interface ShuttleEventListener {
    void onCardData(byte flagOfCardData, byte[] cardData);

    void onAutoConfigProgress(int percent);

    void onProfileFound(ReaderSettings profile);

    void onCalibrateRequest();

    void onConnected();

    void onDisconnected();

    void onTimeout(String reason);

    void onConnect();

    void onSwipeRequested();

    void onIdle();

    boolean onStatusChanged(int code, String statusInfo);

    void onFailure(int code, String statusInfo);

    void onCommandResult(int commandId, byte[] result);
}
