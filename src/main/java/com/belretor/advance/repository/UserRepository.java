/*
 * Serves the current user, the guide list and guide availability as RxJava Observables, backed by
 * the Zozi API and a cache manager. rxUser and rxUserGuides emit their cached value without a
 * request when the cache is up to date. Otherwise they fetch, pass the response through
 * ValidateApiResponse, turn the body into business models and store the result in the cache.
 * rxGuidesAvailability builds on rxUser because it needs the user's merchant id, and its result is
 * not cached. Both fields are set by injection after construction, so no method may be called
 * before that.
 */
package com.belretor.advance.repository;

import com.belretor.advance.api.ZoziApi;
import com.belretor.advance.api.calendar.GuideApiModel;
import com.belretor.advance.api.calendar_availability.GuideAvailabilityResponse;
import com.belretor.advance.api.error.ValidateApiResponse;
import com.belretor.advance.api.user.UserApiModel;
import com.belretor.advance.api.user.UserResponse;
import com.belretor.advance.api.user.UsersResponse;
import com.belretor.advance.application.cache.Cache;
import com.belretor.advance.application.cache.CacheManager;
import com.belretor.advance.business_model.Guide;
import com.belretor.advance.business_model.User;
import com.belretor.advance.transform.TransformGuideApiModel;
import com.belretor.advance.transform.TransformUserApiModel;
import com.belretor.advance.utils.DateTimeUtils;
import com.belretor.advance.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.threeten.bp.LocalDateTime;

import retrofit2.Response;

import rx.Observable;
import rx.functions.Func1;

public class UserRepository {

    @Inject ZoziApi zoziApi;
    @Inject CacheManager cacheManager;

    @Inject
    public UserRepository() {

    }

    public Observable<User> rxUser() {
        final Cache<User> cachedUser = cacheManager.getCachedUser();

        // The cache check happens when rxUser is called, not on subscription, so the choice
        // between cached and fetched data is fixed at that moment.
        return cachedUser.isUpToDate()
                ? Observable.just(cachedUser.getData())
                : zoziApi.getCurrentUser().doOnNext(new ValidateApiResponse()).map(new Func1<Response<UserResponse>, User>() {
            @Override
            public User call(Response<UserResponse> userResponse) {
                User user = TransformUserApiModel.toUser(userResponse.body().user);
                // The cache is written only inside map, so it is refreshed only when a response
                // actually reaches this step.
                cachedUser.setData(user);

                Log.d("Requested new user");

                return user;
            }
        });
    }

    public Observable<List<Guide>> rxUserGuides() {
        final Cache<List<Guide>> cachedGuides = cacheManager.getCachedGuides();

        if (cachedGuides.isUpToDate()) {
            return Observable.just(cachedGuides.getData());
        }

        // Capacity 1 matches the single query option sent with the users request.
        Map<String, String> opts = new HashMap<>(1);
        opts.put("filter", "guides");

        return zoziApi.getUsers(opts)
                .doOnNext(new ValidateApiResponse())
                .map(new Func1<Response<UsersResponse>, List<Guide>>() {
                    @Override
                    public List<Guide> call(Response<UsersResponse> usersResponse) {
                        ArrayList<Guide> guides = new ArrayList<>(usersResponse.body().users.size());
                        for (UserApiModel apiModel : usersResponse.body().users) {
                            guides.add(TransformUserApiModel.toGuide(apiModel));
                        }

                        // The cache receives the same list object that is emitted, not a copy.
                        cachedGuides.setData(guides);

                        return guides;
                    }
                });
    }

    public Observable<List<Guide>> rxGuidesAvailability(final LocalDateTime startDateTime, final LocalDateTime endDateTime) {
        // Chaining through rxUser means a cached user costs no extra request; only the
        // availability call then goes to the network.
        return rxUser().flatMap(new Func1<User, Observable<Response<GuideAvailabilityResponse>>>() {
            @Override
            public Observable<Response<GuideAvailabilityResponse>> call(User user) {
                // Both bounds are converted with DateTimeUtils into ISO strings before the
                // request.
                return zoziApi.getGuidesAvailability(user.merchantId, DateTimeUtils.localDateTimeToIsoString(startDateTime), DateTimeUtils.localDateTimeToIsoString(endDateTime));
            }
        }).doOnNext(new ValidateApiResponse()).map(new Func1<Response<GuideAvailabilityResponse>, List<Guide>>() {
            @Override
            public List<Guide> call(Response<GuideAvailabilityResponse> guideAvailabilityResponse) {
                ArrayList<Guide> guides = new ArrayList<>(guideAvailabilityResponse.body().guides.size());
                for (GuideApiModel apiModel : guideAvailabilityResponse.body().guides) {
                    guides.add(TransformGuideApiModel.toGuide(apiModel));
                }
                return guides;
            }
        });
    }
}
