package com.ralnenor;

/**
 * How the card of the current transaction was presented.
 */
public enum CardMethod {
    NONE,
    DIPPED,
    SWIPED,
    TAPPED
}
