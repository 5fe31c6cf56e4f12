package com.ralnenor.interfaces;

/**
 * Follows the audio calibration that runs when a reader is not recognised at once.
 */
public interface CardFlightAutoConfigHandler {
    void autoConfigProgressUpdate(int progressPercentage);

    void autoConfigFinished();

    void autoConfigFailed();
}
