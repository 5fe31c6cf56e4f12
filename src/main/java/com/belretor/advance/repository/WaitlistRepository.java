/*
 * Reads and edits a merchant's waitlist through ZoziApi and hands results back as RxJava
 * Observables. Every method starts from userRepo.rxUser() and uses the emitted user's merchantId
 * in the request, so nothing is sent until a user is emitted. Each retrofit Response goes through
 * ValidateApiResponse in doOnNext before its body is read. The two read methods pair the server
 * data with productsRepo.rxActiveProducts() through zipWith, so each WaitlistEntry is built
 * together with its Product. The write methods convert a WaitlistEntry with
 * TransformWaitlistEntryApiModel and wrap it in a WaitlistEntryEditRequest.
 */
package com.belretor.advance.repository;

import com.belretor.advance.api.ApiResponse;
import com.belretor.advance.api.ZoziApi;
import com.belretor.advance.api.error.ValidateApiResponse;
import com.belretor.advance.api.waitlist.WaitlistEntryApiModel;
import com.belretor.advance.api.waitlist.WaitlistEntryEditRequest;
import com.belretor.advance.api.waitlist.WaitlistEntryEditResponse;
import com.belretor.advance.api.waitlist.WaitlistEntryResponse;
import com.belretor.advance.api.waitlist.WaitlistResponse;
import com.belretor.advance.application.cache.CacheManager;
import com.belretor.advance.business_model.User;
import com.belretor.advance.business_model.product.Product;
import com.belretor.advance.business_model.waitlist.WaitlistEntry;
import com.belretor.advance.transform.TransformWaitlistEntry;
import com.belretor.advance.transform.TransformWaitlistEntryApiModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import retrofit2.Response;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func2;

public class WaitlistRepository {
  @Inject
  ZoziApi zoziApi;

  @Inject
  CacheManager cacheManager;

  @Inject
  UserRepository userRepo;

  @Inject
  ProductsRepository productsRepo;

  /**
   * Emits the merchant's active waitlist as business objects. zipWith pairs each waitlist response
   * with the product list emitted at the same position by rxActiveProducts(), and the pair is
   * merged into one list.
   */
  public Observable<List<WaitlistEntry>> getWaitlist() {
    return userRepo.rxUser()
            .flatMap( new Func1<User, Observable<Response<WaitlistResponse>>>() {
              @Override
              public Observable<Response<WaitlistResponse>> call(User user) {
                HashMap<String, String> parameters = new HashMap<>();
                // Asks only for the first page: at most 50 rows, starting at offset 0, with the
                // active status. Entries beyond the first 50 are not requested by this method.
                parameters.put("maxRows", "50");
                parameters.put("offset", "0");
                parameters.put("status", WaitlistEntry.STATUS_ACTIVE);
                return zoziApi.getWaitlist(user.merchantId, parameters);
              }
            })
            .doOnNext(new ValidateApiResponse())
            .zipWith(productsRepo.rxActiveProducts(),
                    new Func2<Response<WaitlistResponse>, List<Product>, List<WaitlistEntry>>() {
                      @Override
                      public List<WaitlistEntry> call(Response<WaitlistResponse> waitlistResponse, List<Product> products) {
                        List<WaitlistEntry> waitlist = new ArrayList<>();
                        // If either the server list or the active product list is empty, the
                        // result is an empty list rather than an error.
                        if (!waitlistResponse.body().waitlist.isEmpty() && !products.isEmpty()) {
                          // Products are keyed by the string form of their id, so the lookup
                          // matches on digits whatever numeric type productId and productID hold.
                          // For example, products 7 and 9 with entries for products 7 and 8 give a
                          // one-item list.
                          HashMap<String, Product> mapOfProducts = new HashMap<>();
                          for (Product product : products) {
                            mapOfProducts.put(String.valueOf(product.productId), product);
                          }

                          for (WaitlistEntryApiModel model : waitlistResponse.body().waitlist) {
                            String productId = String.valueOf(model.productID);
                            // An entry whose product is not in the active list is left out, not
                            // returned with a null product.
                            if (mapOfProducts.get(productId) != null) {
                              waitlist.add(TransformWaitlistEntry
                                              .toWaitlistEntry(model, mapOfProducts.get(productId))
                              );
                            }
                          }
                        }

                        return waitlist;
                      }
                    }
            );
  }

  /**
   * Posts the converted entry as a new waitlist item and emits the waitListID read from the
   * response body. The conversion runs only once a user has been emitted.
   */
  public Observable<Integer> addToWaitlist(final WaitlistEntry entry) {
    return userRepo.rxUser()
            .flatMap( new Func1<User, Observable<Response<WaitlistEntryEditResponse>>>() {
              @Override
              public Observable<Response<WaitlistEntryEditResponse>> call(User user) {
                WaitlistEntryApiModel item =
                        TransformWaitlistEntryApiModel.toWaitlistEntryApiModel(entry);
                WaitlistEntryEditRequest request = new WaitlistEntryEditRequest(item);
                return zoziApi.addToWaitlist(user.merchantId, request);
              }
            })
            .doOnNext(new ValidateApiResponse())
            .map( new Func1<Response<WaitlistEntryEditResponse>, Integer>() {
              @Override
              public Integer call(Response<WaitlistEntryEditResponse> response) {
                return response.body().waitListID;
              }
            })
            ;
  }

  /**
   * Loads one entry by id and joins it with its active product by a linear scan instead of a map.
   */
  public Observable<WaitlistEntry> getWaitlistEntry(final int waitlsitID) {
    return userRepo.rxUser()
            .flatMap( new Func1<User, Observable<Response<WaitlistEntryResponse>>>() {
              @Override
              public Observable<Response<WaitlistEntryResponse>> call(User user) {
                return zoziApi.getWaitlistEntry(user.merchantId, waitlsitID);
              }
            })
            .doOnNext(new ValidateApiResponse())
            .zipWith(productsRepo.rxActiveProducts(),
                    new Func2<Response<WaitlistEntryResponse>, List<Product>, WaitlistEntry>() {
                      @Override
                      public WaitlistEntry call(Response<WaitlistEntryResponse> waitlistEntryResponse,
                                                List<Product> products) {
                        WaitlistEntryApiModel wlItem = waitlistEntryResponse.body().waitlist;
                        WaitlistEntry entry;
                        for (Product p : products) {
                          // The product's boxed id is narrowed with intValue() before it is
                          // compared with the entry's productID.
                          if (p.productId.intValue() == wlItem.productID) {
                            entry = TransformWaitlistEntry.toWaitlistEntry(wlItem, p);
                            return entry;
                          }
                        }

                        // Unlike getWaitlist, an entry whose product is not active is still
                        // returned, built with a null product.
                        entry = TransformWaitlistEntry.toWaitlistEntry(wlItem, null);
                        return entry;
                      }
                    }
            );
  }

  /**
   * Sends the whole converted entry to the path of entry.waitListID, so that field must already
   * hold the server's id. The emitted null only signals that the call and the validation step
   * finished.
   */
  public Observable<Void> updateWaitlistEntry(final WaitlistEntry entry) {
    return userRepo.rxUser()
            .flatMap( new Func1<User, Observable<Response<ApiResponse>>>() {
              @Override
              public Observable<Response<ApiResponse>> call(User user) {
                WaitlistEntryApiModel item =
                        TransformWaitlistEntryApiModel.toWaitlistEntryApiModel(entry);
                WaitlistEntryEditRequest request = new WaitlistEntryEditRequest(item);
                return zoziApi.updateWaitlistEntry(user.merchantId, entry.waitListID, request);
              }
            })
            .doOnNext(new ValidateApiResponse())
            .map( new Func1<Response<ApiResponse>, Void>() {
              @Override
              public Void call(Response<ApiResponse> apiResponseResponse) {
                return null;
              }
            })
            ;
  }

  /**
   * Deletes by id and emits the waitListID read from the delete response body.
   */
  public Observable<Integer> deleteWaitlistEntry(final int waitlistID) {
    return userRepo.rxUser()
            .flatMap( new Func1<User, Observable<Response<WaitlistEntryEditResponse>>>() {
              @Override
              public Observable<Response<WaitlistEntryEditResponse>> call(User user) {
                return zoziApi.deleteWaitlistEntry(user.merchantId, waitlistID);
              }
            })
            .doOnNext(new ValidateApiResponse())
            .map( new Func1<Response<WaitlistEntryEditResponse>, Integer>() {
              @Override
              public Integer call(Response<WaitlistEntryEditResponse> response) {
                return response.body().waitListID;
              }
            })
            ;
  }

}
