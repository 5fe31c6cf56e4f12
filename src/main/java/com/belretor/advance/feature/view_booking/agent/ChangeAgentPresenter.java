/*
 * Keeps the booking being edited and mirrors each agent-code edit into it. On submit, a booking
 * without an id is only posted as a summary change. A booking with an id is saved through the
 * repository on the io scheduler, and the result is handled on the main thread. onCreate must run
 * first, because the other methods dereference the stored booking.
 */
package com.belretor.advance.feature.view_booking.agent;

import com.belretor.advance.api.error.ZoziApiException;
import com.belretor.advance.application.EventBus;
import com.belretor.advance.base.BasePresenter;
import com.belretor.advance.business_model.booking.Booking;
import com.belretor.advance.event.OnBookingChangedEvent;
import com.belretor.advance.event.OnBookingSummaryChanged;
import com.belretor.advance.repository.ViewBookingRepository;
import com.belretor.advance.utils.Log;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ChangeAgentPresenter extends BasePresenter<MvpChangeAgentView> {

    /**
     * Set by the members injector after construction, so it is still null inside the constructor.
     */
    ViewBookingRepository bookingRepo;

    private Booking currBooking;

    public ChangeAgentPresenter(MvpChangeAgentView view, EventBus eventBus) {
        super(view, eventBus);
    }

    public void onCreate(Booking booking) {
        currBooking = booking;

        view.showAgent(currBooking.agent);
    }

    public void onChangeAgent(String agent) {
        // This changes the booking object the activity also holds, so the activity's saved state
        // includes the edit.
        currBooking.agent = agent;
    }

    public void submit() {
        view.showLoadingProgress();
        view.disable();

        if (currBooking.bookingId == null) {
            eventBus.post(new OnBookingSummaryChanged(currBooking));
            view.hideLoadingProgress();
            view.exit();
        } else {
            compositeSubscription.add(bookingRepo.rxChangeAgent(currBooking)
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
                            // Input is enabled again only on failure so the user can retry; the
                            // success path leaves it disabled and exits.
                            view.hideLoadingProgress();
                            view.enable();
                            handleError("Couldn't change agent code", throwable);
                        }
                    }));
        }
    }

    private void handleError(String message, Throwable throwable) {
        // An API exception shows its own message, and any other error shows the fixed text. Both
        // cases are logged with the fixed text.
        if (throwable instanceof ZoziApiException)
            view.showError(throwable.getMessage());
        else
            view.showError(message);
        Log.e(message, throwable);
    }
}
