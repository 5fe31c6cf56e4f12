/*
 * Loads a participant's waiver and uploads their signature, moving a WaiverViewMvpView through
 * loading, content, success and error states. uploadWaiver needs a successful fetchWaiver first,
 * because it sends the waiver id that fetchWaiver stored. Both requests run on the io scheduler
 * and deliver results on the Android main thread. Their subscriptions are added to
 * compositeSubscription from BasePresenter.
 */
package com.belretor.advance.feature.waiver;

import com.belretor.advance.api.waiver.WaiverApiModel;
import com.belretor.advance.application.EventBus;
import com.belretor.advance.base.BasePresenter;
import com.belretor.advance.event.OnBookingChangedEvent;
import com.belretor.advance.repository.WaiverRepository;

import java.util.List;

import javax.inject.Inject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class WaiverViewPresenter extends BasePresenter<WaiverViewMvpView> {

    public WaiverViewPresenter(WaiverViewMvpView view, EventBus eventBus) {
        super(view, eventBus);
    }

    /**
     * Set by WaiverViewPresenter_MembersInjector after construction, so it is still null while the
     * constructor runs.
     */
    @Inject
    WaiverRepository repository;

    /**
     * Waiver from the latest successful fetch; its waiverID identifies what acceptWaiver is
     * accepting.
     */
    private WaiverApiModel activeWaiver;

    public void fetchWaiver(long bookingId, long bookingItemId, int participantPerson) {
        view.showLoading();

        Subscription waiver = repository.getWaiverForParticipant(bookingId, bookingItemId, participantPerson)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<WaiverApiModel>>() {
                    @Override
                    public void call(List<WaiverApiModel> waiverApiModels) {
                        // Only the first waiver in the list is shown; an empty list makes get(0)
                        // throw inside this callback.
                        WaiverApiModel waiver = waiverApiModels.get(0);
                        activeWaiver = waiver;

                        // The details page is switched in before the title and body are filled.
                        view.showWaiverDetailsPage();
                        view.setWaiverTitle(waiver.title);
                        view.setWaiverBody(waiver.body);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failed load reuses the signing error state.
                        view.showWaiverSignedError();
                    }
                });

        compositeSubscription.add(waiver);
    }

    public void uploadWaiver(final long bookingId, long bookingItemId, int participantPerson, byte[] signature) {
        view.showLoading();

        // Reads activeWaiver, which stays null if no fetch has succeeded, so the call fails before
        // any request is made.
        Subscription waiver = repository.acceptWaiver(bookingId, bookingItemId, activeWaiver.waiverID, participantPerson, signature)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        view.showWaiverSignedSuccess();
                        // bookingId is final so this callback can use it, and other listeners
                        // learn which booking changed.
                        eventBus.post(new OnBookingChangedEvent(bookingId));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        view.showWaiverSignedError();
                    }
                });

        compositeSubscription.add(waiver);
    }
}
