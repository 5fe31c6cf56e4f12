/*
 * Lazily created singleton that owns the one ReaderManager for the process.
 */
package com.ralnenor;

/**
 * Process-wide holder of the Bluetooth reader manager.
 */
public class CardFlightCore {
    private static CardFlightCore instance;

    /**
     * Created together with the holder, so every caller of getReaderManager shares the same
     * manager.
     */
    private final ReaderManager readerManager = new ReaderManager();

    /**
     * The method is synchronized so that two threads making the first call cannot each create an
     * instance.
     */
    public static synchronized CardFlightCore getInstance() {
        if (instance == null) {
            instance = new CardFlightCore();
        }
        return instance;
    }

    public ReaderManager getReaderManager() {
        return readerManager;
    }
}
