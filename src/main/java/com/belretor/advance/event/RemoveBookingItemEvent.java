/*
 * Event carrying the BookingItem to act on, held in a final field set by the constructor.
 */
package com.belretor.advance.event;

import com.belretor.advance.base.Event;
import com.belretor.advance.business_model.booking_item.BookingItem;

public class RemoveBookingItemEvent extends Event {

    public final BookingItem bookingItem;

    public RemoveBookingItemEvent(BookingItem bookingItem) {
        this.bookingItem = bookingItem;
    }
}
