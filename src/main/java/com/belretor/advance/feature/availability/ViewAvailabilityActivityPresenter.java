/*
 * Drives a screen that shows one availability slot. It holds the current ZoziActivityInfo, pushes
 * its fields to the view, and loads its confirmed or pending bookings and its check-in counts on
 * io threads, with results delivered on the Android main thread. An activity must be set, through
 * handleOpenZoziActivity or an ActivityChangedEvent with non-null info, before onStart, because
 * the refresh chains read activity.availabilityId. After a successful check-in, notes edit or
 * delete, it posts an ActivityChangedEvent with null info, which its own filter drops. Every
 * subscription is added to the compositeSubscription from BasePresenter.
 */
package com.belretor.advance.feature.availability;

import com.belretor.advance.api.calendar.AvailabilityCheckinsResponse;
import com.belretor.advance.application.EventBus;
import com.belretor.advance.base.BasePresenter;
import com.belretor.advance.business_model.Guide;
import com.belretor.advance.business_model.User;
import com.belretor.advance.business_model.booking.ZoziActivityInfo;
import com.belretor.advance.business_model.booking_item.BookingEntry;
import com.belretor.advance.business_model.booking_item.BookingEntryComparator;
import com.belretor.advance.event.ActivityChangedEvent;
import com.belretor.advance.repository.BookingSearchRepository;
import com.belretor.advance.repository.UserRepository;
import com.belretor.advance.repository.ViewBookingRepository;
import com.belretor.advance.repository.ZoziActivityRepository;
import com.belretor.advance.utils.Log;
import com.belretor.advance.utils.TextUtils;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import retrofit2.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ViewAvailabilityActivityPresenter extends BasePresenter<MvpViewAvailabilityActivityView> {

    /**
     * The availability on display. It starts null, and every view update and repository call below
     * dereferences it.
     */
    private ZoziActivityInfo activity;
    /**
     * These are package-private so the members injector can assign them after construction, which
     * leaves them null while the constructor runs.
     */
    ZoziActivityRepository repository;
    UserRepository userRepository;
    BookingSearchRepository searchRepository;
    ViewBookingRepository viewBookingRepository;
    /**
     * Once true, refreshActivity keeps the passed-in object and does not replace it with the
     * freshly loaded copy.
     */
    private boolean activityPassedIn = false;

    public ViewAvailabilityActivityPresenter(MvpViewAvailabilityActivityView view, EventBus eventBus) {
        super(view, eventBus);
        // Subscribed in the constructor, so events posted before onStart still arrive. The filter
        // drops events whose activityInfo is null, including the ones this presenter posts after
        // its own edits.
        compositeSubscription.add(
                eventBus.observe(ActivityChangedEvent.class)
                        .filter(new Func1<ActivityChangedEvent, Boolean>() {
                            @Override
                            public Boolean call(ActivityChangedEvent activityChangedEvent) {
                                return activityChangedEvent.activityInfo != null;
                            }
                        })
                        .subscribe(new Action1<ActivityChangedEvent>() {
                            @Override
                            public void call(ActivityChangedEvent event) {
                                handleOpenZoziActivity(event.activityInfo);
                            }
                        })
        );
    }

    /**
     * Stores the activity, marks it as passed in so later reloads keep it, and renders it at once.
     */
    public void handleOpenZoziActivity(ZoziActivityInfo activity){
        this.activity = activity;
        this.activityPassedIn = true;
        setActivityInfo();
    }

    /**
     * Copies the current activity's fields to the view. Nothing here shows the new-booking button
     * again, so once it is hidden for a blocked activity it stays hidden.
     */
    private void setActivityInfo() {
        view.setActivityColor(activity.product.color);
        view.setActivityName(activity.product.name);
        view.setActivityReserved(activity.reserved, activity.maxPersons);
        view.setActivityLabelOrTime(activity.getLabelOrFullTimeBounds());
        view.setActivityNotes(activity.notes);
        // Guides are joined into one line, for example "A, B".
        view.setActivityGuides(getGuidesNames(activity.guides));

        if (activity.isBlocked){
            view.hideNewBookingButton();
        }

        // A subtitle that TextUtils.isTrimEmpty reports as empty is hidden instead of being shown
        // blank.
        if (!TextUtils.isTrimEmpty(activity.activitySubtitle)) {
            view.setSubtitle(activity.activitySubtitle);
            view.setSubtitleVisibility(true);
        } else {
            view.setSubtitleVisibility(false);
        }
    }

    /**
     * Permissions are requested first, then the activity and its check-ins are reloaded. Each
     * start adds fresh subscriptions.
     */
    @Override public void onStart() {
        handleUserPermissions();
        refreshActivity();
    }

    /**
     * Reloads the activity by availabilityId and then its bookings in one chain. Check-ins are
     * reloaded in a separate chain started right afterwards, so the two run independently.
     */
    private void refreshActivity() {
        compositeSubscription.add(
                repository.rxActivity(activity.availabilityId)
                        .doOnNext(new Action1<ZoziActivityInfo>() {
                            @Override public void call(ZoziActivityInfo activity) {
                                // Only an activity that was not handed in gets replaced by the
                                // loaded one.
                                if (!activityPassedIn) {
                                    ViewAvailabilityActivityPresenter.this.activity = activity;
                                }
                            }
                        })
                        .flatMap(new Func1<ZoziActivityInfo, Observable<List<BookingEntry>>>() {
                            @Override public Observable<List<BookingEntry>> call(ZoziActivityInfo activity) {
                                // Bookings are requested for the freshly loaded activity, even
                                // when the displayed one was passed in and kept.
                                return repository.rxConfirmedOrPendingBookings(activity);
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(new Action0() {
                            @Override public void call() {
                                view.showLoading();
                            }
                        })
                        .subscribe(new Action1<List<BookingEntry>>() {
                            @Override
                            public void call(List<BookingEntry> activityBookingList) {
                                // The view is re-rendered first, because the loaded activity may
                                // have replaced the stored one.
                                setActivityInfo();

                                // Sorts in place with a comparator built from these keys in this
                                // order: confirmed status, pending status, last name, first name.
                                Collections.sort(activityBookingList,
                                        BookingEntryComparator
                                                .getComparator(
                                                        BookingEntryComparator.STATUS_CONFIRMED,
                                                        BookingEntryComparator.STATUS_PENDING,
                                                        BookingEntryComparator.LAST_NAME,
                                                        BookingEntryComparator.FIRST_NAME
                                                ));

                                view.showBookings(activityBookingList);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // The error path shows a string resource id and hides the loading
                                // indicator.
                                view.showError(2131296421);
                                view.hideLoading();
                            }
                        })
        );
        refreshCheckins();
    }

    /**
     * Fetches check-in counts for the current activity. A failure is only logged, so the check-in
     * display keeps its last state.
     */
    private void refreshCheckins() {
        compositeSubscription.add(
                repository.getCheckins(activity)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Response<AvailabilityCheckinsResponse>>() {
                            @Override
                            public void call(Response<AvailabilityCheckinsResponse> availabilityCheckinsResponse) {
                                // Passes the total persons, the number checked in, and whether the
                                // product requires check-in.
                                view.configureCheckin(availabilityCheckinsResponse.body().checkIns.noPersons,
                                        availabilityCheckinsResponse.body().checkIns.noPersonsCheckedIn,
                                        activity.product.checkInRequired);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                Log.e("Couldn't get checkins", throwable);
                            }
                        })
        );
    }

    /**
     * Observes the user's permissions and hides or disables the controls the user
     * isn't allowed to use.
     */
    private void handleUserPermissions() {
        compositeSubscription.add(
                userRepository.rxUser()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<User>() {
                            @Override
                            public void call(User user) {
                                // If any one of the three permissions is missing, every listed
                                // control is hidden or disabled. Nothing here restores them.
                                if(!user.canEditAvailability || !user.canViewAvailability || !user.canEditBooking){
                                    view.hideEditButton();
                                    view.disableNotesButton();
                                    view.hideDeleteButton();
                                    view.hideCheckinButton();
                                    view.hideCheckinButton();
                                    view.hideNewBookingButton();
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                Log.e("Couldn't obtain user permissions", throwable);
                            }
                        })
        );
    }

    /**
     * On success this reloads the activity and its check-ins on the main thread, then tells other
     * listeners through a null-info event.
     */
    public void checkinAll() {
        compositeSubscription.add(
                repository.checkinAll(activity)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Response<AvailabilityCheckinsResponse>>() {
                            @Override
                            public void call(Response<AvailabilityCheckinsResponse> checkinsResponseResponse) {
                                refreshActivity();
                                refreshCheckins();
                                eventBus.post(new ActivityChangedEvent(null));
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                view.showError(2131296419);
                            }
                        }
                )
        );
    }

    /**
     * The view is told of success, and the in-memory notes are changed, before the edit request is
     * sent. A failure shows a notes error.
     */
    public void saveNotes(String note){
        view.notesUpdateSuccess();
        activity.notes = note;
        compositeSubscription.add(
                repository.editActivity(activity)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<ZoziActivityInfo>() {
                            @Override public void call(ZoziActivityInfo activity) {
                                eventBus.post(new ActivityChangedEvent(null));
                            }
                        }, new Action1<Throwable>() {
                            @Override public void call(Throwable throwable) {
                                view.showNotesError(2131296420);
                            }
                        })
        );
    }

    /**
     * Opens the chosen booking by its booking id and its booking item id.
     */
    public void onSelectBooking(BookingEntry booking) {
        view.showBooking(booking.bookingId, booking.bookingItemId);
    }

    public void editDetails() {
        view.openEditActivity(activity);
    }

    public void newBooking() {
        view.navigateToNewBooking(activity);
    }

    /**
     * Loading is shown while the request runs, and doOnTerminate hides it on success or error.
     * When the repository emits false, the screen simply stays open.
     */
    public void deleteAvailability() {
        compositeSubscription.add(
            repository.deleteAvailability(activity)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Action0() {
                        @Override public void call() {
                            view.showLoading();
                        }
                    })
                    .doOnTerminate(new Action0() {
                        @Override public void call() {
                            view.hideLoading();
                        }
                    })
                    .subscribe(new Action1<Boolean>() {
                        @Override public void call(Boolean deleted) {
                            if (deleted) {
                                eventBus.post(new ActivityChangedEvent(null));
                                view.finish();
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override public void call(Throwable throwable) {
                            // This error path shows the throwable's message text, where the others
                            // use a resource id.
                            view.showError(throwable.getMessage());
                        }
                    })
            );
    }

    /**
     * Appends a separator only when another guide follows. Three guides give "A, B, C", one gives
     * "A", and an empty list gives "".
     */
    private String getGuidesNames(List<Guide> guides){
        StringBuilder sb = new StringBuilder();
        for (Iterator<Guide> iterator = guides.iterator(); iterator.hasNext();){
            Guide guide = iterator.next();
            sb.append(guide.getNameAndInitials());

            if (iterator.hasNext()){
                sb.append(", ");
            }
        }

        return sb.toString();
    }
}
