/*
 * Defines the screen contract for viewing an activity's availability: listing booking entries,
 * filling in the activity's name, time, spots, color, guides and notes, hiding buttons, showing
 * loading and errors, and opening new, edited or single bookings.
 */
package com.belretor.advance.feature.availability;

import com.belretor.advance.base.MvpView;
import com.belretor.advance.business_model.booking.ZoziActivityInfo;
import com.belretor.advance.business_model.booking_item.BookingEntry;

import java.util.List;

public interface MvpViewAvailabilityActivityView extends MvpView {

  void showBookings(List<BookingEntry> bookings);

  void navigateToNewBooking(ZoziActivityInfo activityInfo);

  void setActivityName(String name);

  /**
   * Boxed parameters let callers pass null for any of the three values, so implementations receive
   * a missing value rather than a default such as zero or false.
   */
  void configureCheckin(Integer startInMinutes, Integer endInMinutes, Boolean isCorrectZone);

  void setActivityLabelOrTime(String labelOrTime);

  void setActivityReserved(Integer spotsReserved, Integer totalSpots);

  void setActivityColor(String color);

  void disableNotesButton();

  void setActivityGuides(String guides);

  void setActivityNotes(String notes);

  void hideNewBookingButton();

  void showError(String message);

  /**
   * Overloads the String version; showError(null) resolves to the String form, because null cannot
   * be passed as an int.
   */
  void showError(int messageId);

  void setSubtitleVisibility(boolean visibility);

  void setSubtitle(String subtitle);

  void hideDeleteButton();

  void hideEditButton();

  void showNotesError(int strResource);

  void hideCheckinButton();

  void notesUpdateSuccess();

  void openEditActivity(ZoziActivityInfo activityInfo);

  void finish();

  void showBooking(Long id, Long itemId);

  void hideLoading();

  void showLoading();
}
