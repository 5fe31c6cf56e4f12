package com.ralnenor;

/**
 * Chip card state.
 */
public enum ChipCardState {
    /**
     * UNKNOWN is declared first, so its ordinal is 0.
     */
    UNKNOWN,
    INSERTED,
    WAITING_FOR_REMOVAL,
    REMOVED,
    TAPPED
}
