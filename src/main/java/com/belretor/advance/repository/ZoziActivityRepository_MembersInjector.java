/*
 * Performs Dagger field injection for ZoziActivityRepository. It holds one Provider for each
 * dependency, and injectMembers takes a value from each provider and assigns it straight onto the
 * instance's fields. The static create method is the entry point that wires in the four providers.
 * The injector keeps no other state, so one injector can serve many instances.
 */
package com.belretor.advance.repository;

import com.belretor.advance.api.ZoziApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ZoziActivityRepository_MembersInjector implements MembersInjector<ZoziActivityRepository> {
  private final Provider<BookingSearchRepository> bookingSearchRepositoryProvider;

  private final Provider<UserRepository> userRepoProvider;

  private final Provider<ProductsRepository> productsRepoProvider;

  private final Provider<ZoziApi> zoziApiProvider;

  /**
   * The asserts run only when the JVM has assertions enabled; otherwise a null provider is stored
   * and only fails when injectMembers calls get() on it.
   */
  public ZoziActivityRepository_MembersInjector(Provider<BookingSearchRepository> bookingSearchRepositoryProvider, Provider<UserRepository> userRepoProvider, Provider<ProductsRepository> productsRepoProvider, Provider<ZoziApi> zoziApiProvider) {  
    assert bookingSearchRepositoryProvider != null;
    this.bookingSearchRepositoryProvider = bookingSearchRepositoryProvider;
    assert userRepoProvider != null;
    this.userRepoProvider = userRepoProvider;
    assert productsRepoProvider != null;
    this.productsRepoProvider = productsRepoProvider;
    assert zoziApiProvider != null;
    this.zoziApiProvider = zoziApiProvider;
  }

  public static MembersInjector<ZoziActivityRepository> create(Provider<BookingSearchRepository> bookingSearchRepositoryProvider, Provider<UserRepository> userRepoProvider, Provider<ProductsRepository> productsRepoProvider, Provider<ZoziApi> zoziApiProvider) {  
      return new ZoziActivityRepository_MembersInjector(bookingSearchRepositoryProvider, userRepoProvider, productsRepoProvider, zoziApiProvider);
  }

  @Override
  public void injectMembers(ZoziActivityRepository instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // These are direct field writes, so the target fields must not be private. Each call asks
    // every provider again, so whether instances are shared depends on how each provider is bound.
    instance.bookingSearchRepository = bookingSearchRepositoryProvider.get();
    instance.userRepo = userRepoProvider.get();
    instance.productsRepo = productsRepoProvider.get();
    instance.zoziApi = zoziApiProvider.get();
  }
}
