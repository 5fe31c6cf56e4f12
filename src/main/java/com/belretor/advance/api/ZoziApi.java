/*
 * Declares the back end's HTTP calls as a Retrofit service interface, so each method becomes one
 * request. Its URL is the annotation's relative path with the @Path arguments substituted and the
 * @Query arguments appended, and any @Body object is serialized as the request body. Routes group
 * into merchant-scoped resources (products, calendars, waitlists, settings), booking-scoped
 * resources (booking items, check-ins, waivers), and authorization, payments, statistics and
 * search. Each method returns an Observable of a full Retrofit Response, so non-2xx statuses
 * arrive through onNext rather than onError, and callers must check the status before reading the
 * body. No request is sent until the Observable is subscribed, and the interface holds no state or
 * call order.
 */
package com.belretor.advance.api;

import com.belretor.advance.api.addons.AddonsResponse;
import com.belretor.advance.api.addons.AssociationsResponse;
import com.belretor.advance.api.booking.BookingItemCheckinRequest;
import com.belretor.advance.api.booking.BookingItemCheckinResponse;
import com.belretor.advance.api.booking.BookingRequest;
import com.belretor.advance.api.booking.BookingResponse;
import com.belretor.advance.api.booking.TagDefaultsResponse;
import com.belretor.advance.api.booking.customer_info_recs.CustomerInfoRequirementsResponse;
import com.belretor.advance.api.calculate.CalculateRequest;
import com.belretor.advance.api.calculate.CalculateResponse;
import com.belretor.advance.api.calendar.AvailabilityCheckinsRequest;
import com.belretor.advance.api.calendar.AvailabilityCheckinsResponse;
import com.belretor.advance.api.calendar.CalendarsResponse;
import com.belretor.advance.api.calendar.CreateAvailabilityResponse;
import com.belretor.advance.api.calendar.DeleteAvailabilityResponse;
import com.belretor.advance.api.calendar.EditAvailabilityRequest;
import com.belretor.advance.api.calendar.EditAvailabilityResponse;
import com.belretor.advance.api.calendar.GetAvailabilityResponse;
import com.belretor.advance.api.calendar_availability.CalendarAvailabilityResponse;
import com.belretor.advance.api.calendar_availability.GuideAvailabilityResponse;
import com.belretor.advance.api.login.LoginCredentialsApiModel;
import com.belretor.advance.api.login.LoginResponse;
import com.belretor.advance.api.payment.PaymentGatewaySettingsResponse;
import com.belretor.advance.api.payment.PaymentRequest;
import com.belretor.advance.api.payment.PaymentResponse;
import com.belretor.advance.api.payment.RefundRequest;
import com.belretor.advance.api.price_list.PriceListsResponse;
import com.belretor.advance.api.products.ProductResponse;
import com.belretor.advance.api.products.ProductsResponse;
import com.belretor.advance.api.questions.QuestionsResponse;
import com.belretor.advance.api.rentaltimes.RentalTimesResponse;
import com.belretor.advance.api.search_booking.BookingSearchRequest;
import com.belretor.advance.api.search_booking.BookingSearchResponse;
import com.belretor.advance.api.statistics.StatisticsRequest;
import com.belretor.advance.api.statistics.StatisticsResponse;
import com.belretor.advance.api.taxrates.TaxRatesResponse;
import com.belretor.advance.api.units.UnitAvailabilityResponse;
import com.belretor.advance.api.user.UserResponse;
import com.belretor.advance.api.user.UsersResponse;
import com.belretor.advance.api.waitlist.WaitlistEntryEditRequest;
import com.belretor.advance.api.waitlist.WaitlistEntryEditResponse;
import com.belretor.advance.api.waitlist.WaitlistEntryResponse;
import com.belretor.advance.api.waitlist.WaitlistResponse;
import com.belretor.advance.api.waiver.WaiverAcceptRequest;
import com.belretor.advance.api.waiver.WaiverAcceptResponse;
import com.belretor.advance.api.waiver.WaiverAcceptsResponse;
import com.belretor.advance.api.waiver.WaiversResponse;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface ZoziApi {
    /**
     * Sends a bare GET with no parameters or body, so the user it returns is whichever one the
     * server ties to the request itself.
     */
    @GET("authorize/current-user")
    Observable<Response<UserResponse>> getCurrentUser();

    /**
     * The credentials model is serialized as the POST body; a rejected login comes back as a
     * Response with an error status, not as an Observable error.
     */
    @POST("authorize/login")
    Observable<Response<LoginResponse>> login(@Body LoginCredentialsApiModel request);

    /**
     * Each map entry becomes one query parameter. Retrofit throws IllegalArgumentException while
     * building the call if the map, a key or a value is null.
     */
    @GET("users")
    Observable<Response<UsersResponse>> getUsers(@QueryMap Map<String, String> queryParams);

    @GET("merchants/{merchantID}/products")
    Observable<Response<ProductsResponse>> getProducts(@Path("merchantID") Long merchantID,
                                                @Query("includeDeleted") boolean includeDeleted);

    @GET("merchants/{merchantID}/products/{productID}")
    Observable<Response<ProductResponse>> getProduct(@Path("merchantID") Long merchantID,
                                                     @Path("productID") Long productID);

    /**
     * startDate is placed in the path and URL-encoded by Retrofit; its format is not checked here
     * and must match what the server parses.
     */
    @GET("merchants/{merchantID}/products/{productID}/rentaltimes/{startDate}")
    Observable<Response<RentalTimesResponse>> getRentalTimes(@Path("merchantID") long merchantID,
                                                             @Path("productID") long productID,
                                                             @Path("startDate") String startDate,
                                                             @Query("calculateAvailability") boolean calculateAvailability);

    /**
     * Posts the booking draft for the server to price; this method does not create a booking.
     */
    @POST("bookings/calculate")
    Observable<Response<CalculateResponse>> calculateBooking(@Body CalculateRequest calculateRequest);

    /**
     * Unlike getRentalTimes, the date range travels as startDate and endDate query parameters
     * rather than as a path segment.
     */
    @GET("merchants/{merchantID}/products/{productID}/unitavailability")
    Observable<Response<UnitAvailabilityResponse>> getUnitAvailability(@Path("merchantID") long merchantID,
                                                                       @Path("productID") long productID,
                                                                       @Query("startDate") String startDate,
                                                                       @Query("endDate") String endDate);

    @GET("bookings/{bookingID}")
    Observable<Response<BookingResponse>> getBooking(@Path("bookingID") Long bookingID);

    /**
     * Creating and updating share BookingRequest. Creation posts to the collection path and
     * carries no bookingID.
     */
    @POST("bookings")
    Observable<Response<BookingResponse>> createBooking(@Body BookingRequest bookingRequest);

    /**
     * The bookingID in the path selects which booking the PUT replaces, whatever the body
     * contains.
     */
    @PUT("bookings/{bookingID}")
    Observable<Response<BookingResponse>> updateBooking(@Path("bookingID") Long bookingID,
                                                        @Body BookingRequest bookingRequest);

    /**
     * Shares the payments endpoint with sendRefund; only the serialized body type differs between
     * the two calls.
     */
    @POST("payments")
    Observable<Response<PaymentResponse>> sendPayment(@Body PaymentRequest paymentRequest);

    /**
     * Statistics filters go in the request body, so this read is a POST rather than a GET with
     * query parameters.
     */
    @POST("statistics")
    Observable<Response<StatisticsResponse>> getStatistics(@Body StatisticsRequest statisticsRequest);

    /**
     * Merchant-level lookups like this and the two below take only the merchant ID, so the result
     * covers that whole merchant.
     */
    @GET("merchants/{merchantID}/taxrates")
    Observable<Response<TaxRatesResponse>> getTaxRates(@Path("merchantID") Long merchantID);

    @GET("merchants/{merchantID}/customerinfo")
    Observable<Response<CustomerInfoRequirementsResponse>> getCustomerInfoRequirements(@Path("merchantID") Long merchantID);

    @GET("merchants/{merchantID}/tagdefaults")
    Observable<Response<TagDefaultsResponse>> getTagDefaults(@Path("merchantID") Long merchantID);

    /**
     * Calendar filtering is left entirely to the caller's query map; the same null rules as
     * getUsers apply.
     */
    @GET("merchants/{merchantID}/calendars")
    Observable<Response<CalendarsResponse>> getCalendars(@Path("merchantID") long merchantID,
                                                         @QueryMap Map<String, String> queryParams);

    /**
     * Single-availability operations below address one calendar entry by merchantID plus
     * availabilityID.
     */
    @GET("merchants/{merchantID}/calendars/{availabilityID}")
    Observable<Response<GetAvailabilityResponse>> getAvailability(@Path("merchantID") long merchantID,
                                                                  @Path("availabilityID") long availabilityID);

    /**
     * Edit and create share EditAvailabilityRequest; edit PUTs to the entry's own path.
     */
    @PUT("merchants/{merchantID}/calendars/{availabilityID}")
    Observable<Response<EditAvailabilityResponse>> editAvailability(@Path("merchantID") long merchantID,
                                                                    @Path("availabilityID") long availabilityID,
                                                                    @Body EditAvailabilityRequest request);

    /**
     * Create posts to the calendars collection path, so no availabilityID is supplied.
     */
    @POST("merchants/{merchantID}/calendars")
    Observable<Response<CreateAvailabilityResponse>> createAvailability(@Path("merchantID") long merchantID,
                                                                       @Body EditAvailabilityRequest request);

    /**
     * Delete sends no body; the two path IDs alone identify the entry.
     */
    @DELETE("merchants/{merchantID}/calendars/{availabilityID}")
    Observable<Response<DeleteAvailabilityResponse>> deleteAvailability(@Path("merchantID") long merchantID,
                                                                        @Path("availabilityID") long availabilityID);

    /**
     * The gateway code is a fixed query string inside the path literal, so this always requests
     * that one gateway's settings and only merchantID varies.
     */
    @GET("merchants/{merchantID}/paymentgatewaysettings?gatewayCode=cardFlightEMV")
    Observable<Response<PaymentGatewaySettingsResponse>> getPaymentCardFlightSettings(
            @Path("merchantID") long merchantID);

    /**
     * Search criteria travel in the POST body rather than as query parameters.
     */
    @POST("bookings/search")
    Observable<Response<BookingSearchResponse>> searchBookings(@Body BookingSearchRequest searchRequest);

    /**
     * Reading and writing an availability's check-ins share one response type, so callers can
     * treat both results alike.
     */
    @GET("merchants/{merchantID}/calendars/{availabilityID}/checkins")
    Observable<Response<AvailabilityCheckinsResponse>> getCheckins(@Path("merchantID") long merchantID,
                                                                   @Path("availabilityID") long availabilityID);

    /**
     * PUT sends the full check-in request for the availability named in the path.
     */
    @PUT("merchants/{merchantID}/calendars/{availabilityID}/checkins")
    Observable<Response<AvailabilityCheckinsResponse>> putCheckins(@Path("merchantID") long merchantID,
                                                                   @Path("availabilityID") long availabilityID,
                                                                   @Body AvailabilityCheckinsRequest request);

    /**
     * Uses startDateTime and endDateTime query names, unlike the startDate and endDate used by
     * other calendar calls; the strings are passed through unformatted.
     */
    @GET("merchants/{merchantID}/calendars/guides")
    Observable<Response<GuideAvailabilityResponse>> getGuidesAvailability(@Path("merchantID") long merchantID,
                                                                          @Query("startDateTime") String startDateTime,
                                                                          @Query("endDateTime") String endDateTime);

    /**
     * Sends a single long under the query name productIDs, so each call asks about one product.
     */
    @GET("merchants/{merchantID}/calendars/availability")
    Observable<Response<CalendarAvailabilityResponse>> getCalendarAvailability(@Path("merchantID") long merchantID,
                                                                               @Query("productIDs") long productID,
                                                                               @Query("startDate") String startDate,
                                                                               @Query("endDate") String endDate);

    @GET("merchants/{merchantID}/addons")
    Observable<Response<AddonsResponse>> getAddons(@Path("merchantID") long merchantID);

    /**
     * Associations and price lists below are scoped to one product of one merchant.
     */
    @GET("merchants/{merchantID}/products/{productID}/associations")
    Observable<Response<AssociationsResponse>> getAssociations(@Path("merchantID") long merchantID,
                                                               @Path("productID") long productID);

    @GET("merchants/{merchantID}/products/{productID}/pricelists")
    Observable<Response<PriceListsResponse>> getPriceLists(@Path("merchantID") long merchantID,
                                                           @Path("productID") long productID);

    /**
     * Waitlist filtering comes only from the query map, with Retrofit's null-entry rejection as in
     * getUsers.
     */
    @GET("merchants/{merchantID}/waitlists")
    Observable<Response<WaitlistResponse>> getWaitlist(@Path("merchantID") Long merchantID,
                                                       @QueryMap Map<String, String> queryParams);

    /**
     * Waitlist entries are addressed by an int waitlistID, while merchantID stays a boxed Long
     * that must not be null.
     */
    @GET("merchants/{merchantID}/waitlists/{waitlistID}")
    Observable<Response<WaitlistEntryResponse>> getWaitlistEntry(@Path("merchantID") Long merchantID,
                                                                 @Path("waitlistID") int waitlistID);

    /**
     * Adding posts to the collection path; update and delete below use the entry's own path.
     */
    @POST("merchants/{merchantID}/waitlists")
    Observable<Response<WaitlistEntryEditResponse>> addToWaitlist(@Path("merchantID") Long merchantID,
                                                                  @Body WaitlistEntryEditRequest request);

    /**
     * The update reply is read only as the shared ApiResponse locale and time fields, so no entry
     * details come back from this call.
     */
    @PUT("merchants/{merchantID}/waitlists/{waitlistID}")
    Observable<Response<ApiResponse>> updateWaitlistEntry(@Path("merchantID") Long merchantID,
                                                          @Path("waitlistID") int waitlistID,
                                                          @Body WaitlistEntryEditRequest request);

    /**
     * Delete returns the same response type as add, not the ApiResponse used by update.
     */
    @DELETE("merchants/{merchantID}/waitlists/{waitlistID}")
    Observable<Response<WaitlistEntryEditResponse>> deleteWaitlistEntry(@Path("merchantID") Long merchantID,
                                                                        @Path("waitlistID") int waitlistID);

    /**
     * Booking-item calls name both bookingID and bookingItemID in the path; neither boxed ID may
     * be null.
     */
    @GET("bookings/{bookingID}/bookingitems/{bookingItemID}/checkins")
    Observable<Response<BookingItemCheckinResponse>> getBookingItemCheckin(@Path("bookingID") Long bookingID,
                                                                           @Path("bookingItemID") Long bookingItemID);

    /**
     * PUT replaces the check-in data for that single booking item.
     */
    @PUT("bookings/{bookingID}/bookingitems/{bookingItemID}/checkins")
    Observable<Response<BookingItemCheckinResponse>> updateBookingItemCheckin(@Path("bookingID") Long bookingID,
                                                                              @Path("bookingItemID") Long bookingItemID,
                                                                              @Body BookingItemCheckinRequest bookingItemCheckinRequest);

    /**
     * Questions are fetched per merchant product, not per booking.
     */
    @GET("merchants/{merchantID}/products/{productID}/questionsanswers")
    Observable<Response<QuestionsResponse>> getQuestions(@Path("merchantID") long merchantID,
                                                         @Path("productID") long productID);

    /**
     * Same path as getWaivers with a personNumber query added, narrowing the result to that one
     * person's waivers; the int is always sent.
     */
    @GET("bookings/{bookingID}/bookingitems/{bookingItemID}/waivers")
    Observable<Response<WaiversResponse>> getWaiverForPersonNumber(@Path("bookingID") Long bookingID,
                                                                   @Path("bookingItemID") Long bookingItemID,
                                                                   @Query("personNumber") int personNumber);

    /**
     * Without personNumber, this returns the booking item's waivers unfiltered by person.
     */
    @GET("bookings/{bookingID}/bookingitems/{bookingItemID}/waivers")
    Observable<Response<WaiversResponse>> getWaivers(@Path("bookingID") Long bookingID,
                                                     @Path("bookingItemID") Long bookingItemID);

    /**
     * Lists acceptances already recorded for the booking item; acceptWaiver below records a new
     * one.
     */
    @GET("bookings/{bookingID}/bookingitems/{bookingItemID}/waiveraccepts")
    Observable<Response<WaiverAcceptsResponse>> getWaiverAccepts(@Path("bookingID") Long bookingID,
                                                                 @Path("bookingItemID") Long bookingItemID);

    /**
     * Posts one acceptance for the booking item named in the path.
     */
    @POST("bookings/{bookingID}/bookingitems/{bookingItemID}/waiveraccepts")
    Observable<Response<WaiverAcceptResponse>> acceptWaiver(@Path("bookingID") Long bookingID,
                                                            @Path("bookingItemID") Long bookingItemID,
                                                            @Body WaiverAcceptRequest waiverAcceptRequest);

    /**
     * Posts to the same payments endpoint as sendPayment, so the serialized RefundRequest body
     * alone distinguishes a refund from a payment.
     */
    @POST("payments")
    Observable<Response<PaymentResponse>> sendRefund(@Body RefundRequest refundRequest);
}
