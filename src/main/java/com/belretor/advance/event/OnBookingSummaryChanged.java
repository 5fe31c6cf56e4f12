/*
 * Event wrapping a Booking in a public, non-final field, so any receiver can replace it.
 */
package com.belretor.advance.event;

import com.belretor.advance.base.Event;
import com.belretor.advance.business_model.booking.Booking;

public class OnBookingSummaryChanged extends Event {

    public Booking booking;

    public OnBookingSummaryChanged(Booking booking) {
        this.booking = booking;
    }

}
