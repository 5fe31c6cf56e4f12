package com.ralnenor;

/**
 * Card events a reader reports to its listener.
 */
public enum CardEvent {
    CARD_INSERTED
}
