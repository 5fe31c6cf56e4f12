/*
 * Operations an edit-availability view implements: setting the header, subtitle, start and end
 * date-time and the minimum and maximum capacity steppers; listing guides and reporting
 * unavailable ones; and showing errors and loading state, navigating to the availability view or
 * exiting.
 */
package com.belretor.advance.feature.availability.edit_availability;

import com.belretor.advance.base.MvpView;
import com.belretor.advance.business_model.Guide;
import com.belretor.advance.business_model.booking.ZoziActivityInfo;

import java.util.List;

import org.threeten.bp.LocalDateTime;

public interface MvpEditAvailabilityActivityView extends MvpView {

  void allowSubtitleEdit(boolean edit);

  void setSubtitle(String subtitle);

  /**
   * Takes a boxed Boolean, like toggleEndDatetimeSwitch below, so how a null is handled is up to
   * the implementation.
   */
  void enableEndDatetime(Boolean enable);

  void toggleEndDatetimeSwitch(Boolean checked);

  void setActivityColor(String color);

  void setHeaderName(String name);

  void setHeaderDatetime(LocalDateTime startTime, LocalDateTime endTime);

  void setHeaderGuide(String guide);

  void setStartEndDatetime(LocalDateTime startTime, LocalDateTime endTime);

  /**
   * Both limits are boxed Integers, so callers may pass null.
   */
  void setActivityCapacity(Integer minPersons, Integer maxPersons);

  /**
   * The minimum and maximum steppers each have a separate call to disable or enable their minus
   * button and an update call for the value shown.
   */
  void disableMinimumMinus();

  void enableMinimumMinus();

  void updateMinimumView(Integer minimum);

  void disableMaximumMinus();

  void enableMaximumMinus();

  void updateMaximumView(Integer maximum);

  void updateStartDate(LocalDateTime startDateTime);

  void updateEndDate(LocalDateTime endDateTime);

  void showGuides(List<Guide> guides);

  void goToViewAvailability(ZoziActivityInfo activityInfo);

  void refreshGuideSummary(String guides);

  /**
   * Takes the unavailable guides already joined into one display string.
   */
  void showGuidesUnavailable(String unavailableGuides);

  /**
   * error is a string resource id.
   */
  void showError(int error);

  void exit();

  void showLoading();

  void hideLoading();
}
