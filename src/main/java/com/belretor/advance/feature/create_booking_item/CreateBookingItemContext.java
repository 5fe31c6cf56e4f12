/*
 * Situations for adding or updating a booking item, split by new versus saved booking, plus an
 * availability route.
 */
package com.belretor.advance.feature.create_booking_item;

public enum CreateBookingItemContext {
    ADDING_BOOKING_ITEM_FOR_NEW_BOOKING,
    ADDING_BOOKING_ITEM_FOR_SAVED_BOOKING,
    UPDATING_BOOKING_ITEM_FOR_NEW_BOOKING,
    UPDATING_BOOKING_ITEM_FOR_NEW_BOOKING_FROM_AVAILABILITY,
    UPDATING_BOOKING_ITEM_FOR_SAVED_BOOKING
}
