/*
 * Contract through which the create-booking-item presenter drives its screen. It covers progress
 * and error display, person, addon, question and unit lists, rental and activity date and time
 * pickers, subtotal and the done/cancel controls. Show and hide pairs, and enable and disable
 * pairs, toggle one element each. The set… methods hand over the selectable values for a picker,
 * while the showSelected… methods display a single chosen value.
 */
package com.belretor.advance.feature.create_booking_item;

import com.belretor.advance.base.MvpView;
import com.belretor.advance.business_model.booking_item.Addon;
import com.belretor.advance.business_model.booking_item.Person;
import com.belretor.advance.business_model.booking_item.PersonPrice;
import com.belretor.advance.business_model.booking_item.Question;
import com.belretor.advance.business_model.booking_item.UnitsPrice;
import com.belretor.advance.business_model.product.ActivityAvailability;
import com.belretor.advance.business_model.product.Product;
import com.belretor.advance.business_model.product.RentalDuration;
import com.belretor.advance.business_model.product.Unit;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalTime;

public interface MvpCreateBookingItemView extends MvpView {

    void showProgress(boolean show);

    void showError(String message);

    /**
     * Kept separate from showError so input problems can be shown apart from general failures.
     */
    void showValidationError(String message);

    /**
     * Prices are passed as a map keyed by String alongside the person list, and the flag tells the
     * view which product kind it is showing.
     */
    void showPersons(List<Person> persons,
                     Map<String, PersonPrice> paxPrices,
                     boolean isActivity);

    void hidePersons();

    void showAddons(List<Addon> addons);

    void showQuestions(List<Question> questions);

    void resetCurrentProductState();

    void showSubTotal(BigDecimal subTotal);

    void exit();

    void showBookingItemDetailsPage(Product product);

    void showGlobalAddons(List<Addon> addons);

    /**
     * The flag lets the stepper be shown while still blocking changes.
     */
    void showUnitsStepper(String packageName, UnitsPrice unitsPrice, boolean enable);

    void hideUnitsStepper();

    void hideTimeBoundaries();

    void showSelectedActivityDate(LocalDate date);

    void showSelectedRentalStartDate(LocalDate date);

    void showSelectedRentalEndDate(LocalDate date);

    void showSelectedRentalDuration(RentalDuration duration);

    void showSelectedRentalTime(LocalTime time);

    void showUnits(List<Unit> units);

    void hideUnits();

    void enable();

    void disable();

    void showSelectedActivityAvailability(ActivityAvailability time);

    void showActivityTimeBoundaries();

    void showRentalTimeBoundaries();

    void hideDateDependentFields();

    void disableRentalDurationRow();

    void enableRentalDurationRow();

    void disableRentalTimeRow();

    void enableRentalTimeRow();

    void enableRentalEndDateRow();

    void disableRentalEndDateRow();

    /**
     * Uses the same threetenbp LocalTime as the import, only written out in full.
     */
    void setRentalTimes(List<org.threeten.bp.LocalTime> times);

    void setRentalDurations(List<RentalDuration> durations);

    void disableActivityTimeRow();

    void enableActivityTimeRow();

    void showHourlyRentalTimeBoundaries();

    void setActivityTimes(List<ActivityAvailability> times);

    void showDiscardBookingItemConfirmation();

    /**
     * Activity, daily rental and hourly rental each get their own list of available dates.
     */
    void setAvailableActivityDates(List<LocalDate> availableActivityDates);

    void setAvailableDailyRentalDates(List<LocalDate> availableDailyRentalDates);

    void setAvailableHourlyRentalDates(List<LocalDate> availableHourlyRentalDates);

    void putAvailabilitiesInCalendar(List<LocalDate> availability);

    void disableDoneButton();

    void enableDoneButton();

    /**
     * Takes a boxed Boolean, so a caller could pass null; the same holds for displayCancelItem.
     */
    void displayDoneButton(Boolean display);

    void displayCancelItem(Boolean display);
}
