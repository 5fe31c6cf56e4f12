/*
 * Fills the four @Inject fields of ViewBookingRepository from the providers it was given at
 * construction. Each call to injectMembers reads a fresh value from every provider, so whether
 * repeated injections share the same objects depends on how each provider scopes its value.
 */
package com.belretor.advance.repository;

import com.belretor.advance.api.ZoziApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ViewBookingRepository_MembersInjector implements MembersInjector<ViewBookingRepository> {
  private final Provider<ZoziApi> zoziApiProvider;

  private final Provider<BookingItemRepository> bookingItemRepoProvider;

  private final Provider<UserRepository> userRepoProvider;

  private final Provider<ProductsRepository> productsRepoProvider;

  /**
   * The asserts reject null providers only when Java assertions are enabled; otherwise a null
   * provider fails later, inside injectMembers.
   */
  public ViewBookingRepository_MembersInjector(Provider<ZoziApi> zoziApiProvider, Provider<BookingItemRepository> bookingItemRepoProvider, Provider<UserRepository> userRepoProvider, Provider<ProductsRepository> productsRepoProvider) {
    assert zoziApiProvider != null;
    this.zoziApiProvider = zoziApiProvider;
    assert bookingItemRepoProvider != null;
    this.bookingItemRepoProvider = bookingItemRepoProvider;
    assert userRepoProvider != null;
    this.userRepoProvider = userRepoProvider;
    assert productsRepoProvider != null;
    this.productsRepoProvider = productsRepoProvider;
  }

  public static MembersInjector<ViewBookingRepository> create(Provider<ZoziApi> zoziApiProvider, Provider<BookingItemRepository> bookingItemRepoProvider, Provider<UserRepository> userRepoProvider, Provider<ProductsRepository> productsRepoProvider) {  
      return new ViewBookingRepository_MembersInjector(zoziApiProvider, bookingItemRepoProvider, userRepoProvider, productsRepoProvider);
  }

  @Override
  public void injectMembers(ViewBookingRepository instance) {
    // A null instance is rejected with an explicit NullPointerException before any provider is
    // called, so no provider work happens on bad input.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.zoziApi = zoziApiProvider.get();
    instance.bookingItemRepo = bookingItemRepoProvider.get();
    instance.userRepo = userRepoProvider.get();
    instance.productsRepo = productsRepoProvider.get();
  }
}
