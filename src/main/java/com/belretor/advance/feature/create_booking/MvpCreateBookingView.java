/*
 * Contract through which the booking-creation presenter drives its screen. The component hands one
 * MvpCreateBookingView from the module to CreateBookingPresenter. Its calls cover progress and
 * enabled state, customer fields with their hints and errors, booking items and addons, price
 * adjustments and the summary, and opening sub-screens that receive the current Booking.
 */
package com.belretor.advance.feature.create_booking;

import android.text.SpannableStringBuilder;

import com.belretor.advance.base.MvpView;
import com.belretor.advance.business_model.booking.Booking;
import com.belretor.advance.business_model.booking.BookingSummary;
import com.belretor.advance.business_model.booking.DiscountLines;
import com.belretor.advance.business_model.booking.PriceAdjustment;
import com.belretor.advance.business_model.booking_item.Addon;
import com.belretor.advance.business_model.booking_item.BookingItem;

import java.util.List;

public interface MvpCreateBookingView extends MvpView {
    void exit();

    void showProgress();

    void hideProgress();

    void showError(String errText);

    void showPage(int position);

    void showBooking(Long bookingId);

    void showBookingItems(List<BookingItem> bookingItems);

    /**
     * Each display* method takes a flag for one customer field, so a single method both shows and
     * hides it depending on the value.
     */
    void displayPhoneNumber(boolean showPhoneNumber);

    void displayCompanyName(boolean showCompanyName);

    void displayAddress(boolean showAddress);

    void displayComments(boolean showComments);

    void displayNotes(boolean showNotes);

    /**
     * Hints arrive as SpannableStringBuilder, so styled text can be passed instead of a plain
     * string.
     */
    void setEmailHint(SpannableStringBuilder hint);

    void setFirstNameHint(SpannableStringBuilder hint);

    void setLastNameHint(SpannableStringBuilder hint);

    void setPhoneHint(SpannableStringBuilder hint);

    void setCompanyHint(SpannableStringBuilder hint);

    void setAddressOneHint(SpannableStringBuilder hint);

    void setAddressTwoHint(SpannableStringBuilder hint);

    void setCityHint(SpannableStringBuilder hint);

    void setCountryHint(SpannableStringBuilder hint);

    void setPostalCodeHint(SpannableStringBuilder hint);

    /**
     * The addError* calls carry no text, so the implementation chooses each message;
     * clearCustomerErrors and showCustomerErrors act on the customer errors as a group.
     */
    void addErrorEmailIsInvalid();

    void addErrorEmailIsRequired();

    void addErrorFirstNameIsRequired();

    void addErrorLastNameIsRequired();

    void addErrorPhoneNumberIsRequired();

    void addErrorCompanyNameIsRequired();

    void addErrorAddressIsRequired();

    void addErrorCityIsRequired();

    void addErrorCountryIsRequired();

    void addErrorPostalCodeIsRequired();

    void clearCustomerErrors();

    void showCustomerErrors();

    void setAvailableCustomerCountries(List<String> countries);

    void addNewBookingItem();

    /**
     * Both edit entry points receive the whole Booking alongside the item; the FromAvailability
     * variant is a separate route for the same pair.
     */
    void editBookingItem(Booking booking, BookingItem item);

    void editBookingItemFromAvailability(Booking booking, BookingItem item);

    /**
     * Sub-screen openers take the current Booking, so the next screen has the booking it is
     * adjusting.
     */
    void showAddDiscountScreen(Booking booking);

    void showAddChargeScreen(Booking booking);

    void showPromoCodeScreen(Booking booking);

    void showGlobalAddons(List<Addon> globalAddons);

    void showGlobalAddonOptions(Addon addon);

    /**
     * These flags use Boolean, not boolean, so a null can be passed and an implementation that
     * unboxes it will throw NullPointerException.
     */
    void displayChargeRow(Boolean displayChargeRow);

    void displayDiscountRow(Boolean display);

    void displayPromoCodeRow(Boolean display);

    void enable();

    void disable();

    void showAgent(String agentName);

    void displayAgentRow(Boolean showAgent);

    void showChangeAgentScreen(Booking booking);

    /**
     * Carries its own charge-row flag with the adjustment list, independent of displayChargeRow.
     */
    void showAdjustments(List<PriceAdjustment> allAdjustments, boolean displayChargeRow);

    void showBookingSummary(BookingSummary bookingSummary);

    void showPromoDiscounts(List<DiscountLines> promoDiscounts);

    /**
     * Edit screens also receive the specific PriceAdjustment being changed, alongside its booking.
     */
    void showEditDiscountScreen(Booking booking, PriceAdjustment priceAdjustment);

    void showEditChargeScreen(Booking booking, PriceAdjustment priceAdjustment);

    void showDiscardBookingConfirmation();
}
