/*
 * Holds, checks and saves or removes the charge being added or edited for one booking. onCreate
 * either builds a fresh CHARGE of amount value type or takes over the charge to edit, and then
 * loads tax rates; the setters and onSelectTaxRate update that charge as the user types. For a
 * booking without an id, the booking's adjustment list is changed in memory and a summary event is
 * posted. Otherwise the repository is called on the io scheduler and a booking-changed event is
 * posted on the main thread. Save and remove hide progress, then exit on success or re-enable the
 * view with an error on failure.
 */
package com.belretor.advance.feature.view_booking.charge;

import com.belretor.advance.api.error.ZoziApiException;
import com.belretor.advance.application.EventBus;
import com.belretor.advance.base.BasePresenter;
import com.belretor.advance.business_model.TaxRate;
import com.belretor.advance.business_model.booking.AdjustmentType;
import com.belretor.advance.business_model.booking.Booking;
import com.belretor.advance.business_model.booking.PriceAdjustment;
import com.belretor.advance.event.OnBookingChangedEvent;
import com.belretor.advance.event.OnBookingSummaryChanged;
import com.belretor.advance.repository.TaxRatesRepository;
import com.belretor.advance.repository.ViewBookingRepository;
import com.belretor.advance.utils.Log;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AddChargePresenter extends BasePresenter<MVPAddChargeView> {

    @Inject
    ViewBookingRepository bookingRepo;
    @Inject
    TaxRatesRepository taxRatesRepo;
    /**
     * Its bookingId being null selects the in-memory paths in submit and removeThisCharge.
     */
    private Booking currBooking;
    /**
     * Starts empty rather than null so onSelectTaxRate can pass it to the view before the first
     * load.
     */
    private List<TaxRate> currTaxRates = Collections.emptyList();
    /**
     * In edit mode this is the very object that was passed in, so the setters change it directly.
     */
    private PriceAdjustment charge;

    @Inject
    public AddChargePresenter(MVPAddChargeView view, EventBus eventBus) {
        super(view, eventBus);
    }

    /**
     * Must be called once before any setter, submit or remove, since all of them read charge and
     * currBooking.
     */
    public void onCreate(Booking booking, PriceAdjustment chargeToEdit) {
        this.currBooking = booking;
        // New charge id is one above the highest existing adjustment id, e.g. ids 1, 2 and 4 give id 5.
        if (chargeToEdit == null) {
            charge = new PriceAdjustment();
            long nextId = 1L;
            // Starting at 1 means an empty adjustment list gives id 1.
            for (PriceAdjustment adjustment : currBooking.adjustments) {
                nextId = Math.max(nextId, adjustment.adjustmentID + 1L);
            }
            charge.adjustmentID = nextId;
            charge.adjustmentType = AdjustmentType.CHARGE;
            charge.valueType = PriceAdjustment.ValueType.AMOUNT;
        } else {
            charge = chargeToEdit;
            view.showCharge(charge);
            view.showEditMode();
        }
        loadTaxRates();
    }

    public void submit() {
        // Invalid input shows one error and leaves the view enabled, and no progress is shown.
        if (validate()) {
            view.showLoadingProgress();
            view.disable();

            // Without a booking id the booking exists only on the device. An entry with the same
            // adjustmentID is overwritten through set; otherwise the charge is appended. For
            // example, with ids 1 and 2, editing id 2 copies into the second entry, while a new
            // charge with id 3 goes to the end.
            if (currBooking.bookingId == null) {
                boolean found = false;
                for (PriceAdjustment adjustment : currBooking.adjustments) {
                    if (adjustment.adjustmentID.equals(charge.adjustmentID)) {
                        adjustment.set(charge);
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    currBooking.adjustments.add(charge);
                }
                eventBus.post(new OnBookingSummaryChanged(currBooking));
                view.hideLoadingProgress();
                view.exit();
            } else {
                // The repository call runs on the io scheduler and its result comes back on the
                // main thread because the callbacks touch views; the subscription is kept in
                // compositeSubscription.
                compositeSubscription.add(
                        bookingRepo.rxAddOrEditCharge(currBooking, charge)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<Booking>() {
                                    @Override
                                    public void call(Booking booking) {
                                        // The event carries only the id of the booking that the
                                        // repository returned.
                                        eventBus.post(new OnBookingChangedEvent(booking.bookingId));

                                        view.hideLoadingProgress();
                                        view.exit();
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        view.hideLoadingProgress();
                                        // Re-enabling the view lets the user correct the input and
                                        // submit again.
                                        view.enable();

                                        handleError("Couldn't add charge", throwable);
                                    }
                                })
                );
            }
        }
    }

    /**
     * Mirrors submit: a local booking loses the entry with this charge's id, and a saved booking
     * is updated through the repository. No validation runs, and in the local case a charge whose
     * id is not in the list leaves the list unchanged.
     */
    void removeThisCharge() {
        view.showLoadingProgress();
        view.disable();

        if (currBooking.bookingId == null) {
            int index = 0;
            for (PriceAdjustment adjustment : currBooking.adjustments) {
                if (adjustment.adjustmentID.equals(charge.adjustmentID)) {
                    // The break right after removing by index stops the for-each before its
                    // iterator moves on past the changed list.
                    currBooking.adjustments.remove(index);
                    break;
                }
                index++;
            }
            eventBus.post(new OnBookingSummaryChanged(currBooking));
            view.hideLoadingProgress();
            view.exit();
        } else {
            compositeSubscription.add(
                    bookingRepo.rxRemoveAdjustment(currBooking, charge.adjustmentID)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<Booking>() {
                                @Override
                                public void call(Booking booking) {
                                    eventBus.post(new OnBookingChangedEvent(booking.bookingId));

                                    view.hideLoadingProgress();
                                    view.exit();
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    view.hideLoadingProgress();
                                    view.enable();

                                    handleError("Couldn't remove this charge", throwable);
                                }
                            })
            );
        }
    }

    /**
     * The amount is checked first, and the description only when the amount passes, so each submit
     * shows at most one error. The amount must be non-null, strictly above zero and have at most
     * two decimal places: 12.50 passes, 12.505 fails on scale, 0 and -3 fail on sign, and
     * unparsable text arrives here as null.
     */
    private boolean validate() {
        boolean amountOk = true;

        if (charge.value == null || charge.value.scale() > 2 || charge.value.compareTo(BigDecimal.ZERO) != 1) {
            amountOk = false;
            view.showErrorAmountNotValid();
        } else if (charge.description == null || charge.description.trim().isEmpty()) {
            amountOk = false;
            view.showErrorDescriptionNotValid();
        }

        return amountOk;
    }

    private void loadTaxRates() {
        view.showLoadingProgress();
        // The content stays hidden while rates load, which also keeps the submit action hidden.
        view.hideContentView();

        compositeSubscription.add(
                taxRatesRepo.rxTaxRates()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<List<TaxRate>>() {
                            @Override
                            public void call(List<TaxRate> taxRates) {
                                currTaxRates = taxRates;
                                // The charge's stored tax rate is swapped for the entry in the
                                // fresh list that has the same taxrateId, so the selection is an
                                // object from the shown list; if no entry matches, the old object
                                // is kept.
                                if (charge.selectedTaxRate != null) {
                                    for (TaxRate currTaxRate : currTaxRates) {
                                        if (currTaxRate.taxrateId == charge.selectedTaxRate.taxrateId) {
                                            charge.selectedTaxRate = currTaxRate;
                                        }
                                    }
                                }
                                view.hideLoadingProgress();
                                view.showContentView();
                                view.showTaxRates(taxRates, charge.selectedTaxRate);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // On failure the content stays hidden, so only the error is shown
                                // and submit stays unavailable.
                                view.hideLoadingProgress();

                                handleError("Couldn't load tax rates", throwable);
                            }
                        })
        );
    }

    /**
     * An API exception shows its own message to the user, and any other error shows the fixed
     * text; both are logged with the fixed text.
     */
    private void handleError(String errorMsg, Throwable throwable) {
        if (throwable instanceof ZoziApiException) {
            view.showError(throwable.getMessage());
        } else {
            view.showError(errorMsg);
        }
        Log.e(errorMsg, throwable);
    }

    void onSelectTaxRate(TaxRate item) {
        charge.selectedTaxRate = item;
        view.showTaxRates(currTaxRates, charge.selectedTaxRate);
    }

    void setChargeAmount(String chargeAmount) {
        try {
            // Unparsable input, such as an empty field or "1.2.3", sets the value to null, which
            // validate later reports as an invalid amount; "5" becomes 5 with scale 0.
            charge.value = new BigDecimal(chargeAmount);
        } catch (NumberFormatException nfe) {
            charge.value = null;
        }
    }

    void setChargeDescription(String chargeDescription) {
        charge.description = chargeDescription;
    }
}
