/*
 * States of an EMV transaction; EmvTransaction resolves the PENDING_* values into final states and
 * maps states to messages.
 */
package com.ralnenor;

/**
 * EMV Transaction state.
 */
public enum EmvState {
    UNKNOWN,
    NEW,
    WAITING_FOR_DIP,
    WAITING_FOR_SWIPE,
    WAITING_FOR_TAP,
    WAITING_FOR_CONFIRMATION,
    PENDING,
    APPROVED,
    DECLINED,
    FALLBACK,
    CANCELLED,
    ERRORED_OUT,
    ERROR,
    NO_PROCESS,
    PENDING_APPROVAL,
    PENDING_DENIAL,
    PENDING_ERROR,
}
