/*
 * Event reporting a payment outcome as one immutable boolean set at construction.
 */
package com.belretor.advance.event;

import com.belretor.advance.base.Event;

public class PaymentStatusEvent extends Event {

    public final boolean isSuccessful;

    public PaymentStatusEvent(boolean isSuccessful) {
        this.isSuccessful = isSuccessful;
    }
}
