/*
 * Reads, creates, edits and deletes calendar availabilities and their check-ins through ZoziApi,
 * and finds the bookings for an availability. Most methods wait for userRepo.rxUser() and put the
 * user's merchantId in the request. rxActivity is the shared read path: it loads one availability,
 * joins it with the active product list and converts the result into a ZoziActivityInfo.
 * editActivity and newAvailability both end by calling rxActivity with the id the server returns.
 * checkinAll builds on getCheckins, reading the current check-ins before writing them back.
 */
package com.belretor.advance.repository;

import android.support.v4.util.SimpleArrayMap;

import com.belretor.advance.api.ZoziApi;
import com.belretor.advance.api.calendar.AvailabilityCheckinsBookingApiModel;
import com.belretor.advance.api.calendar.AvailabilityCheckinsRequest;
import com.belretor.advance.api.calendar.AvailabilityCheckinsResponse;
import com.belretor.advance.api.calendar.CalendarEntryApiModel;
import com.belretor.advance.api.calendar.CreateAvailabilityResponse;
import com.belretor.advance.api.calendar.DeleteAvailabilityResponse;
import com.belretor.advance.api.calendar.EditAvailabilityRequest;
import com.belretor.advance.api.calendar.EditAvailabilityResponse;
import com.belretor.advance.api.calendar.GetAvailabilityResponse;
import com.belretor.advance.api.error.ValidateApiResponse;
import com.belretor.advance.api.search_booking.BookingSearchRequest;
import com.belretor.advance.api.search_booking.RequestSearchParams;
import com.belretor.advance.business_model.User;
import com.belretor.advance.business_model.booking.Booking;
import com.belretor.advance.business_model.booking.ZoziActivityInfo;
import com.belretor.advance.business_model.booking_item.BookingEntry;
import com.belretor.advance.business_model.product.Product;
import com.belretor.advance.transform.TransformCalendarEntryApiModel;
import com.belretor.advance.utils.DateTimeUtils;

import java.util.List;

import javax.inject.Inject;

import retrofit2.Response;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func2;

public class ZoziActivityRepository {
  @Inject
  ZoziApi zoziApi;

  @Inject
  UserRepository userRepo;

  @Inject
  ProductsRepository productsRepo;

  @Inject
  BookingSearchRepository bookingSearchRepository;

  /**
   * Pairs the availability response with the product list emitted at the same position by
   * rxActiveProducts(), then converts the calendar entry together with its product.
   */
  public Observable<ZoziActivityInfo> rxActivity(final Long availabilityId) {
    return userRepo.rxUser()
            .flatMap( new Func1<User, Observable<Response<GetAvailabilityResponse>>>() {
              @Override
              public Observable<Response<GetAvailabilityResponse>> call(User user) {
                return zoziApi.getAvailability(user.merchantId, availabilityId);
              }
            })
            .doOnNext(new ValidateApiResponse())
            .zipWith(productsRepo.rxActiveProducts(),
                    new Func2<Response<GetAvailabilityResponse>, List<Product>, ZoziActivityInfo>() {
                      @Override
                      public ZoziActivityInfo call(Response<GetAvailabilityResponse> getAvailabilityResponse, List<Product> products) {
                        CalendarEntryApiModel calendarEntryApiModel = getAvailabilityResponse.body().calendarEntry;
                        // Products are keyed by their Long id. When no active product matches the
                        // entry's productID, get returns null and toZoziActivity receives that
                        // null.
                        SimpleArrayMap<Long, Product> mapOfProducts = new SimpleArrayMap<>();
                        for (Product p : products) {
                          mapOfProducts.put(p.productId, p);
                        }
                        return TransformCalendarEntryApiModel.toZoziActivity(
                                calendarEntryApiModel,
                                mapOfProducts.get(calendarEntryApiModel.productID)
                        )
                                ;
                      }
                    }
            )
            ;
  }

  /**
   * Does not wait for a user. The search is built only from the availability id, sent as a string,
   * and its result is mapped through filterByStatus with CONFIRMED and PENDING.
   */
  public Observable<List<BookingEntry>> rxConfirmedOrPendingBookings(final ZoziActivityInfo activity) {
    RequestSearchParams params = new RequestSearchParams();
    params.availabilityID = String.valueOf(activity.availabilityId);

    BookingSearchRequest request = new BookingSearchRequest(params);
    return bookingSearchRepository
            .doSearch(request)
            .map(
                    BookingSearchRepository.filterByStatus(
                            Booking.Status.CONFIRMED, Booking.Status.PENDING
                    )
            )
            ;
  }

  /**
   * Returns the raw retrofit Response with no ValidateApiResponse step, so callers must check the
   * status and body themselves. checkinAll adds that step for its own read.
   */
  public Observable<Response<AvailabilityCheckinsResponse>> getCheckins(final ZoziActivityInfo activity) {
    return userRepo.rxUser()
            .flatMap( new Func1<User, Observable<Response<AvailabilityCheckinsResponse>>>() {
              @Override
              public Observable<Response<AvailabilityCheckinsResponse>> call(User user) {
                return zoziApi.getCheckins(user.merchantId, activity.availabilityId);
              }
            });
  }



  public Observable<Response<AvailabilityCheckinsResponse>> checkinAll(final ZoziActivityInfo activity) {
    return userRepo.rxUser()
            .flatMap( new Func1<User, Observable<Response<AvailabilityCheckinsResponse>>>() {
              @Override
              public Observable<Response<AvailabilityCheckinsResponse>> call(User user) {
                // Blocks the thread running this flatMap until the current check-ins arrive.
                // first() errors if that Observable completes without an item. The read also waits
                // on rxUser again inside getCheckins.
                AvailabilityCheckinsResponse response = getCheckins(activity).doOnNext(new ValidateApiResponse<AvailabilityCheckinsResponse>()).toBlocking().first().body();

                AvailabilityCheckinsRequest putRequest = new AvailabilityCheckinsRequest();
                // The response's checkIns object is reused and changed in place as the PUT body.
                putRequest.checkIns = response.checkIns;

                //Change values to show all are checked in...
                putRequest.checkIns.noPersonsCheckedIn = putRequest.checkIns.noPersons;
                // Each booking's count is raised to its person total and its check-in time set to
                // now. For example, a booking of 4 with 1 checked in is sent as 4 of 4.
                for (AvailabilityCheckinsBookingApiModel b : putRequest.checkIns.bookings) {
                  b.checkInDateTime = DateTimeUtils.isoOffsetTodayDateTime();
                  b.noPersonsCheckedIn = b.noPersons;
                }

                // The PUT response is returned without validation, as in getCheckins.
                return zoziApi.putCheckins(user.merchantId, activity.availabilityId, putRequest);
              }
            });
  }

  /**
   * Sends the converted activity as an edit to its availabilityId, then emits the activity as
   * re-read from the server.
   */
  public Observable<ZoziActivityInfo> editActivity(final ZoziActivityInfo activity) {
    return userRepo.rxUser()
            .flatMap( new Func1<User, Observable<Response<EditAvailabilityResponse>>>() {
              @Override
              public Observable<Response<EditAvailabilityResponse>> call(User user) {
                CalendarEntryApiModel item = TransformCalendarEntryApiModel.fromZoziActivity(activity);
                EditAvailabilityRequest request = new EditAvailabilityRequest();
                request.calendarEntry = item;
                return zoziApi.editAvailability(user.merchantId, activity.availabilityId, request);
              }
            })
            .doOnNext(new ValidateApiResponse())
            .flatMap(new Func1<Response<EditAvailabilityResponse>, Observable<ZoziActivityInfo>>() {
              @Override
              public Observable<ZoziActivityInfo> call(Response<EditAvailabilityResponse> editAvailabilityResponse) {
                // Re-reading makes the emitted ZoziActivityInfo carry the server's saved values
                // and its matched product. The cost is a second request and a second zip with the
                // active products.
                return rxActivity(Long.valueOf(editAvailabilityResponse.body().availabilityID));
              }
            });
  }

  public Observable<ZoziActivityInfo> newAvailability(final ZoziActivityInfo activity) {
    return userRepo.rxUser()
            .flatMap( new Func1<User, Observable<Response<CreateAvailabilityResponse>>>() {
              @Override
              public Observable<Response<CreateAvailabilityResponse>> call(User user) {
                CalendarEntryApiModel item = TransformCalendarEntryApiModel.fromZoziActivity(activity);
                EditAvailabilityRequest request = new EditAvailabilityRequest();
                request.calendarEntry = item;
                // A created availability always gets status active, overwriting whatever status
                // the converted activity held.
                request.calendarEntry.status = "active";
                return zoziApi.createAvailability(user.merchantId, request);
              }
            })
            .doOnNext(new ValidateApiResponse())
            .flatMap(new Func1<Response<CreateAvailabilityResponse>, Observable<ZoziActivityInfo>>() {
              @Override
              public Observable<ZoziActivityInfo> call(Response<CreateAvailabilityResponse> editAvailabilityResponse) {
                // Loads the new availability by the id the create response returns, so the caller
                // receives the server's copy rather than the object passed in.
                return rxActivity(Long.valueOf(editAvailabilityResponse.body().availabilityID));
              }
            });
  }

  /**
   * Emits true once the delete response has gone through ValidateApiResponse. This code never
   * emits false.
   */
  public Observable<Boolean> deleteAvailability(final ZoziActivityInfo activity) {
    return userRepo.rxUser()
            .flatMap( new Func1<User, Observable<Response<DeleteAvailabilityResponse>>>() {
              @Override
              public Observable<Response<DeleteAvailabilityResponse>> call(User user) {
                return zoziApi.deleteAvailability(user.merchantId, activity.availabilityId);
              }
            })
            .doOnNext(new ValidateApiResponse())
            .map(new Func1<Response<DeleteAvailabilityResponse>, Boolean>() {
              @Override
              public Boolean call(Response<DeleteAvailabilityResponse> deleteAvailabilityResponseResponse) {
                return true;
              }
            });
  }
}
