/*
 * Creates bookings and prices them through the API, and supplies two merchant lookups, tag
 * defaults and customer info requirements, that are cached through CacheManager. Every network
 * path first resolves the current User from UserRepository to get the merchant id. rxCreateBooking
 * depends on getTagDefaults: when defaults are found, it attaches a sales channel to the booking
 * before converting and sending it. rxCalculateSummary sends the booking without that step. The
 * cache is checked when a method is called, not when the returned Observable is subscribed.
 */
package com.belretor.advance.repository;

import com.belretor.advance.api.ZoziApi;
import com.belretor.advance.api.booking.BookingApiModel;
import com.belretor.advance.api.booking.BookingRequest;
import com.belretor.advance.api.booking.BookingResponse;
import com.belretor.advance.api.booking.TagDefaultsApiModel;
import com.belretor.advance.api.booking.TagDefaultsResponse;
import com.belretor.advance.api.booking.customer_info_recs.CustomerInfoRequirementsResponse;
import com.belretor.advance.api.calculate.CalculateRequest;
import com.belretor.advance.api.calculate.CalculateResponse;
import com.belretor.advance.api.error.ValidateApiResponse;
import com.belretor.advance.application.cache.Cache;
import com.belretor.advance.application.cache.CacheManager;
import com.belretor.advance.business_model.User;
import com.belretor.advance.business_model.booking.Booking;
import com.belretor.advance.business_model.booking.BookingSummary;
import com.belretor.advance.business_model.booking.SalesChannel;
import com.belretor.advance.business_model.booking.TagDefaults;
import com.belretor.advance.business_model.booking.customer_info_recs.CustomerInfoRequirements;
import com.belretor.advance.transform.TransformBooking;
import com.belretor.advance.transform.TransformCustomerInfoRecs;
import com.belretor.advance.transform.TransformPricingApiModel;
import com.belretor.advance.utils.TextUtils;

import java.util.List;

import javax.inject.Inject;

import retrofit2.Response;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func2;

public class CreateBookingRepository {

    @Inject ZoziApi zoziApi;

    @Inject CacheManager cacheManager;

    @Inject UserRepository userRepo;

    public CreateBookingRepository() {
    }

    /**
     * Returns the Android tag default for the merchant, using the cache when it reports up to
     * date. Because that check runs at call time, an Observable built while the cache was stale
     * still goes to the network, even if the cache is refreshed before subscription.
     */
    public Observable<TagDefaults> getTagDefaults() {
        final Cache<TagDefaults> cachedChannel = cacheManager.getCachedTagDefaults();
        if (cachedChannel.isUpToDate()) {
            return Observable.just(cachedChannel.getData());
        } else {

            return userRepo.rxUser().flatMap(
                    new Func1<User, Observable<Response<TagDefaultsResponse>>>() {
                        @Override
                        public Observable<Response<TagDefaultsResponse>> call(User user) {
                            return zoziApi.getTagDefaults(user.merchantId);
                        }
                    }
            ).doOnNext(new ValidateApiResponse()).map(
                    new Func1<Response<TagDefaultsResponse>, TagDefaults>() {
                        @Override
                        public TagDefaults call(Response<TagDefaultsResponse> tagDefaultsResponse) {
                            List<TagDefaultsApiModel> defaultsList = tagDefaultsResponse.body().tagDefaults;
                            if (defaultsList != null) {
                                for (TagDefaultsApiModel model : defaultsList) {
                                    // Only the first entry whose non-blank application name
                                    // contains "android" in any case is used; for example,
                                    // "Android App" matches and "iOS" does not. The match is
                                    // written to the cache before being returned.
                                    if (!TextUtils.isTrimEmpty(model.application) && model.application.toLowerCase().contains("android")) {
                                        TagDefaults defaults = TransformBooking.toTagDefaults(model);
                                        cachedChannel.setData(defaults);
                                        return defaults;
                                    }
                                }
                            }
                            // A null or unmatched list emits null and leaves the cache untouched;
                            // rxCreateBooking treats null as no sales channel.
                            return null;
                        }
                    }
            );
        }
    }


    /**
     * Follows the same cache-or-fetch pattern as getTagDefaults, except that every fetched
     * response is transformed and stored, with no filtering step.
     */
    public Observable<CustomerInfoRequirements> getCustomerInfoRequirements() {
        final Cache<CustomerInfoRequirements> cachedUserInfoRec = cacheManager.getCachedCustomerInfoRec();
        if (cachedUserInfoRec.isUpToDate()) {
            return Observable.just(cachedUserInfoRec.getData());
        } else {
            return userRepo.rxUser().flatMap(
                    new Func1<User, Observable<Response<CustomerInfoRequirementsResponse>>>() {
                        @Override
                        public Observable<Response<CustomerInfoRequirementsResponse>> call(User user) {
                            return zoziApi.getCustomerInfoRequirements(user.merchantId);
                        }
                    }
            ).doOnNext(new ValidateApiResponse()).map(
                    new Func1<Response<CustomerInfoRequirementsResponse>, CustomerInfoRequirements>() {
                        @Override
                        public CustomerInfoRequirements call(Response<CustomerInfoRequirementsResponse> response) {
                            CustomerInfoRequirements cachedRec = TransformCustomerInfoRecs.toCustomerInfoRec(response.body().customerInfo);
                            cachedUserInfoRec.setData(cachedRec);
                            return cachedRec;
                        }
                    });
        }
    }


    /**
     * Zips the user with the tag defaults, builds the API model, posts it and emits the new
     * booking's id. The passed Booking is modified in place: when tag defaults exist, its
     * salesChannel and salesChannelID are overwritten. When the cache is stale, rxUser is
     * subscribed twice, once here and once inside getTagDefaults.
     */
    public Observable<Long> rxCreateBooking(final Booking booking) {
        return Observable.zip(
                userRepo.rxUser(),
                getTagDefaults(),
                new Func2<User, TagDefaults, BookingApiModel>() {
                    @Override
                    public BookingApiModel call(User user, TagDefaults tagDefaults) {
                        if (tagDefaults != null) {
                            SalesChannel defaultChannel = new SalesChannel();
                            // The channel's fields come from the tag defaults, except companyID,
                            // which is the merchant id narrowed with intValue(), and the fixed tag
                            // type.
                            defaultChannel.companyID = user.merchantId.intValue();
                            defaultChannel.status = tagDefaults.status;
                            defaultChannel.tagID = tagDefaults.defaultID;
                            defaultChannel.tagName = tagDefaults.application;
                            defaultChannel.tagType = "Sales Channel";
                            booking.salesChannel = defaultChannel;
                            booking.salesChannelID = tagDefaults.defaultID;
                        }
                        // Conversion happens after the sales channel is set, so the API model
                        // carries it.
                        BookingApiModel model = TransformBooking.toBookingApiModel(user, booking);
                        return model;
                    }
                }
        ).flatMap(
                new Func1<BookingApiModel, Observable<Response<BookingResponse>>>() {
                    @Override
                    public Observable<Response<BookingResponse>> call(BookingApiModel bookingApiModel) {
                        return zoziApi.createBooking(new BookingRequest(bookingApiModel));
                    }
                }
        ).doOnNext(new ValidateApiResponse()).map(
                new Func1<Response<BookingResponse>, Long>() {
                    @Override
                    public Long call(Response<BookingResponse> bookingResponse) {
                        // Only the booking id from the server's reply is emitted; the rest of the
                        // response body is discarded.
                        return bookingResponse.body().booking.bookingID;
                    }
                }
        );

    }

    /**
     * Sends the booking as it stands to the calculate endpoint and converts the priced booking
     * that the server returns into a BookingSummary.
     */
    public Observable<BookingSummary> rxCalculateSummary(final Booking booking) {
        return userRepo.rxUser()
                .flatMap(
                        new Func1<User, Observable<Response<CalculateResponse>>>() {
                            @Override
                            public Observable<Response<CalculateResponse>> call(User user) {
                                BookingApiModel apiBooking = TransformBooking.toBookingApiModel(user, booking);
                                return zoziApi.calculateBooking(new CalculateRequest(apiBooking));
                            }
                        }
                )
                .doOnNext(new ValidateApiResponse())
                .map(
                        new Func1<Response<CalculateResponse>, BookingSummary>() {
                            @Override
                            public BookingSummary call(Response<CalculateResponse> calculateResponse) {
                                BookingApiModel apiBooking = calculateResponse.body().booking;
                                return TransformPricingApiModel.toBookingSummary(apiBooking);
                            }
                        }
                );


    }
}
