/*
 * Drives the waitlist screen. On start, and again on every WaitlistUpdateEvent from the bus, it
 * fetches the user and the waitlist off the main thread and delivers both results back on it. The
 * user decides whether the create button is shown. WaitlistSubscriber turns the list or its error
 * into view calls and posts FinishProductsActivityEvent. Every subscription goes into
 * compositeSubscription.
 */
package com.belretor.advance.feature.waitlist;

import com.belretor.advance.R;
import com.belretor.advance.application.EventBus;
import com.belretor.advance.base.BasePresenter;
import com.belretor.advance.base.Event;
import com.belretor.advance.business_model.User;
import com.belretor.advance.business_model.product.Product;
import com.belretor.advance.business_model.waitlist.WaitlistEntry;
import com.belretor.advance.event.FinishProductsActivityEvent;
import com.belretor.advance.event.WaitlistUpdateEvent;
import com.belretor.advance.feature.waitlist.waitlist_activity.WaitlistActivityActivity;
import com.belretor.advance.repository.UserRepository;
import com.belretor.advance.repository.WaitlistRepository;
import com.belretor.advance.utils.Log;

import java.io.Serializable;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class WaitlistPresenter extends BasePresenter<MvpWaitlistView> {

    @Inject
    WaitlistRepository repository;

    @Inject
    UserRepository userRepository;

    public WaitlistPresenter(MvpWaitlistView view, EventBus eventBus) {
        super(view, eventBus);

        // Any WaitlistUpdateEvent causes a full reload, not a partial update of the shown list.
        compositeSubscription.add(eventBus.observe(WaitlistUpdateEvent.class).subscribe(new Action1<Event>() {
            @Override
            public void call(Event o) {
                refreshWaitlist();
            }
        }));
    }

    @Override
    public void onStart() {
        refreshWaitlist();
    }

    /**
     * The filter is passed along rather than applied here, so the create screen can restrict which
     * products it offers.
     */
    void createWaitlistItem() {
        //Go to waitlist create/edit activity.
        WaitlistActivityActivity.createNewWaitlistItem(view.getContext(), new FilterProductsForWaitlist());
    }

    /**
     * The two requests run independently. Loading is switched off only by WaitlistSubscriber, so
     * the spinner tracks the waitlist fetch and not the user fetch.
     */
    void refreshWaitlist() {
        view.showLoading(true);

        compositeSubscription.add(userRepository.rxUser()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<User>() {
                    @Override
                    public void call(User user) {
                        view.setFABVisibility(user.canEditBooking);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e("Couldn't obtain user permissions", throwable);
                        // If permissions can't be read, the button is shown anyway rather than
                        // hidden.
                        view.setFABVisibility(true);
                    }
                }));

        compositeSubscription.add(
                repository.getWaitlist()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new WaitlistSubscriber())
        );
    }

    public void onSelectItem(WaitlistEntry item) {
        view.goToItem(item);
    }

    /**
     * Implements Serializable as well as Func1 because it is handed to another screen. It keeps
     * input order: for [A allowed, B not, C allowed] it returns [A, C]. An empty input gives an
     * empty list.
     */
    private static class FilterProductsForWaitlist implements Serializable, Func1<List<Product>, List<Product>> {
        @Override
        public List<Product> call(List<Product> inputList) {
            List<Product> waitlistFiltered = new ArrayList<>();
            for (Product product : inputList) {
                if (product.allowWaitlist) {
                    waitlistFiltered.add(product);
                }
            }
            return waitlistFiltered;
        }
    }

    private class WaitlistSubscriber extends Subscriber<List<WaitlistEntry>> {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable throwable) {
            // Only unknown-host and timeout failures count as lost connectivity; every other error
            // shows the generic message.
            if (throwable instanceof UnknownHostException || throwable instanceof SocketTimeoutException) {
                view.noConnectivity();
            } else {
                view.showError(R.string.something_went_wrong);
            }

            // Success and failure both end loading and post FinishProductsActivityEvent, so
            // neither path leaves the spinner up.
            view.showLoading(false);
            eventBus.post(new FinishProductsActivityEvent());
        }

        @Override
        public void onNext(List<WaitlistEntry> waitlist) {
            view.showLoading(false);
            eventBus.post(new FinishProductsActivityEvent());

            // A null list is treated the same as an empty one.
            if (waitlist == null || waitlist.size() <= 0) {
                view.displayEmpty();
            } else {
                view.displayResults(waitlist);
            }
        }
    }
}
