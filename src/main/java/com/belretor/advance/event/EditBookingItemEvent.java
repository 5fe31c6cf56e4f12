/*
 * Event holding a single BookingItem; the final public field fixes the reference once the
 * constructor returns.
 */
package com.belretor.advance.event;

import com.belretor.advance.base.Event;
import com.belretor.advance.business_model.booking_item.BookingItem;

public class EditBookingItemEvent extends Event {

    public final BookingItem bookingItem;

    public EditBookingItemEvent(BookingItem bookingItem) {
        this.bookingItem = bookingItem;
    }
}
