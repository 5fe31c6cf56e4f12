/*
 * Injection entry point whose inject method fills a CreateBookingActivity's dependencies.
 */
package com.belretor.advance.feature.create_booking;

public interface CreateBookingComponent {
    void inject(CreateBookingActivity createBookingActivity);
}
