/*
 * Drives the waitlist entry detail screen. It holds the current entry and forwards call, email and
 * edit requests to the view. It loads or deletes the entry through the repository on an io thread
 * and delivers results on the main thread. setWaitlistEntry must run before any action, because
 * every action and every refresh reads the stored entry. A WaitlistUpdateEvent on the bus triggers
 * a refetch whose result replaces the entry and reinitialises the view, and onStart toggles the
 * delete and edit controls from the user's canEditBooking flag.
 */
package com.belretor.advance.feature.waitlist.waitlist_details;

import android.content.Context;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belretor.advance.api.error.ZoziApiException;
import com.belretor.advance.application.EventBus;
import com.belretor.advance.base.BasePresenter;
import com.belretor.advance.base.Event;
import com.belretor.advance.business_model.User;
import com.belretor.advance.business_model.waitlist.WaitlistEntry;
import com.belretor.advance.event.WaitlistUpdateEvent;
import com.belretor.advance.repository.UserRepository;
import com.belretor.advance.repository.WaitlistRepository;
import com.belretor.advance.utils.DateTimeUtils;
import com.belretor.advance.utils.Log;
import com.belretor.advance.utils.TextUtils;

import org.threeten.bp.LocalTime;
import org.threeten.bp.format.DateTimeParseException;

import javax.inject.Inject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class WaitlistDetailPresenter extends BasePresenter<MvpWaitlistDetailView> {

    /**
     * Filled by field injection after the constructor returns, so both repositories are still null
     * while the constructor runs.
     */
    @Inject WaitlistRepository repository;
    @Inject UserRepository userRepository;

    /**
     * Entry currently on screen. setWaitlistEntry sets it, each successful refresh replaces it,
     * and every user action reads it.
     */
    private WaitlistEntry entry;

    public WaitlistDetailPresenter(MvpWaitlistDetailView view, EventBus eventBus) {
        super(view, eventBus);

        // The subscription only records a callback. The repository is touched when an event
        // arrives, not during construction, when the injected fields are still unset.
        compositeSubscription.add(eventBus.observe(WaitlistUpdateEvent.class)
                .subscribe(new Action1<Event>() {
                    @Override
                    public void call(Event event) {
                        updateWaitlistEntry();
                    }
                })
        );
    }

    @Override public void onStart() {
        // The user lookup runs on an io thread and the view is updated on the main thread. The
        // single canEditBooking flag controls both delete visibility and availability editing, and
        // a failed lookup turns both off.
        compositeSubscription.add(userRepository.rxUser()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<User>() {
                    @Override
                    public void call(User user) {
                        view.setDeleteVisibility(user.canEditBooking);
                        view.enableEditAvailability(user.canEditBooking);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e("Couldn't obtain user permissions", throwable);
                        // Without the user, fall back to disallowing delete and edit.
                        view.setDeleteVisibility(false);
                        view.enableEditAvailability(false);
                    }
                })
        );

    }

    /**
     * Must be called before any action method or update event, since they all dereference entry.
     */
    public void setWaitlistEntry(WaitlistEntry entry) {
        this.entry = entry;
        view.initView(entry);
    }

    public void onCallCustomer() {
        view.makeCall(entry);
    }

    public void onEmailCustomer() {
        view.sendEmail(entry);
    }

    /**
     * Shows the spinner, then refetches by the stored entry's waitListID. RequestSubscriber hides
     * the spinner again on both the success path and the error path.
     */
    private void updateWaitlistEntry() {
        view.showLoading(true);

        compositeSubscription.add(
                repository.getWaitlistEntry(entry.waitListID)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new RequestSubscriber()));
    }



    public void onDeleteEntry() {
        // The numbers are string resource ids for the dialog text and its two buttons. Only the
        // positive button starts the delete; the negative one just closes the dialog.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(view.getContext())
                .content(2131296975)
                .positiveText(2131296394)
                .negativeText(2131296384)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        view.showLoading(true);

                       // The request is tracked in compositeSubscription rather than by the
                       // dialog, so dismissing the dialog right after does not cancel it.
                       compositeSubscription.add(
                               repository.deleteWaitlistEntry(entry.waitListID)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new DeleteSubscriber()));

                        dialog.dismiss();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                });

        builder.show();
    }

    /**
     * Receives the refetched entry or the failure of the request started in updateWaitlistEntry.
     */
    private class RequestSubscriber extends Subscriber<WaitlistEntry> {

        @Override
        public void onCompleted() { }

        @Override
        public void onError(Throwable e) {
            // Only a ZoziApiException contributes its message. Any other error, or a blank
            // message, falls back to a string resource.
            String errorMessage = "";
            if (e instanceof ZoziApiException) {
                ZoziApiException ex = (ZoziApiException) e;
                errorMessage = ex.getMessage();
            }

            view.showLoading(false);

            errorMessage = TextUtils.isTrimEmpty(errorMessage)
                    ? view.getContext().getResources().getString(2131296979)
                    : errorMessage;

            view.showError(errorMessage);
        }

        @Override public void onNext(WaitlistEntry entry) {
            view.showLoading(false);

            // The qualified this is needed because the parameter shadows the outer field. Storing
            // the entry makes later call, email and edit actions use the refreshed data.
            WaitlistDetailPresenter.this.entry = entry;
            view.initView(entry);
        }
    }

    public void onEditActivity() {
        view.editActivity(entry);
    }

    public void onEditCustomer() {
        view.editCustomer(entry);
    }

    /**
     * Builds a label of the form start, dash, end, with each time formatted by
     * DateTimeUtils.formatTime, then lowercases AM and PM. A blank start or end gives only the
     * anytime string resource. LocalTime.parse expects ISO text such as "09:30"; if the start
     * fails to parse, nothing has been appended yet, so the label is just the anytime text.
     */
    public String getTime(WaitlistEntry item, Context context) {
        StringBuilder time = new StringBuilder();
        String anytime = context.getResources().getString(2131296438);
        String dash = "-";

        if (TextUtils.isTrimEmpty(item.startTime)
                    || TextUtils.isTrimEmpty(item.endTime)) {
            time.append(anytime);
        } else {
            try {
                String start = DateTimeUtils.formatTime(LocalTime.parse(item.startTime));
                time.append(start);
                time.append(dash);
                String end = DateTimeUtils.formatTime(LocalTime.parse(item.endTime));
                time.append(end);
            } catch (DateTimeParseException e) {
                time.append(anytime);
            }
        }
        return time.toString()
                .replace("AM", "am")
                .replace("PM", "pm");
    }

    /**
     * Handles the delete result. Its error path matches RequestSubscriber except for the fallback
     * string resource.
     */
    private class DeleteSubscriber extends Subscriber<Object> {

        @Override
        public void onCompleted() { }

        @Override
        public void onError(Throwable e) {
            String errorMessage = "";
            if (e instanceof ZoziApiException) {
                ZoziApiException ex = (ZoziApiException) e;
                errorMessage = ex.getMessage();
            }

            view.showLoading(false);

            errorMessage = TextUtils.isTrimEmpty(errorMessage)
                    ? view.getContext().getResources().getString(2131296976)
                    : errorMessage;

            view.showError(errorMessage);
        }

        @Override public void onNext(Object obj) {
            view.showLoading(false);

            // The update event goes out before exit so other subscribers on the bus can refresh
            // their waitlist data.
            eventBus.post(new WaitlistUpdateEvent());
            view.exit();
        }
    }

}
