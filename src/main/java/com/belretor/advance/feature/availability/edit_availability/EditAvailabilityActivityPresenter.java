/*
 * Drives the screen that edits an existing availability slot or creates a new one, keeping one
 * ZoziActivityInfo as the working copy that every user action changes in place.
 * handleOpenZoziActivity must run first: it stores that object and the context, fills the view,
 * and starts loading guides and the user's edit permission. The date, time, capacity and guide
 * handlers then change the object and push the new values to the view, while the useDefaultEnd
 * flag makes the end follow the start plus the product's duration. saveChanges checks guide
 * availability and, when none clash, confirmedSaveChanges sends the object as an edit or a new
 * slot according to the context.
 */
package com.belretor.advance.feature.availability.edit_availability;

import com.belretor.advance.application.EventBus;
import com.belretor.advance.base.BasePresenter;
import com.belretor.advance.business_model.Guide;
import com.belretor.advance.business_model.User;
import com.belretor.advance.business_model.booking.ZoziActivityInfo;
import com.belretor.advance.business_model.product.Product;
import com.belretor.advance.event.ActivityChangedEvent;
import com.belretor.advance.event.FinishProductsActivityEvent;
import com.belretor.advance.feature.availability.edit_availability.EditAvailabilityActivity.AvailabilityContext;
import com.belretor.advance.repository.UserRepository;
import com.belretor.advance.repository.ZoziActivityRepository;
import com.belretor.advance.utils.Log;
import com.belretor.advance.utils.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.threeten.bp.LocalDateTime;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class EditAvailabilityActivityPresenter extends BasePresenter<MvpEditAvailabilityActivityView> {
    /**
     * Both repositories are filled by the members injector after construction, so they must not be
     * used from the constructor.
     */
    ZoziActivityRepository repository;
    UserRepository userRepository;

    /**
     * Set by handleOpenZoziActivity; every other public handler reads it, so calling one of them
     * first throws a NullPointerException.
     */
    private ZoziActivityInfo activity;
    private AvailabilityContext availabilityContext;
    /**
     * When true the end is not chosen by the user but recomputed as start plus product duration
     * after each start change, and a start past the old end is then accepted without an error.
     */
    private Boolean useDefaultEnd = false;

    public EditAvailabilityActivityPresenter(MvpEditAvailabilityActivityView mvpView, EventBus eventBus) {
        super(mvpView, eventBus);
    }

    public void handleOpenZoziActivity(ZoziActivityInfo zoziActivity, AvailabilityContext context) {
        activity = zoziActivity;
        // The color is applied only when a product exists and its color is not blank.
        if (zoziActivity.product != null && !TextUtils.isTrimEmpty(zoziActivity.product.color)) {
            view.setActivityColor(zoziActivity.product.color);
        }

        // Header setters run only for EDIT; for NEW only the editable fields below are filled.
        if (context == AvailabilityContext.EDIT) {
            view.setHeaderName(zoziActivity.product != null ? zoziActivity.product.name : "");
            view.setHeaderDatetime(zoziActivity.startTime, zoziActivity.endTime);
            view.setHeaderGuide(getGuidesSummary(zoziActivity.guides));
            if (!TextUtils.isTrimEmpty(zoziActivity.activitySubtitle)) {
                view.setSubtitle(zoziActivity.activitySubtitle);
            }
        }

        view.setStartEndDatetime(zoziActivity.startTime, zoziActivity.endTime);
        // An end exactly equal to start plus product duration is read as the default end, so the
        // switch is turned on and the end picker disabled. Example: start 09:00, a 2-hour product
        // and end 11:00 set the flag; end 11:30 leaves it false. This needs a non-null endTime and
        // product, since defaultEndDatetime reads the product.
        if (zoziActivity.endTime.isEqual(defaultEndDatetime())) {
            view.enableEndDatetime(false);
            view.toggleEndDatetimeSwitch(true);
            useDefaultEnd = true;
        }
        view.setActivityCapacity(zoziActivity.minPersons, zoziActivity.maxPersons);
        // A count of exactly 1 disables the matching minus button; the same rule is applied again
        // after every capacity change below.
        if (zoziActivity.minPersons == 1) {
            view.disableMinimumMinus();
        }
        if (zoziActivity.maxPersons == 1) {
            view.disableMaximumMinus();
        }

        // Stored before the asynchronous loads start; confirmedSaveChanges reads it later to
        // choose between edit and create.
        availabilityContext = context;
        getGuides();
        allowSubtitleEdit();
    }

    /**
     * Creates an activity with default data from a product
     *
     * @param product Product to create a activity from
     * @return ZoziActivityInfo
     */
    ZoziActivityInfo createActivity(Product product) {
        ZoziActivityInfo zoziActivityInfo = new ZoziActivityInfo();
        zoziActivityInfo.product = product;
        zoziActivityInfo.startTime = LocalDateTime.now();
        // The end is start plus the product's days, hours and minutes, the same sum
        // defaultEndDatetime uses, so an activity built here and passed to handleOpenZoziActivity
        // opens with the default-end switch on.
        zoziActivityInfo.endTime = zoziActivityInfo.startTime.plusDays(product.durationDays)
                .plusHours(product.durationHours)
                .plusMinutes(product.durationMinutes);
        zoziActivityInfo.minPersons = product.minPersons;
        zoziActivityInfo.maxPersons = product.maxPersons;
        // Counts the whole numbers in the inclusive range between the limits: min 2 and max 6 give
        // 6 - 2 + 1 = 5.
        zoziActivityInfo.available = zoziActivityInfo.maxPersons - zoziActivityInfo.minPersons + 1;

        return zoziActivityInfo;
    }

    /**
     * monthOfYear is zero-based, as the +1 shows, so 0 selects January; only the date changes and
     * the time of day is kept.
     */
    public void setStartDate(int year, int monthOfYear, int dayOfMonth) {
        // The month is changed before the day, so a clamped day is then overwritten: from January
        // 31, withMonth(2) clamps to the end of February, and withDayOfMonth(15) then gives
        // February 15. A day that does not exist in the chosen month makes withDayOfMonth throw a
        // DateTimeException.
        LocalDateTime selectedStart = activity.startTime
                .withYear(year)
                .withMonth(monthOfYear + 1)
                .withDayOfMonth(dayOfMonth);

        // A start after the end is refused unless the default end is on, because that end is
        // recomputed right below and so always follows the new start; a start equal to the end is
        // accepted.
        if (selectedStart.isAfter(activity.endTime) && !useDefaultEnd) {
            view.showError(2131296592);
            return;
        }

        activity.startTime = selectedStart;
        view.updateStartDate(activity.startTime);

        // Recomputed only after the new start is stored, so the end keeps the product duration
        // measured from it.
        if (useDefaultEnd) {
            activity.endTime = defaultEndDatetime();
            view.updateEndDate(activity.endTime);
        }
    }

    public void setEndDate(int year, int monthOfYear, int dayOfMonth) {
        LocalDateTime selectedEnd = activity.endTime
                .withYear(year)
                .withMonth(monthOfYear + 1)
                .withDayOfMonth(dayOfMonth);

        // Only a strictly earlier end is refused, and the activity is then left unchanged; an end
        // equal to the start is accepted. This check does not look at useDefaultEnd.
        if (selectedEnd.isBefore(activity.startTime)){
            view.showError(2131296592);
            return;
        }

        activity.endTime = selectedEnd;
        view.updateEndDate(activity.endTime);
    }

    /**
     * For each user emitted, tells the view on the main thread whether the subtitle may be edited;
     * on error the view is left as it was and the error is only logged.
     */
    private void allowSubtitleEdit(){
        compositeSubscription.add(userRepository.rxUser()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<User>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable error) {
                        Log.e("Couldn't obtain user permissions", error);
                    }

                    @Override
                    public void onNext(User user) {
                        view.allowSubtitleEdit(user.canEditBooking);
                    }
                }));
    }

    /**
     * Changes only hour and minute, keeping the date and the seconds; the validation and the
     * default-end recompute are the same as in setStartDate.
     */
    public void setStartTime(int hour, int minute) {
        LocalDateTime selectedStart = activity.startTime
                .withHour(hour)
                .withMinute(minute);

        if (selectedStart.isAfter(activity.endTime) && !useDefaultEnd) {
            view.showError(2131296592);
            return;
        }

        activity.startTime = selectedStart;
        view.updateStartDate(activity.startTime);

        if (useDefaultEnd) {
            activity.endTime = defaultEndDatetime();
            view.updateEndDate(activity.endTime);
        }
    }

    public void setEndTime(int hour, int minute) {
        LocalDateTime selectedEnd = activity.endTime
                .withHour(hour)
                .withMinute(minute);

        if (selectedEnd.isBefore(activity.startTime)){
            view.showError(2131296592);
            return;
        }

        activity.endTime = selectedEnd;
        view.updateEndDate(activity.endTime);
    }

    /**
     * howMuch is added as given, positive or negative; only the result 1 is treated specially, by
     * disabling the minus button, and the new count is then shown.
     */
    public void changeMinimum(int howMuch) {
        activity.minPersons = activity.minPersons + howMuch;
        if (activity.minPersons == 1) {
            view.disableMinimumMinus();
        } else {
            view.enableMinimumMinus();
        }
        view.updateMinimumView(activity.minPersons);
    }

    /**
     * Same button rule as changeMinimum, but the count is not sent back to the view through
     * updateMinimumView.
     */
    public void setMinimum(int min){
        activity.minPersons = min;
        if (activity.minPersons == 1) {
            view.disableMinimumMinus();
        } else {
            view.enableMinimumMinus();
        }
    }

    public void changeMaximum(int howMuch) {
        // Mirrors changeMinimum for the upper limit; min and max are not compared with each other
        // in either method.
        activity.maxPersons += howMuch;
        if (activity.maxPersons == 1) {
            view.disableMaximumMinus();
        } else {
            view.enableMaximumMinus();
        }
        view.updateMaximumView(activity.maxPersons);
    }

    public void setMaximum(int max){
        activity.maxPersons = max;
        if (activity.maxPersons == 1) {
            view.disableMaximumMinus();
        } else {
            view.enableMaximumMinus();
        }
    }

    /**
     * The subtitle is stored first, then the guides' availability for the chosen window is
     * fetched; the save itself starts only when no selected guide is unavailable.
     */
    public void saveChanges(String subtitle) {
        activity.activitySubtitle = subtitle;

        compositeSubscription.add(userRepository.rxGuidesAvailability(activity.startTime, activity.endTime)
                .map(new Func1<List<Guide>, List<Guide>>() {
                    @Override
                    public List<Guide> call(List<Guide> guides) {
                        // Keeps each selected guide whose userID matches a returned entry with
                        // status UNAVAILABLE; the contains check stops the same guide being added
                        // twice when several entries share its userID. Returned guides that are
                        // not selected are ignored, and selected guides absent from the response
                        // count as available. Example: selected A and B, response A AVAILABLE and
                        // B UNAVAILABLE, result [B].
                        List<Guide> unavailableGuides = new ArrayList<>();
                        for (Guide selectedGuide : activity.guides) {
                            for (Guide guide : guides) {
                                if (guide.userID.equals(selectedGuide.userID) && guide.status == Guide.Status.UNAVAILABLE && !unavailableGuides.contains(selectedGuide)) {
                                    unavailableGuides.add(selectedGuide);
                                }
                            }
                        }
                        return unavailableGuides;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        view.hideLoading();
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showLoading();
                    }
                })
                .subscribe(new Observer<List<Guide>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure of the availability check shows an error and no save is
                        // started.
                        view.showError(2131296593);
                    }

                    @Override
                    public void onNext(List<Guide> guides) {
                        if (guides.size() > 0) { // There is at least one unavailable guide
                            // The names of the clashing guides are shown and no save is started
                            // from here.
                            view.showGuidesUnavailable(getGuidesSummary(guides));
                        } else {
                            confirmedSaveChanges();
                        }
                    }
                }));
    }

    /**
     * Sends the working copy with editActivity for EDIT or newAvailability for NEW; with any other
     * context, including null, nothing is sent and no loading indicator appears.
     */
    void confirmedSaveChanges() {
        if (availabilityContext == AvailabilityContext.EDIT) {
            compositeSubscription.add(repository.editActivity(activity)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            view.showLoading();
                        }
                    })
                    .doOnTerminate(new Action0() {
                        @Override
                        public void call() {
                            view.hideLoading();
                        }
                    })
                    .subscribe(new Observer<ZoziActivityInfo>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            view.showError(2131296593);
                        }

                        @Override
                        public void onNext(ZoziActivityInfo activity) {
                            // Posts the presenter's own working copy rather than the object
                            // returned by the request, which the parameter name shadows.
                            eventBus.post(new ActivityChangedEvent(EditAvailabilityActivityPresenter.this.activity));
                            view.exit();
                        }
                    })
            );
        } else if (availabilityContext == AvailabilityContext.NEW) {
            compositeSubscription.add(repository.newAvailability(activity)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            view.showLoading();
                        }
                    })
                    .doOnTerminate(new Action0() {
                        @Override
                        public void call() {
                            view.hideLoading();
                        }
                    })
                    .subscribe(new Observer<ZoziActivityInfo>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            view.showError(2131296593);
                        }

                        @Override
                        public void onNext(ZoziActivityInfo activityInfo) {
                            // For a new slot the returned object is posted and opened, and
                            // FinishProductsActivityEvent is posted before the screen exits.
                            eventBus.post(new ActivityChangedEvent(activityInfo));
                            eventBus.post(new FinishProductsActivityEvent());
                            view.goToViewAvailability(activityInfo);
                            view.exit();
                        }
                    })
            );
        }
    }

    /**
     * Loads the user's guides and marks each one selected when its userID appears among the
     * activity's guides, so the list shows the current selection.
     */
    public void getGuides() {
        compositeSubscription.add(userRepository.rxUserGuides()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showLoading();
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        view.hideLoading();
                    }
                })
                .map(new Func1<List<Guide>, List<Guide>>() {
                    @Override
                    public List<Guide> call(List<Guide> guides) {
                        // Each guide is reset to unselected first, so only guides whose userID
                        // matches an entry of activity.guides end up marked.
                        for (Guide guide: guides) {
                            guide.isSelected = false;
                            for (Guide selectedGuide: activity.guides) {
                                if (guide.userID.equals(selectedGuide.userID))
                                    guide.isSelected = true;
                            }
                        }
                        return guides;
                    }
                })
                .subscribe(new Observer<List<Guide>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable error) {
                        Log.e("Couldn't obtain user permissions", error);
                    }

                    @Override
                    public void onNext(List<Guide> guides) {
                        view.showGuides(guides);
                        // The summary is built from the activity's own guide list, not from the
                        // list just loaded.
                        view.refreshGuideSummary(getGuidesSummary(activity.guides));
                    }
                }));
    }

    /**
     * Selecting appends the passed object without checking for an existing entry with the same
     * userID; deselecting removes only the first entry with that userID and breaks at once, so the
     * for-each loop never continues over the list it has just changed.
     */
    public void selectGuide(Guide selectedGuide, boolean selected) {
        selectedGuide.isSelected = selected;
        if (selectedGuide.isSelected) {
            activity.guides.add(selectedGuide);
        } else{
            for (Guide guide: activity.guides) {
                if (guide.userID.equals(selectedGuide.userID)) {
                    activity.guides.remove(guide);
                    break;
                }
            }
        }
        view.refreshGuideSummary(getGuidesSummary(activity.guides));
    }

    /**
     * Turning the switch on disables the end picker and snaps the end to start plus duration;
     * turning it off only enables the picker again and keeps the current end.
     */
    public void switchChecked(Boolean isChecked){
        useDefaultEnd = isChecked;
        view.enableEndDatetime(!isChecked);
        if (isChecked){
            activity.endTime = defaultEndDatetime();
            view.updateEndDate(activity.endTime);
        }
    }

    /**
     * Joins getNameAndInitials of each guide with a comma and space, with no trailing separator;
     * an empty list gives an empty string, and two guides A and B give "A, B".
     */
    private String getGuidesSummary(List<Guide> guides) {
        Iterator<Guide> iterator = guides.iterator();
        StringBuilder builder = new StringBuilder();
        while (iterator.hasNext()) {
            Guide guide = iterator.next();
            builder.append(guide.getNameAndInitials());
            if (iterator.hasNext())
                builder.append(", ");
        }
        return builder.toString();
    }

    /** Calculates the activity's end date based on its start time and the product's duration */
    private LocalDateTime defaultEndDatetime() {
        // Needs a non-null product; the additions carry over into the next hour or day, for
        // example start 22:30 plus 0 days, 2 hours and 45 minutes ends at 01:15 the next day.
        return activity.startTime.plusDays(activity.product.durationDays)
                .plusHours(activity.product.durationHours)
                .plusMinutes(activity.product.durationMinutes);
    }
}
