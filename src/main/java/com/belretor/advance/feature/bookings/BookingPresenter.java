/*
 * Runs the bookings dashboard. It keeps the selected day and the calendar's open state, loads that
 * day's bookings and activities and the month's days that have bookings, and pushes the results to
 * MvpBookingView. onStart either sends a signed-out user to login or, on the first start that
 * reaches the dashboard, picks today and starts all loads. Activity-changed, booking-created and
 * booking-changed events on the bus reload both the day and the month. Every repository call runs
 * on the io scheduler, is delivered on the main thread and is held in compositeSubscription, and
 * the repository fields are filled only after the constructor returns.
 */
package com.belretor.advance.feature.bookings;

import com.belretor.advance.api.statistics.StatisticsRowApiModel;
import com.belretor.advance.application.EventBus;
import com.belretor.advance.base.BasePresenter;
import com.belretor.advance.base.Event;
import com.belretor.advance.business_model.User;
import com.belretor.advance.business_model.booking.ZoziActivityInfo;
import com.belretor.advance.business_model.booking_item.BookingEntry;
import com.belretor.advance.business_model.product.Product;
import com.belretor.advance.event.ActivityChangedEvent;
import com.belretor.advance.event.BookingCreatedEvent;
import com.belretor.advance.event.OnBookingChangedEvent;
import com.belretor.advance.feature.availability.edit_availability.EditAvailabilityActivity;
import com.belretor.advance.feature.create_booking.CreateBookingActivity;
import com.belretor.advance.repository.BookingRepository;
import com.belretor.advance.repository.LoginRepository;
import com.belretor.advance.repository.PreferencesRepository;
import com.belretor.advance.repository.StatisticsRepository;
import com.belretor.advance.repository.UserRepository;
import com.belretor.advance.utils.Log;

import java.io.Serializable;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.threeten.bp.LocalDate;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class BookingPresenter extends BasePresenter<MvpBookingView> {

  LoginRepository loginRepository;
  BookingRepository repository;
  UserRepository userRepository;
  PreferencesRepository preferencesRepository;
  StatisticsRepository statisticsRepository;
  /**
   * Becomes false only after the first redirect to login; once it is false, onStart skips the
   * sign-in check and goes to the dashboard branch.
   */
  private boolean isFirstStart = true;

  private boolean calendarIsExpanded;
  /**
   * Null until the first onStart that reaches the dashboard branch, and the day-stepping methods
   * call plusDays and minusDays on it, so they must not run before that.
   */
  private LocalDate selectedDate;

  public BookingPresenter(MvpBookingView bookingView, EventBus eventBus) {
    super(bookingView, eventBus);

    // The three subscriptions below do the same work: they reload the shown day's lists and the
    // dots for selectedDate's month.
    compositeSubscription.add(eventBus.observe(ActivityChangedEvent.class)
        .subscribe(new Action1<Event>() {
          @Override
          public void call(Event event) {
            refreshActivityAndRentals();
            refreshStatistics(selectedDate);
          }
        }));

    compositeSubscription.add(eventBus.observe(BookingCreatedEvent.class)
        .subscribe(new Action1<Event>() {
          @Override
          public void call(Event event) {
            refreshActivityAndRentals();
            refreshStatistics(selectedDate);
          }
        }));

    compositeSubscription.add(eventBus.observe(OnBookingChangedEvent.class)
        .subscribe(new Action1<Event>() {
          @Override
          public void call(Event event) {
            refreshActivityAndRentals();
            refreshStatistics(selectedDate);
          }
        }));
  }

  @Override
  public void onStart() {
    if (isFirstStart && !loginRepository.isUserSignedIn()) {
      view.navigateToLogin();
      isFirstStart = false;

    } else {
      // The date is set and the data loaded only once; later starts keep the user's chosen day and
      // the lists already shown, while permissions are checked on every start.
      if (selectedDate == null) {
        selectedDate = LocalDate.now();
        calendarIsExpanded = false;
        view.setSelectedDate(selectedDate);
        view.expandCalendar(calendarIsExpanded);

        refreshActivityAndRentals();
        refreshStatistics(selectedDate);
      }
      handleUserPermissions();
    }
  }

  public void onLoginCompleted() {
    // Runs after the login screen returns; if the user still isn't signed in, the screen exits.
    if (!loginRepository.isUserSignedIn()) {
      view.exit();
    }
  }

  public void onDateClicked() {
    calendarIsExpanded = !calendarIsExpanded;
    view.expandCalendar(calendarIsExpanded);
  }

  /**
   * Here and in the two stepping methods only the day's lists reload, so the calendar dots stay as
   * loaded until a start or a bus event refreshes them.
   */
  public void onDaySelected(LocalDate localDate) {
    selectedDate = localDate;
    view.setSelectedDate(selectedDate);
    refreshActivityAndRentals();
  }

  public void onSelectNextDay() {
    // plusDays rolls over month and year ends, so the last day of a month steps to the 1st of the
    // next one.
    selectedDate = selectedDate.plusDays(1);
    view.setSelectedDate(selectedDate);
    refreshActivityAndRentals();
  }

  public void onSelectPrevDay() {
    selectedDate = selectedDate.minusDays(1);
    view.setSelectedDate(selectedDate);
    refreshActivityAndRentals();
  }

  private void refreshActivityAndRentals() {
    view.showLoading();
    // Captured so each reply can be checked against the day shown when it arrives. After two quick
    // taps on next, a late reply for the first day finds selectedDate already a day further and is
    // dropped.
    final LocalDate requestedDate = selectedDate;
    compositeSubscription.add(repository.rxConfirmedOrPendingBookingsForDate(selectedDate)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<List<BookingEntry>>() {
          @Override
          public void call(List<BookingEntry> allBookings) {
            if (!requestedDate.equals(selectedDate)) {
              // A dropped reply leaves the loading indicator for the request of the current day to
              // hide.
              return;
            }
            view.hideLoading();

            // filterRentals builds a new list, so allBookings reaches setAll unchanged.
            List<BookingEntry> rentals = filterRentals(allBookings);

            view.setRentals(rentals);
            view.setRentalCounter(rentals.size());
            view.setAllCounter(allBookings.size());
            view.setAll(allBookings);
            // Activity bookings are counted as everything that isn't a rental, so 7 bookings with
            // 3 rentals gives 4.
            view.setActivityBookingsCounter(allBookings.size() - rentals.size());
          }
        }, new Action1<Throwable>() {
          @Override
          public void call(Throwable throwable) {
            // Only failed host lookups and timeouts show the offline view. Any other error hides
            // the spinner and is logged.
            if (throwable instanceof UnknownHostException
                || throwable instanceof SocketTimeoutException) {
              view.noConnectivity();
            } else {
              view.hideLoading();
              Log.e("Couldn't refresh bookings", throwable);
            }
          }
        }));

    // The hide flags are read from preferences on every call, so the settings toggles take effect
    // just by calling this method again.
    compositeSubscription.add(repository.rxActivitiesForDate(selectedDate,
        preferencesRepository.getHideEmptyActivities(),
        preferencesRepository.getHidePastActivities())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<List<ZoziActivityInfo>>() {
          @Override
          public void call(List<ZoziActivityInfo> zoziActivities) {
            if (!requestedDate.equals(selectedDate)) {
              return;
            }
            view.setActivities(zoziActivities);
          }
        }, new Action1<Throwable>() {
          @Override
          public void call(Throwable throwable) {
            if (throwable instanceof UnknownHostException
                || throwable instanceof SocketTimeoutException) {
              view.noConnectivity();
            } else {
              Log.e("Couldn't refresh activities", throwable);
            }
          }
        }));
  }

  public void refreshStatistics(LocalDate desiredMonth) {
    view.showLoading();
    // Any day of the month works: a date on the 15th asks for summaries from the 1st of its month
    // to the 1st of the next month.
    compositeSubscription.add(statisticsRepository.getDailySummaries(desiredMonth.withDayOfMonth(1),
        desiredMonth.plusMonths(1).withDayOfMonth(1))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doOnTerminate(new Action0() {
          @Override
          public void call() {
            view.hideLoading();
          }
        })
        .subscribe(new Action1<List<StatisticsRowApiModel>>() {
          @Override
          public void call(List<StatisticsRowApiModel> statisticsRowApiModels) {
            // A set, so several rows with the same date give one dot.
            HashSet<LocalDate> datesThatHaveBookings = new HashSet<>();
            for (StatisticsRowApiModel rowApiModel : statisticsRowApiModels) {
              // A day is marked when it has at least one confirmed or pending booking, and rows
              // with zero of both are skipped. LocalDate.parse expects the ISO form yyyy-MM-dd.
              if (rowApiModel.totalConfirmedBookings > 0 || rowApiModel.totalPendingBookings > 0) {
                datesThatHaveBookings.add(LocalDate.parse(rowApiModel.date));
              }
            }

            view.putDotsInCalendar(datesThatHaveBookings);
          }
        }, new Action1<Throwable>() {
          @Override
          public void call(Throwable throwable) {
            if (throwable instanceof UnknownHostException
                || throwable instanceof SocketTimeoutException) {
              view.noConnectivity();
            } else {
              Log.e("Couldn't refresh calendar bookings", throwable);
            }
          }
        }));
  }


  private List<BookingEntry> filterRentals(List<BookingEntry> allBookings) {
    // Keeps the order of allBookings and leaves that list untouched.
    List<BookingEntry> rentals = new ArrayList();
    for (BookingEntry booking : allBookings) {
      if (booking.productType.isRental()) {
        rentals.add(booking);
      }
    }
    return rentals;
  }

  /**
   * Reloads only the day's lists; the calendar dots are not requested again.
   */
  public void retryRefresh() {
    refreshActivityAndRentals();
  }

  public void onSelectRental(BookingEntry rental) {
    view.showBooking(rental.bookingId);
  }

  private void handleUserPermissions() {
    // Only ever hides the new booking option, and nothing in this class shows it again once
    // hidden.
    compositeSubscription.add(userRepository.rxUser()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<User>() {
          @Override
          public void call(User user) {
            // users who can't edit bookings don't get the new booking option
            if (!user.canEditBooking) {
              view.hideNewBooking();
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

  void showSettings() {
    // Passes the stored values so the settings view opens in the current state.
    view.showSettings(preferencesRepository.getHideEmptyActivities(),
        preferencesRepository.getHidePastActivities());
  }

  void hideEmptyActivities(boolean isChecked) {
    // Saved before the reload because refreshActivityAndRentals reads the flag from preferences.
    preferencesRepository.setHideEmptyActivities(isChecked);
    refreshActivityAndRentals();
  }

  void hidePastActivities(boolean isChecked) {
    preferencesRepository.setHidePastActivities(isChecked);
    refreshActivityAndRentals();
  }

  void onCreateNewBooking() {
    CreateBookingActivity.startBasedOnAvailability(view.getContext(), null);
  }

  void onCreateNewAvailability() {
    EditAvailabilityActivity.createNewAvailability(view.getContext(),
        new FilterProductsForAvailability());
  }

  /**
   * Static, so serializing it does not pull in the presenter; it keeps only ACTIVITY products, in
   * their given order.
   */
  private static class FilterProductsForAvailability implements Serializable, Func1<List<Product>,
      List<Product>> {
    @Override
    public List<Product> call(List<Product> products) {
      List<Product> filteredProducts = new ArrayList<>();

      for (Product product : products) {
        if (product.productType == Product.ProductType.ACTIVITY) {
          filteredProducts.add(product);
        }
      }

      return filteredProducts;
    }
  }
}
