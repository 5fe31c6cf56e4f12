/*
 * Holds the booking view given at construction and returns that same instance each time it is
 * requested.
 */
package com.belretor.advance.feature.create_booking;

public class CreateBookingModule {
    private MvpCreateBookingView createBookingView;

    public CreateBookingModule(MvpCreateBookingView createBookingView) { this.createBookingView = createBookingView; }

    public MvpCreateBookingView provideCreateBookingView() {
        return createBookingView;
    }
}
