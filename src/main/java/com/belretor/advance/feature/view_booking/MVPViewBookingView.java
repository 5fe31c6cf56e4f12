/*
 * Contract that a booking detail screen implements so a presenter can drive it; the interface uses
 * no Android types. Its methods cover navigation to other screens, actions such as calling or
 * emailing, loading and error states, and setters that display booking fields, mostly as already
 * formatted strings. Display methods that take isEditable let the caller decide whether a row can
 * be changed.
 */
package com.belretor.advance.feature.view_booking;

import com.belretor.advance.base.MvpView;
import com.belretor.advance.business_model.booking.Booking;
import com.belretor.advance.business_model.booking.DiscountLines;
import com.belretor.advance.business_model.booking.PriceAdjustment;
import com.belretor.advance.business_model.booking_item.Addon;
import com.belretor.advance.business_model.booking_item.BookingItem;

import java.util.List;

public interface MVPViewBookingView extends MvpView {

  void showAddPromoCodeScreen(Booking booking);

  void showAddDiscountScreen(Booking booking);

  void showAddChargeScreen(Booking booking);

  /**
   * isRefund tells the implementation which of the two transaction kinds to open, so one method
   * serves both.
   */
  void showTransactionScreen(Booking booking, boolean isRefund);

  void showPaymentHistory(Booking booking);

  void showChangeAgentScreen(Booking booking);

  /**
   * The caller supplies the current status and the statuses it allows, so the implementation only
   * presents choices and does not decide transitions.
   */
  void showChangeStatusScreen(Booking.Status currentStatus, List<Booking.Status> availableStatuses);

  void sendEmailTo(String email);

  void makeCall(String phoneNumber);

  /**
   * Boxed Boolean flags here and in the display methods can be null, unlike the primitive flags on
   * showTransactionScreen and displayRefundRow, so an implementation that unboxes them must handle
   * null.
   */
  void showEditCustomerInfoScreen(Booking booking, Boolean isEditable);

  void showError(String errorMessage);

  void showGlobalAddonOptions(Addon addon);

  void showIndividualCheckinScreen(Booking booking, BookingItem bookingItem);

  void showWaiverParticipantsScreen(Booking booking, BookingItem bookingItem);

  void showEditBookingItemScreen(Booking booking, BookingItem bookingItem, Boolean isEditable);

  void showCheckinDialog(BookingItem bookingItem);

  void showLoadingProgress();

  void hideLoadingProgress();

  /**
   * The booking id travels with the error, so the implementation knows which booking failed to
   * load without keeping its own copy.
   */
  void showInitialLoadingError(Long bookingId, Throwable throwable);

  void showBookingNameDate(String bookingName, String date);

  void showBookingControlButtons();

  void hideBookingInfo();

  void showBookingItems(Booking booking, List<BookingItem> bookingItems);

  void showTitle(String title);

  void showEditDiscountScreen(Booking booking, PriceAdjustment priceAdjustment);

  void showEditChargeScreen(Booking booking, PriceAdjustment priceAdjustment);

  void showStatus(Booking.Status status);

  void showAgent(String agent);

  void showCustomerEmail(String customerEmail);

  void showCustomerPhoneNumber(String customerPhoneNumber);

  void showGlobalAddons(List<Addon> addons);

  void showPromoDiscounts(List<DiscountLines> promoDiscounts);

  /**
   * The five money setters take text that is already formatted, so formatting stays with the
   * caller.
   */
  void showSubtotalValue(String text);

  void showAdjustments(List<PriceAdjustment> priceAdjustments, boolean isEditable);

  void showTaxesAndFeesValue(String text);

  void showTotalValue(String text);

  void showPaidAmountValue(String text);

  void showBalanceValue(String text);

  void showComments(String comments, Boolean isEditable);

  void showNotes(String comments, Boolean isEditable);

  void addNewBookingItem(Booking booking);

  void hidePayment();

  void showPayment();

  void hideCancelBookingRow();

  void showCancelBookingRow();

  void displayDiscountRow(Boolean isEditable);

  void displayChargeRow(Boolean isEditable);

  void displayAgentRow(Boolean isEditable);

  void displayRefundRow(boolean isEditable);

  void displayCustomerComments(Boolean isEditable);

  void displayOfficeNotes(Boolean isEditable);

  void enableSaveCommentsButton();

  void disableSaveCommentsButton();

  void enableSaveNotesButton();

  void disableSaveNotesButton();

  void displayNewBookingItem(Boolean isEditable);

  void displayPromoCodeRow(Boolean isEditable);

}
