/*
 * Loads the tax rates of the current user's merchant: the user from UserRepository supplies the
 * merchant id, the API response passes through ValidateApiResponse, and each API rate becomes a
 * TaxRate built from its id, label and percentage. Nothing is cached, so each call builds a new
 * API request chain.
 */
package com.belretor.advance.repository;

import com.belretor.advance.api.ZoziApi;
import com.belretor.advance.api.error.ValidateApiResponse;
import com.belretor.advance.api.taxrates.TaxRateApiModel;
import com.belretor.advance.api.taxrates.TaxRatesResponse;
import com.belretor.advance.business_model.TaxRate;
import com.belretor.advance.business_model.User;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import retrofit2.Response;

import rx.Observable;
import rx.functions.Func1;

public class TaxRatesRepository {

    @Inject
    ZoziApi zoziApi;

    @Inject
    UserRepository userRepo;

    public Observable<List<TaxRate>> rxTaxRates () {

        return userRepo.rxUser().flatMap(new Func1<User, Observable<Response<TaxRatesResponse>>>() {
            @Override
            public Observable<Response<TaxRatesResponse>> call(User user) {
                return zoziApi.getTaxRates(user.merchantId);
            }
        }).doOnNext(new ValidateApiResponse()).map(new Func1<Response<TaxRatesResponse>, List<TaxRate>>() {
            @Override
            public List<TaxRate> call(Response<TaxRatesResponse> taxRatesResponse) {
                List<TaxRateApiModel> apiRates = taxRatesResponse.body().taxRates;
                List<TaxRate> taxRates = new ArrayList<>();
                // The output follows the API list one for one and in the same order, and an empty
                // API list gives an empty result.
                for (TaxRateApiModel apiRate : apiRates) {
                    taxRates.add(new TaxRate(apiRate.taxrateID,apiRate.label,apiRate.percentage));
                }
                return taxRates;
            }
        });

    }
}
