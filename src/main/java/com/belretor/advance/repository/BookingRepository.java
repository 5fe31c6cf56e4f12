/*
 * Loads one day of a merchant's schedule in two forms. The activity path resolves the current
 * User, requests that merchant's calendar entries for a single-day range, and pairs the response
 * with the full product list, deleted products included. It then filters those entries into
 * ZoziActivityInfo objects. The booking path runs a one-day search through BookingSearchRepository
 * and keeps only confirmed or pending entries.
 */
package com.belretor.advance.repository;

import android.support.v4.util.SimpleArrayMap;

import com.belretor.advance.api.ZoziApi;
import com.belretor.advance.api.calendar.CalendarEntryApiModel;
import com.belretor.advance.api.calendar.CalendarRequestParametersBuilder;
import com.belretor.advance.api.calendar.CalendarsResponse;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;

import retrofit2.Response;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func2;

public class BookingRepository {

    /**
     * These four fields stay null on a bare instance until BookingRepository_MembersInjector
     * assigns them, so no method can run before injection.
     */
    @Inject ZoziApi zoziApi;

    @Inject ProductsRepository productsRepo;

    @Inject UserRepository userRepo;

    @Inject BookingSearchRepository searchRepo;

    /**
     * Both Boolean flags are unboxed inside the filter, so a null flag throws NullPointerException
     * once the filter reaches it.
     */
    public Observable<List<ZoziActivityInfo>> rxActivitiesForDate(LocalDate date,
                                                                  final Boolean hideEmptyActivities,
                                                                  final Boolean hidePastActivities) {
        final HashMap<String, String> parameters =
                new CalendarRequestParametersBuilder().setStartDate(date).setEndDate(date).build();

        // The merchant id is known only after the user emits, so the calendar request is chained
        // with flatMap instead of being made directly.
        return userRepo.rxUser().flatMap(new Func1<User, Observable<Response<CalendarsResponse>>>() {
            @Override
            public Observable<Response<CalendarsResponse>> call(User user) {
                return zoziApi.getCalendars(user.merchantId, parameters);
            }
        }).doOnNext(new ValidateApiResponse())
                .zipWith(productsRepo.rxAllProductsIncludeDeleted(),
                        new Func2<Response<CalendarsResponse>, List<Product>, List<ZoziActivityInfo>>() {
                            @Override
                            public List<ZoziActivityInfo> call(Response<CalendarsResponse> calendarsResponse,
                                                               List<Product> products) {
                                // zipWith pairs the n-th calendar response with the n-th product
                                // list, emitting one activity list per pair and nothing if either
                                // side emits nothing.
                                return getActivitiesFromCalendar(products, calendarsResponse, hideEmptyActivities, hidePastActivities);
                            }
                        });
    }

    /**
     * Indexes products by productId, then walks the calendar entries once in response order; when
     * two products share an id, the later one replaces the earlier in the index.
     */
    private List<ZoziActivityInfo> getActivitiesFromCalendar(List<Product> products,
                                                             Response<CalendarsResponse> calendarsResponse,
                                                             Boolean hideEmptyActivities, Boolean hidePastActivities) {
        List<ZoziActivityInfo> zoziActivities = new ArrayList<>();
        SimpleArrayMap<Long, Product> mapOfProducts = new SimpleArrayMap<>();
        for (Product product : products) {
            mapOfProducts.put(product.productId, product);
        }

        // LocalDateTime.parse runs only when hidePastActivities is true, because of
        // short-circuiting, and throws DateTimeParseException if endDateTime is not an ISO-8601
        // local date-time.
        for (CalendarEntryApiModel calendarEntry : calendarsResponse.body().calendarEntries) {
            // skip hidden past entries, unreserved entries that are blocked, hidden or of an inactive product,
            // and entries without a known product
            if ((hidePastActivities && DateTimeUtils.isBeforeNow(LocalDateTime.parse(calendarEntry.endDateTime))) ||
                (calendarEntry.reserved == 0 &&
                        (calendarEntry.blocked || hideEmptyActivities || (mapOfProducts.get(calendarEntry.productID) != null &&
                                !mapOfProducts.get(calendarEntry.productID).active))) ||
                (mapOfProducts.get(calendarEntry.productID) == null)) {
                continue;
            }
            // The last skip condition guarantees the indexed Product is not null here. For
            // example, an entry with reserved 3 that is blocked and whose product is inactive is
            // still kept, because those checks apply only when reserved is 0.
            ZoziActivityInfo zoziActivityInfo = TransformCalendarEntryApiModel.toZoziActivity(calendarEntry,
                    mapOfProducts.get(calendarEntry.productID));
            zoziActivities.add(zoziActivityInfo);
        }

        return zoziActivities;
    }

    /**
     * Both bounds get the same ISO string, so the search spans one day; the status filter then
     * keeps CONFIRMED and PENDING entries in their original order.
     */
    public Observable<List<BookingEntry>> rxConfirmedOrPendingBookingsForDate(LocalDate date) {
        RequestSearchParams parameters = new RequestSearchParams();
        parameters.startDate = DateTimeUtils.localDateToIsoString(date);
        parameters.endDate = DateTimeUtils.localDateToIsoString(date);
        BookingSearchRequest request = new BookingSearchRequest(parameters);
        return searchRepo.doSearch(request)
                .map(BookingSearchRepository.filterByStatus(Booking.Status.CONFIRMED, Booking.Status.PENDING));
    }

}
