/*
 * Injection entry point that fills a CreateBookingItemActivity's dependencies.
 */
package com.belretor.advance.feature.create_booking_item;

public interface CreateBookingItemComponent {
    void inject(CreateBookingItemActivity activity);
}
