/*
 * Loads waiver acceptances for one booking item and turns them into the participant rows the view
 * shows. setBooking has to run before onStart, because updateParticipants checks the stored pair
 * and shows an error when any of it is missing. The repository call runs on the io scheduler and
 * delivers on the main thread. Its subscription joins compositeSubscription from BasePresenter.
 * createFromResponse is static and reads only its arguments, so it works without a view.
 */
package com.belretor.advance.feature.waiver;

import com.belretor.advance.api.waiver.WaiverAcceptApiModel;
import com.belretor.advance.application.EventBus;
import com.belretor.advance.base.BasePresenter;
import com.belretor.advance.business_model.booking.Booking;
import com.belretor.advance.business_model.booking_item.BookingItem;
import com.belretor.advance.business_model.booking_item.Person;
import com.belretor.advance.repository.WaiverRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class WaiverParticipantsPresenter extends BasePresenter<WaiverParticipantsMvpView> {
    private Booking booking;
    private BookingItem bookingItem;

    @Inject
    WaiverRepository repository;

    @Inject
    public WaiverParticipantsPresenter(WaiverParticipantsMvpView view, EventBus eventBus) {
        super(view, eventBus);
    }

    /**
     * The index runs across all persons, not per person: persons with number 2 and 1 give
     * participants 1, 2 and 3, and an accept with personNumber 2 and waiverAcceptID 7 marks only
     * participant 2 signed.
     */
    public static List<Participant> createFromResponse(BookingItem bookingItem, List<WaiverAcceptApiModel> accepts) {
        List<Participant> participants = new ArrayList<>();

        int participantIndex = 1;
        for (Person p : bookingItem.persons) {
            for (int i = 0; i < p.number; i++) {
                if (p.number != 0) {
                    boolean signed = false;

                    // Only the first accept whose personNumber matches decides; break stops there
                    // even when its id is not positive, so later matches are never checked. An
                    // empty accepts list leaves everyone unsigned.
                    for (WaiverAcceptApiModel accept : accepts) {
                        if (accept.personNumber != participantIndex) {
                            continue;
                        }

                        // needs to be a real id (not default)
                        if (accept.waiverAcceptID > 0) {
                            signed = true;
                        }
                        break;
                    }

                    Participant participant = Participant.create(p, signed, participantIndex);
                    participants.add(participant);
                    // Advances only when a row is added, so numbers stay contiguous.
                    participantIndex++;
                }
            }
        }

        return participants;
    }

    @Override
    public void onStart() {
        // Clearing first means rows from an earlier start do not linger while the new request is
        // in flight.
        view.showLoading();
        view.setParticipant(Collections.<Participant>emptyList());
        updateParticipants();
    }

    public void setBooking(Booking booking, BookingItem bookingItem) {
        this.booking = booking;
        this.bookingItem = bookingItem;
    }

    public void updateParticipants() {
        // if data we need is not provided, show error.
        if (booking == null || booking.bookingId == null || bookingItem == null || bookingItem.bookingItemId == null) {
            // Uses the same two strings as the failure callback, so both paths look alike.
            String title = view.getContext().getString(2131296666);
            String msg = view.getContext().getString(2131296665);
            view.showError(title, msg);
            return;
        }

        // Also hides an earlier error layout through the view's showLoading.
        view.showLoading();

        Subscription sub = repository.getWaiverAccepts(booking.bookingId, bookingItem.bookingItemId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<WaiverAcceptApiModel>>() {
                    @Override
                    public void call(List<WaiverAcceptApiModel> accepts) {
                        // Runs on the main thread because of observeOn, so the view can be touched
                        // directly.
                        List<Participant> participants = WaiverParticipantsPresenter.createFromResponse(bookingItem, accepts);
                        view.setParticipant(participants);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        String title = view.getContext().getString(2131296666);
                        String msg = view.getContext().getString(2131296665);

                        view.showError(title, msg);
                    }
                });

        // Kept with the presenter's other subscriptions in compositeSubscription.
        compositeSubscription.add(sub);
    }

}
