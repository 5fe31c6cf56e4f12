/*
 * Event identifying a booking only by its primitive long id, which can never be null.
 */
package com.belretor.advance.event;

import com.belretor.advance.base.Event;

public class OnBookingChangedEvent extends Event {

    public final long bookingId;

    public OnBookingChangedEvent(long bookingId) {
        this.bookingId = bookingId;
    }
}
