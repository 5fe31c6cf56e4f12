/*
 * Fetches daily summary rows for a date range for the current user's merchant. Each user emitted
 * by UserRepository triggers one request, built with ISO date strings and the type dailySummary;
 * the response passes through ValidateApiResponse, and the rows list of its statistics body is
 * returned without conversion or caching.
 */
package com.belretor.advance.repository;

import com.belretor.advance.api.ZoziApi;
import com.belretor.advance.api.error.ValidateApiResponse;
import com.belretor.advance.api.statistics.StatisticsParametersApiModel;
import com.belretor.advance.api.statistics.StatisticsRequest;
import com.belretor.advance.api.statistics.StatisticsResponse;
import com.belretor.advance.api.statistics.StatisticsRowApiModel;
import com.belretor.advance.business_model.User;
import com.belretor.advance.utils.DateTimeUtils;

import java.util.List;

import javax.inject.Inject;

import org.threeten.bp.LocalDate;

import retrofit2.Response;

import rx.Observable;
import rx.functions.Func1;

/**
 * Handles getting statistics for graphs..
 */

public class StatisticsRepository {

    @Inject
    ZoziApi zoziApi;

    @Inject
    UserRepository userRepository;

    /**
     * The dates are final because the anonymous Func1 captures them; they are read only when a
     * user is emitted, not when this method is called.
     */
    public Observable<List<StatisticsRowApiModel>> getDailySummaries(final LocalDate startDate, final LocalDate endDate) {
        return userRepository.rxUser().flatMap(new Func1<User, Observable<Response<StatisticsResponse>>>() {
            @Override
            public Observable<Response<StatisticsResponse>> call(User user) {
                final StatisticsParametersApiModel parameters = new StatisticsParametersApiModel();
                parameters.startDate = DateTimeUtils.localDateToIsoString(startDate);
                parameters.endDate = DateTimeUtils.localDateToIsoString(endDate);
                parameters.type = "dailySummary";
                // The merchant id comes from the user, so callers pass only the date range.
                parameters.merchantID = user.merchantId;
                return zoziApi.getStatistics(new StatisticsRequest(parameters));
            }
        }).doOnNext(new ValidateApiResponse()).map(new Func1<Response<StatisticsResponse>, List<StatisticsRowApiModel>>() {
            @Override
            public List<StatisticsRowApiModel> call(Response<StatisticsResponse> response) {
                // The rows list is handed on as the body holds it, so callers see exactly what the
                // API returned.
                return response.body().statistics.rows;
            }
        });
    }
}
