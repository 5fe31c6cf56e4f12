/*
 * Stores the view given at construction and returns that same instance from provideView; a null
 * view is kept as is.
 */
package com.belretor.advance.feature.create_booking_item;

public class CreateBookingItemModule {

    private MvpCreateBookingItemView bookingItemView;

    public CreateBookingItemModule(MvpCreateBookingItemView view) {
        bookingItemView = view;
    }

    MvpCreateBookingItemView provideView() {
        return bookingItemView;
    }
}
