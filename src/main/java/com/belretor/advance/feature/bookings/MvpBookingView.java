/*
 * Lists what a booking presenter can ask its view to do: fill activity, rental and all-bookings
 * lists and their counters, mark dates in the calendar, and select or expand it. It also covers
 * showing loading or no-connectivity states and navigating to login, settings, a single booking or
 * away.
 */
package com.belretor.advance.feature.bookings;

import com.belretor.advance.base.MvpView;
import com.belretor.advance.business_model.booking.ZoziActivityInfo;
import com.belretor.advance.business_model.booking_item.BookingEntry;

import java.util.HashSet;
import java.util.List;

import org.threeten.bp.LocalDate;

/**
 * Package-private, so only types in this package, such as the booking module that provides it, can
 * refer to it.
 */
interface MvpBookingView extends MvpView {

  void hideNewBooking();

  void setActivityBookingsCounter(int count);

  void setRentalCounter(int count);

  void setAll(List<BookingEntry> allDayBookings);

  void setAllCounter(int count);

  void navigateToLogin();

  void setActivities(List<ZoziActivityInfo> activities);

  void showSettings(Boolean showedActivities, Boolean showedRentals);

  /**
   * Each date in the set is shown with a marker in the calendar.
   */
  void putDotsInCalendar(HashSet<LocalDate> dates);

  void setSelectedDate(LocalDate selectedDate);

  void noConnectivity();

  void exit();

  void expandCalendar(boolean expand);

  void showBooking(Long bookingId);

  void setRentals(List<BookingEntry> rentalBookings);

  void showLoading();

  void hideLoading();
}
