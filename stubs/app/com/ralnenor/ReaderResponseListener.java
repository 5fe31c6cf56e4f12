/*
 * Stand-in for the Bluetooth chip reader driver (B500/B550 "MPI" family): reader replies and
 * firmware update completion. Nothing in the app creates a Bluetooth reader.
 */
package com.ralnenor;

public interface ReaderResponseListener {
    void handleSolicitedResponse(CardRecord record);

    void handleResponseMessage(CardRecord record);

    void onUpdateCompleted(boolean success);
}
