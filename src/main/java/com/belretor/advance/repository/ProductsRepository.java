/*
 * Supplies the merchant's products as Rx streams, answering from CacheManager when its cached list
 * is up to date and otherwise asking the API. The API path first takes the current user from
 * UserRepository, requests products for that user's merchant id, passes each response through
 * ValidateApiResponse, converts the API models to Product objects and stores the result back in
 * the cache. Two separate caches are kept: one holding only active products and one holding every
 * product, deleted ones included.
 */
package com.belretor.advance.repository;

import com.belretor.advance.api.ZoziApi;
import com.belretor.advance.api.error.ValidateApiResponse;
import com.belretor.advance.api.products.ProductApiModel;
import com.belretor.advance.api.products.ProductsResponse;
import com.belretor.advance.application.cache.CacheManager;
import com.belretor.advance.business_model.User;
import com.belretor.advance.business_model.product.Product;
import com.belretor.advance.transform.TransformProductApiModel;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import retrofit2.Response;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * To handle getting a list of products offered by a business.
 *
 */

public class ProductsRepository {

    @Inject
    ZoziApi zoziApi;

    @Inject
    CacheManager cacheManager;

    @Inject
    UserRepository userRepo;

    /**
     * A fresh cache is returned at once through Observable.just, with no user lookup or network
     * call; a stale one defers to the API path, whose result refreshes the active cache.
     */
    public Observable<List<Product>> rxActiveProducts () {

        if (cacheManager.getActiveCachedProducts().isUpToDate()) {
            return Observable.just(cacheManager.getActiveCachedProducts().getData());
        }

        return rxActiveProductsApi();
    }

    /**
     * Same cache-first rule as rxActiveProducts, but it reads and refreshes the all-products
     * cache, so the two lists go stale independently.
     */
    public Observable<List<Product>> rxAllProductsIncludeDeleted () {

        if (cacheManager.getAllCachedProducts().isUpToDate()) {
            return Observable.just(cacheManager.getAllCachedProducts().getData());
        }

        return rxAllProductsIncludeDeletedApi();
    }

    private Observable<List<Product>> rxActiveProductsApi () {
        return userRepo.rxUser().flatMap(new Func1<User, Observable<Response<ProductsResponse>>>() {
            @Override
            public Observable<Response<ProductsResponse>> call(User user) {
                return zoziApi.getProducts(user.merchantId,false);
            }
        }).doOnNext(new ValidateApiResponse()).map(new Func1<Response<ProductsResponse>, List<Product>>() {
            @Override
            public List<Product> call(Response<ProductsResponse> productsResponse) {
                List<ProductApiModel> apiProducts = productsResponse.body().products;
                List<Product> products = new ArrayList<>();
                for (ProductApiModel apiProduct : apiProducts) {
                    // Only products flagged active are kept: if the API returns three products and
                    // one is inactive, two are converted and cached.
                    if (apiProduct.active) {
                        products.add(TransformProductApiModel.toProduct(apiProduct));
                    }
                }

                // The cache is written inside the map step, so it is refreshed only when a
                // response reaches this point; an empty response stores an empty list.
                cacheManager.getActiveCachedProducts().setData(products);
                return products;
            }
        });
    }

    private Observable<List<Product>> rxAllProductsIncludeDeletedApi () {
        return userRepo.rxUser().flatMap(new Func1<User, Observable<Response<ProductsResponse>>>() {
            @Override
            public Observable<Response<ProductsResponse>> call(User user) {
                return zoziApi.getProducts(user.merchantId,true);
            }
        }).doOnNext(new ValidateApiResponse()).map(new Func1<Response<ProductsResponse>, List<Product>>() {
            @Override
            public List<Product> call(Response<ProductsResponse> productsResponse) {
                List<ProductApiModel> apiProducts = productsResponse.body().products;
                List<Product> products = new ArrayList<>();
                for (ProductApiModel apiProduct : apiProducts) {
                    // No filtering here: every product in the response, active or not, is
                    // converted.
                    products.add(TransformProductApiModel.toProduct(apiProduct));
                }
                return products;
            }
        }).doOnNext(new Action1<List<Product>>() {
            @Override
            public void call(List<Product> products) {
                // Here the cache update sits in a separate doOnNext after conversion, storing the
                // unfiltered list in the all-products cache.
                cacheManager.getAllCachedProducts().setData(products);
            }
        });
    }
}
