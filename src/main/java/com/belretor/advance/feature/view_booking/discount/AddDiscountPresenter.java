/*
 * Keeps the discount being added or edited, plus the booking it belongs to, and validates and
 * applies the user's input. onCreate must run first: it sets both fields, either building a new
 * amount-type discount with a fresh id or adopting the one being edited. Changes from the view
 * mutate the discount directly. When the booking has no id yet, submit and removeThisDiscount
 * change its local adjustment list and post a summary-changed event. Otherwise they call the
 * repository on an io thread and post a booking-changed event on success. Failures re-enable the
 * view and show the API message or a fallback.
 */
package com.belretor.advance.feature.view_booking.discount;

import com.belretor.advance.api.error.ZoziApiException;
import com.belretor.advance.application.EventBus;
import com.belretor.advance.base.BasePresenter;
import com.belretor.advance.business_model.booking.AdjustmentType;
import com.belretor.advance.business_model.booking.Booking;
import com.belretor.advance.business_model.booking.PriceAdjustment;
import com.belretor.advance.event.OnBookingChangedEvent;
import com.belretor.advance.event.OnBookingSummaryChanged;
import com.belretor.advance.repository.ViewBookingRepository;
import com.belretor.advance.utils.Log;

import java.math.BigDecimal;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AddDiscountPresenter extends BasePresenter<MVPAddDiscountView> {

  @Inject ViewBookingRepository bookingRepo;

  private Booking currBooking;
  private PriceAdjustment discount;

  @Inject
  public AddDiscountPresenter(MVPAddDiscountView view, EventBus eventBus) {
    super(view, eventBus);
  }

  public void onCreate(Booking booking, PriceAdjustment discountToEdit) {
    currBooking = booking;

    if (discountToEdit == null) { // add Mode
      // With no existing adjustments the loop leaves maxId at 0, so the first discount gets id 1.
      discount = new PriceAdjustment();
      // New id is the highest existing id plus one, e.g. ids 1 and 3 give id 4.
      long maxId = 0L;
      for (PriceAdjustment adjustment : currBooking.adjustments)
        maxId = Math.max(maxId, adjustment.adjustmentID);
      discount.adjustmentID = maxId + 1L;
      discount.adjustmentType = AdjustmentType.DISCOUNT;
      discount.valueType = PriceAdjustment.ValueType.AMOUNT;
    } else { // edit mode
      // The activity's discountToEdit field refers to this same object, so edits made here are
      // visible through it.
      discount = discountToEdit;
      view.showDiscount(discount);
      view.showEditMode();
    }
  }

  public void switchTypeToAmount() {
    discount.valueType = PriceAdjustment.ValueType.AMOUNT;
    view.showType(discount.valueType);
  }

  public void switchTypeToPercent() {
    discount.valueType = PriceAdjustment.ValueType.PERCENT;
    view.showType(discount.valueType);
  }

  public void onChangeAmount(String amount) {
    try {
      // Input that does not parse, such as "" or ".", sets the value to null, and validate then
      // rejects it.
      discount.value = new BigDecimal(amount);
    } catch (NumberFormatException e) {
      discount.value = null;
    }
  }

  public void onChangeDescription(String description) {
    discount.description = description;
  }

  public void submit() {
    if (validate()) {
      view.showLoadingProgress();
      view.disable();

      // A null bookingId means the booking is not yet stored, so the change is applied in memory
      // only.
      if (currBooking.bookingId == null) { // create booking mode
        // case there's an editing adjustment
        boolean found = false;
        for (PriceAdjustment adjustment : currBooking.adjustments)
          if (adjustment.adjustmentID.equals(discount.adjustmentID)) {
            adjustment.set(discount);
            found = true;
            break;
          }

        // case there's a new adjustment
        if (!found) {
          currBooking.adjustments.add(discount);
        }
        eventBus.post(new OnBookingSummaryChanged(currBooking));
        view.hideLoadingProgress();
        view.exit();

      } else {
        compositeSubscription.add(bookingRepo.rxAddOrEditDiscount(currBooking, discount)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<Booking>() {
              @Override public void call(Booking booking) {
                // The event carries the id from the booking returned by the repository.
                eventBus.post(new OnBookingChangedEvent(booking.bookingId));
                view.hideLoadingProgress();
                view.exit();
              }
            }, new Action1<Throwable>() {
              // The view is re-enabled so the user can correct the input and retry.
              @Override public void call(Throwable throwable) {
                view.hideLoadingProgress();
                view.enable();
                handleError("Couldn't add or edit discount", throwable);
              }
            }));
      }
    }
  }

  public void removeThisDiscount() {
    view.showLoadingProgress();
    view.disable();

    if (currBooking.bookingId == null) { // create booking mode

      // An explicit index is used so the entry can be removed by position. The break right after
      // the removal stops the for-each from advancing over the modified list. If no id matches,
      // nothing is removed, but the event is still posted.
      int index = 0;
      for (PriceAdjustment adjustment : currBooking.adjustments) {
        if (adjustment.adjustmentID.equals(discount.adjustmentID)) {
          currBooking.adjustments.remove(index);
          break;
        }
        index++;
      }

      eventBus.post(new OnBookingSummaryChanged(currBooking));
      view.hideLoadingProgress();
      view.exit();

    } else {
      compositeSubscription.add(bookingRepo.rxRemoveAdjustment(currBooking, discount.adjustmentID)
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Action1<Booking>() {
            @Override public void call(Booking booking) {
              eventBus.post(new OnBookingChangedEvent(booking.bookingId));
              view.hideLoadingProgress();
              view.exit();
            }
          }, new Action1<Throwable>() {
            @Override public void call(Throwable throwable) {
              view.hideLoadingProgress();
              view.enable();
              handleError("Couldn't remove discount", throwable);
            }
          }));
    }
  }

  private void handleError(String message, Throwable throwable) {
    // Messages from the API exception type are shown to the user as is; any other failure shows
    // the fixed message. Both are logged.
    if (throwable instanceof ZoziApiException) {
      view.showError(throwable.getMessage());
    } else {
      view.showError(message);
    }

    Log.e(message, throwable);
  }

  private boolean validate() {
    boolean valid = true;

    // The amount must be non-null, have at most two decimal places and be above zero. For example,
    // "10.50" passes, "0.005" fails on scale and "0" fails on compareTo. The description is
    // checked only when the amount is valid, so at most one error shows at a time.
    if (discount.value == null ||
        discount.value.scale() > 2 ||
        discount.value.compareTo(BigDecimal.ZERO) != 1) {
      view.showErrorAmountNotValid();
      valid = false;
    } else if (discount.description == null || discount.description.trim().isEmpty()) {
      view.showErrorDescriptionNotValid();
      valid = false;
    }

    return valid;
  }

}
