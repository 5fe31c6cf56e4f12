/*
 * Event carrying one BookingItem in a final field, so the reference cannot be reassigned after
 * construction.
 */
package com.belretor.advance.event;

import com.belretor.advance.base.Event;
import com.belretor.advance.business_model.booking_item.BookingItem;

public class CreateBookingItemEvent extends Event {

    public final BookingItem bookingItem;

    public CreateBookingItemEvent(BookingItem bookingItem) {
        this.bookingItem = bookingItem;
    }
}
