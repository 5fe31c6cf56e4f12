/*
 * Keeps the booking view passed at construction and returns that same instance from provideView.
 */
package com.belretor.advance.feature.bookings;

public class BookingModule {

  private MvpBookingView dashboardView;

  public BookingModule(MvpBookingView dashboardView) {
    this.dashboardView = dashboardView;
  }

  MvpBookingView provideView() {
    return dashboardView;
  }
}
