/*
 * Presenter for a screen that edits one waitlist entry. setProduct builds a fresh entry for today
 * from a product, and setWaitlistEntry works on a copy of an existing one. One of them must run
 * first, because the select and set methods dereference entry without a null check. User picks
 * write ISO date and time strings into the entry and send formatted text to the view.
 * saveWaitlistEntry sends the entry to the repository, and success posts a WaitlistUpdateEvent,
 * which the constructor's bus subscription turns into view.exit().
 */
package com.belretor.advance.feature.waitlist.waitlist_activity;

import com.belretor.advance.R;
import com.belretor.advance.api.error.ZoziApiException;
import com.belretor.advance.application.EventBus;
import com.belretor.advance.base.BasePresenter;
import com.belretor.advance.base.Event;
import com.belretor.advance.business_model.product.Product;
import com.belretor.advance.business_model.waitlist.WaitlistEntry;
import com.belretor.advance.event.WaitlistUpdateEvent;
import com.belretor.advance.feature.waitlist.waitlist_customer.WaitlistCustomerActivity;
import com.belretor.advance.repository.WaitlistRepository;
import com.belretor.advance.utils.DateTimeUtils;
import com.belretor.advance.utils.TextUtils;

import java.util.Calendar;
import java.util.Date;

import javax.inject.Inject;

import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalTime;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class WaitlistActivityPresenter extends BasePresenter<MvpWaitlistActivityView> {

    /**
     * Set by the members injector after the constructor returns, so it is still null inside the
     * constructor; saveWaitlistEntry is the only user.
     */
    @Inject
    WaitlistRepository waitlistRepo;

    /**
     * The entry being edited; null until setProduct or setWaitlistEntry runs, and resetTime is the
     * only method that checks for null.
     */
    private WaitlistEntry entry;
    /**
     * Only read by viewCustomerInfo, which passes it on to the customer screen.
     */
    private boolean createNewItem;

    @Inject
    public WaitlistActivityPresenter(MvpWaitlistActivityView view, EventBus eventBus) {
        super(view, eventBus);

        //watch for event updates
        compositeSubscription.add(eventBus.observe(WaitlistUpdateEvent.class).subscribe(new Action1<Event>() {
            @Override
            public void call(Event event) {
                view.exit();
            }
        }));
    }

    public void setProduct(Product product, boolean createNewItem){
        // Today's date is converted once and used both for the ISO start date stored in the entry
        // and for the formatted label sent to the view.
        Date today = Calendar.getInstance().getTime();
        LocalDate todayDate = DateTimeUtils.dateToLocalDate(today);
        this.createNewItem = createNewItem;

        //create new entry
        entry = new WaitlistEntry();
        entry.product     = product.name;
        entry.status      = WaitlistEntry.STATUS_ACTIVE;
        entry.productID   = product.productId.intValue();
        entry.productColor = product.color;
        // A new entry starts at one person, so enablePersons(false) below matches the rule in
        // setPersons that a count of 1 disables the control.
        entry.noPersons   = 1;
        // Empty strings mean no time chosen; setWaitlistEntry only shows the time panel when both
        // strings are non-blank after trimming.
        entry.startTime   = "";
        entry.endTime     = "";
        entry.startDate   = DateTimeUtils.localDateToIsoString(todayDate);
        // A single-day entry: endDate always mirrors startDate here and in selectDate.
        entry.endDate     = entry.startDate;

        view.setSelectedDate(DateTimeUtils.formatDate(todayDate));
        view.enablePersons(false);
    }

    public void setWaitlistEntry(WaitlistEntry entry, boolean createNewItem){
        // Later edits go to the object returned by WaitlistEntry.copy, not to the argument.
        this.entry = WaitlistEntry.copy(entry);
        this.createNewItem = createNewItem;
        view.setSelectedDate(entry.getDisplayDate(view.getContext()));
        //sets the start and end time and need to display the time panel if needed
        if(!TextUtils.isTrimEmpty(entry.startTime) && !TextUtils.isTrimEmpty(entry.endTime)) {
            LocalTime startTime = LocalTime.parse(entry.startTime);
            view.setSelectedStartTime(DateTimeUtils.formatTime(startTime));

            LocalTime endTime = LocalTime.parse(entry.endTime);
            view.setSelectedEndTime(DateTimeUtils.formatTime(endTime));
            view.expandTime();
        }
        view.updatePersons(entry.noPersons);
        // More than one person enables the persons control; one or fewer leaves it disabled.
        if(entry.noPersons > 1)
            view.enablePersons(true);
        else
            view.enablePersons(false);


    }

    public void viewCustomerInfo() {
        // The customer screen receives the entry with every edit made so far, together with the
        // createNewItem flag.
        WaitlistCustomerActivity.viewWaitlistCustomerInfo(view.getContext(), entry, createNewItem);
    }

    public void saveWaitlistEntry(){
        // Progress is shown before subscribing and is hidden only in WaitlistSubscriber.onNext and
        // onError.
        view.showProgress(true);
        // The repository call runs on the io scheduler, and results are delivered on the main
        // thread so the subscriber can touch the view.
        compositeSubscription.add(waitlistRepo.updateWaitlistEntry(entry)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new WaitlistSubscriber()));
    }

    public void resetTime() {
        // Clears both times so that setWaitlistEntry's non-blank test treats the entry as untimed,
        // then restores the default labels from resources.
        if(entry != null) {
            entry.startTime = "";
            entry.endTime = "";
            view.setSelectedStartTime(view.getContext().getResources().getString(R.string.waitlist_activity_start_time_default));
            view.setSelectedEndTime(view.getContext().getResources().getString(R.string.waitlist_activity_end_time_default));
        }
    }

    public void selectStartTime(int hourOfDay, int minute) {
        // LocalTime.of throws DateTimeException unless hourOfDay is 0–23 and minute is 0–59. The
        // view gets the formatted time and the entry gets the ISO string.
        LocalTime selectedTime = LocalTime.of(hourOfDay, minute);
        view.setSelectedStartTime(DateTimeUtils.formatTime(selectedTime));
        entry.startTime = DateTimeUtils.localTimeToIsoString(selectedTime);
    }

    public void selectEndTime(int hourOfDay, int minute) {
        LocalTime selectedTime = LocalTime.of(hourOfDay, minute);
        view.setSelectedEndTime(DateTimeUtils.formatTime(selectedTime));
        entry.endTime = DateTimeUtils.localTimeToIsoString(selectedTime);
    }

    public void selectDate(int year, int month, int day) {
        Date today = Calendar.getInstance().getTime();
        LocalDate todayDate = DateTimeUtils.dateToLocalDate(today);
        // month is zero-based, so month + 1 is needed for LocalDate (0 becomes January). isBefore
        // is strict, so today is accepted and only earlier days show the error.
        LocalDate selectedDate = LocalDate.of(year, month + 1, day);
        if(selectedDate.isBefore(todayDate)) {
            //can't go back in time
            view.displayError("Date can't be before today");
        }else {
            entry.startDate = DateTimeUtils.localDateToIsoString(selectedDate);
            entry.endDate = entry.startDate;
            view.setSelectedDate(DateTimeUtils.formatDate(selectedDate));
        }
    }

    public void setPersons(int persons) {
        // persons is a delta added to the current count; for example, 2 plus -1 gives 1, which
        // disables the control.
        entry.noPersons = entry.noPersons + persons;
        if(entry.noPersons == 1)
            view.enablePersons(false);
        else
            view.enablePersons(true);
        view.updatePersons(entry.noPersons);
    }

    public void setTypedPersons(int persons) {
        // persons is the count typed into the field, a new total. The field already shows it.
        entry.noPersons = persons;
        // Same rule as setPersons: any total above 1 enables the control.
        view.enablePersons(persons > 1);
    }

    /**
     * Handles the save result; onCompleted does nothing, so progress and navigation depend on
     * onNext or onError.
     */
    private class WaitlistSubscriber extends Subscriber<Object> {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            // The ZoziApiException message is used only when it is non-blank; any other throwable,
            // or a blank message, falls back to error_waitlist_api_default.
            String message = "";
            if (e instanceof ZoziApiException) {
                ZoziApiException zoziAPi = (ZoziApiException) e;
                message = zoziAPi.getMessage();
            }
            view.showProgress(false);
            if (TextUtils.isTrimEmpty(message))
                message = view.getContext().getResources().getString(R.string.error_waitlist_api_default);
            view.displayError(message);
        }

        @Override
        public void onNext(Object o) {
            view.showProgress(false);
            // Posting this event closes the screen through the subscription made in the
            // constructor.
            eventBus.post(new WaitlistUpdateEvent());
        }
    }
}
