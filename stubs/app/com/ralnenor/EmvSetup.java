/*
 * Stand-in for the Bluetooth chip reader driver (B500/B550 "MPI" family) that sends commands to
 * the reader. No Bluetooth reader exists here and nothing in the app creates one, so every command
 * is dropped: the reader never answers.
 */
package com.ralnenor;

import java.io.UnsupportedEncodingException;

public class EmvSetup {
    public static void startTapRead(ReaderEventListener reader, TlvNode commandData) {
    }

    public static void startContactless(ReaderEventListener reader, TlvNode commandData) {
    }

    public static void startIcc(ReaderEventListener reader, TlvNode commandData) {
    }

    public static void sendOnlineResponse(ReaderEventListener reader, TlvNode response) {
    }

    public static void getBatteryStatus(ReaderEventListener reader, boolean charging) {
    }

    public static void getSystemClock(ReaderEventListener reader) {
    }

    public static void setSystemClock(ReaderEventListener reader, TlvNode clock) {
    }

    public static void deleteLogs(ReaderEventListener reader, LogCommand command) {
    }

    public static void requestLogs(ReaderEventListener reader, long totalSize, long offset, long length) {
    }

    public static void sendSystemCommand(ReaderEventListener reader, SystemCommand command) {
    }

    public static void getConfig(ReaderEventListener reader) {
    }

    public static void getCardStatus(ReaderEventListener reader, boolean allCards, boolean icc, boolean magStripe,
                                     boolean contactless, boolean keyboard) {
    }

    public static void sendImage(ReaderEventListener reader, int slot, String path) throws UnsupportedEncodingException {
    }

    public static void abortTransaction(ReaderEventListener reader) {
    }

    public static void clearScreen(ReaderEventListener reader, String text, boolean beep, boolean backlight,
                                   boolean clear) {
    }

    public static void startUpdate(ReaderResponseListener listener, String osFolder, String mpiFolder,
                                   String configFolder) {
        listener.onUpdateCompleted(false);
    }
}
