/*
 * Presenter that keeps the booking being edited and copies typed promo codes into it. On submit it
 * either announces the changed summary locally or saves through the booking repository. The
 * activity calls onCreate first, then onChangePromoCodes for each edit, then submit. Calling
 * either of the other two before onCreate would dereference a null booking. Results reach other
 * screens through event bus posts.
 */
package com.belretor.advance.feature.view_booking.promo_code;

import com.belretor.advance.api.error.ZoziApiException;
import com.belretor.advance.application.EventBus;
import com.belretor.advance.base.BasePresenter;
import com.belretor.advance.business_model.booking.Booking;
import com.belretor.advance.event.OnBookingChangedEvent;
import com.belretor.advance.event.OnBookingSummaryChanged;
import com.belretor.advance.repository.CreateBookingRepository;
import com.belretor.advance.repository.ViewBookingRepository;
import com.belretor.advance.utils.Log;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AddPromoCodePresenter extends BasePresenter<MvpPromoCodeView> {

    ViewBookingRepository bookingRepo;
    CreateBookingRepository createBookingRepository;

    private Booking currBooking;

    public AddPromoCodePresenter(MvpPromoCodeView view, EventBus eventBus) {
        super(view, eventBus);
    }

    public void onCreate(Booking booking) {
        // Assigned before showPromoCodes, because filling the field can report the text straight
        // back into onChangePromoCodes.
        currBooking = booking;
        view.showPromoCodes(currBooking.promotionVoucherCodes);
    }

    void onChangePromoCodes(String promoCodes) {
        // Writes into the shared booking object, so the activity's copy, which it saves on
        // rotation, changes too.
        currBooking.promotionVoucherCodes = promoCodes;
    }

    public void submit() {
        // The loading state and the disabled controls stay in place until one of the branches
        // below hides or re-enables them.
        view.showLoadingProgress();
        view.disable();

        //without a booking id, only post the changed booking summary instead of calling the api
        if (currBooking.bookingId == null) {
            eventBus.post(new OnBookingSummaryChanged(currBooking));
            view.hideLoadingProgress();
            view.exit();
            return;
        }
        else {
            // The network call runs on the io scheduler and its result is delivered on the main
            // thread, where the view is touched. The subscription is added to
            // compositeSubscription.
            compositeSubscription.add(
                    bookingRepo.rxAddPromoCodes(currBooking)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<Booking>() {
                                @Override
                                public void call(final Booking booking) {
                                    // Posts the id of the booking the repository returned, not the
                                    // id of currBooking.
                                    eventBus.post(new OnBookingChangedEvent(booking.bookingId));
                                    view.hideLoadingProgress();
                                    view.exit();
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    view.hideLoadingProgress();
                                    // Controls are re-enabled only on failure, so the user can
                                    // edit and retry. On success the screen exits instead.
                                    view.enable();
                                    handleError("Couldn't add promo codes", throwable);
                                }
                            })
            );
        }
    }

    /**
     * An API exception shows its own message. Any other error, for example a timeout, shows the
     * fixed message passed in. Both cases are logged with the throwable.
     */
    private void handleError(String message, Throwable throwable) {
        if (throwable instanceof ZoziApiException)
            view.showError(throwable.getMessage());
        else
            view.showError(message);

        Log.e(message, throwable);
    }
}
