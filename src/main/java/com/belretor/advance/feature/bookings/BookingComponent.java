/*
 * Declares the injection call that fills a BookingActivity with its dependencies.
 */
package com.belretor.advance.feature.bookings;

public interface BookingComponent {
  void inject(BookingActivity bookingActivity);
}
