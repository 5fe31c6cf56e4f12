/*
 * Saves a customer entry through the repository and reports the outcome to the view.
 * saveWaitlistEntry shows progress, picks add or update, runs the call on the IO scheduler and
 * delivers results on the main thread, keeping the subscription in compositeSubscription.
 * WaitlistSubscriber then hides progress and either posts an update event and exits, or shows an
 * error message.
 */
package com.belretor.advance.feature.waitlist.waitlist_customer;

import com.belretor.advance.R;
import com.belretor.advance.api.error.ZoziApiException;
import com.belretor.advance.application.EventBus;
import com.belretor.advance.base.BasePresenter;
import com.belretor.advance.business_model.waitlist.WaitlistEntry;
import com.belretor.advance.event.WaitlistUpdateEvent;
import com.belretor.advance.repository.WaitlistRepository;
import com.belretor.advance.utils.TextUtils;

import javax.inject.Inject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WaitlistCustomerPresenter extends BasePresenter<MvpWaitlistCustomerView>
{
    /**
     * Filled after the constructor runs, so the constructor can't use it.
     */
    @Inject
    WaitlistRepository repository;

    public WaitlistCustomerPresenter(MvpWaitlistCustomerView view, EventBus eventBus) {
        super(view, eventBus);
    }

    public void saveWaitlistEntry(WaitlistEntry entry, boolean createNewItem) {
        view.displayProgressBar(true);
        if (createNewItem) {
            compositeSubscription.add(repository.addToWaitlist(entry)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new WaitlistSubscriber()));
        } else {
            compositeSubscription.add(repository.updateWaitlistEntry(entry)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new WaitlistSubscriber()));
        }
    }

    private class WaitlistSubscriber extends Subscriber<Object> {
        /**
         * Completion alone changes nothing; the view is updated only on an emitted item or an
         * error.
         */
        @Override public void onCompleted() {

        }
        @Override public void onError(Throwable e) {
            // Only API exceptions contribute a message; any other error, or a blank API message,
            // falls back to the default server error string.
            String message = "";
            if (e instanceof ZoziApiException) {
                ZoziApiException ex = (ZoziApiException) e;
                message = ex.getMessage();
            }
            view.displayProgressBar(false);
            String s = TextUtils.isTrimEmpty(message) ? view.getContext().getResources().getString(R.string.default_server_error) : message;
            view.displayWaitlistLoadError(s);
        }

        @Override public void onNext(Object o) {
            view.displayProgressBar(false);
            eventBus.post(new WaitlistUpdateEvent());
            view.exit();
        }
    }
}
