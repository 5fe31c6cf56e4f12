/*
 * Runs booking searches against the API and turns each result row into a BookingEntry tied to its
 * Product. doSearch pairs the validated search response with the full product list, deleted
 * products included, and matches rows to products by name. getPendingBookings is a preset query
 * through the same path. filterByStatus returns a reusable mapping function that other
 * repositories apply to doSearch output.
 */
package com.belretor.advance.repository;

import com.belretor.advance.api.ZoziApi;
import com.belretor.advance.api.error.ValidateApiResponse;
import com.belretor.advance.api.search_booking.BookingEntryApiModel;
import com.belretor.advance.api.search_booking.BookingSearchRequest;
import com.belretor.advance.api.search_booking.BookingSearchResponse;
import com.belretor.advance.api.search_booking.BookingSearchResultApiModel;
import com.belretor.advance.api.search_booking.RequestSearchParams;
import com.belretor.advance.business_model.booking.Booking;
import com.belretor.advance.business_model.booking_item.BookingEntry;
import com.belretor.advance.business_model.product.Product;
import com.belretor.advance.transform.TransformBooking;
import com.belretor.advance.transform.TransformBookingSearchEntry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

import retrofit2.Response;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func2;

public class BookingSearchRepository {

    @Inject ZoziApi zoziApi;

    @Inject ProductsRepository productsRepo;

    /**
     * Observable.zip combines the n-th search result with the n-th product list, so the output
     * emits once per such pair and completes when no further pair can form.
     */
    public Observable<List<BookingEntry>> doSearch(BookingSearchRequest query) {

        // zip api call with get all products to ensure we have the correct zoziProducts
        return Observable.zip(searchBookings(query), productsRepo.rxAllProductsIncludeDeleted(),
                new Func2<List<BookingSearchResultApiModel>, List<Product>, List<BookingEntry>>() {
                    @Override
                    public List<BookingEntry> call(List<BookingSearchResultApiModel> bookingSearchResult, List<Product> products) {

                        List<BookingEntry> list = new ArrayList<BookingEntry>();

                        // Every row of every result model is checked against the product list in
                        // list order. The first product whose name equals the row's product,
                        // ignoring case, is used, and rows with no match are dropped. For example,
                        // a row naming "kayak tour" with products "Kayak Tour" then "KAYAK TOUR"
                        // takes the first one.
                        for (BookingSearchResultApiModel searchResultModel : bookingSearchResult) {
                            for (BookingEntryApiModel bookingApiEntry : searchResultModel.rows) {
                                for (Product product : products) {
                                    if (bookingApiEntry.product.equalsIgnoreCase(product.name)) {
                                        BookingEntry entry = TransformBookingSearchEntry.transformEntryApiModel(bookingApiEntry, product);
                                        list.add(entry);
                                        break;
                                    }
                                }
                            }
                        }

                        return list;
                    }
                });
    }

    /**
     * No date bounds are set, so the query is narrowed only by the PENDING status, and it asks for
     * ascending start-time order.
     */
    public Observable<List<BookingEntry>> getPendingBookings() {
        RequestSearchParams searchParams = new RequestSearchParams();
        searchParams.sortOrder = "startDateTimeAsc";
        searchParams.status = TransformBooking.toApiStatus(Booking.Status.PENDING);
        BookingSearchRequest query = new BookingSearchRequest(searchParams);
        return doSearch(query);
    }

    /**
     * Unwraps each response body to its list of result models after ValidateApiResponse has seen
     * the response.
     */
    private Observable<List<BookingSearchResultApiModel>> searchBookings(BookingSearchRequest query) {
        return zoziApi.searchBookings(query)
                .doOnNext(new ValidateApiResponse())
                .map(new Func1<Response<BookingSearchResponse>, List<BookingSearchResultApiModel>>() {
                    @Override
                    public List<BookingSearchResultApiModel> call(Response<BookingSearchResponse> bookingSearchResponse) {
                        return bookingSearchResponse.body().bookingSearchResult;
                    }
                });
    }

    /**
     * The returned function builds a new list that keeps, in original order, each entry whose
     * bookingStatus is among the given statuses. Called with no statuses, it yields an empty list,
     * because contains on an empty list is false.
     */
    public static Func1<List<BookingEntry>, List<BookingEntry>> filterByStatus(final Booking.Status... statuses) {
        final List<Booking.Status> statusList = Arrays.asList(statuses);

        return new Func1<List<BookingEntry>, List<BookingEntry>>() {
            @Override
            public List<BookingEntry> call(List<BookingEntry> bookingEntries) {
                ArrayList<BookingEntry> confirmedAndPendingBookings = new ArrayList<>();
                for (BookingEntry bookingEntry : bookingEntries) {
                    if (statusList.contains(bookingEntry.bookingStatus)) {
                        confirmedAndPendingBookings.add(bookingEntry);
                    }
                }
                return confirmedAndPendingBookings;
            }
        };
    }

}
