/*
 * Fills the four injected fields of a BookingRepository from Providers held since construction.
 * Each injectMembers call asks every Provider for a value, so whether repositories share
 * collaborators depends on how those Providers are scoped.
 */
package com.belretor.advance.repository;

import com.belretor.advance.api.ZoziApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BookingRepository_MembersInjector implements MembersInjector<BookingRepository> {
  private final Provider<ZoziApi> zoziApiProvider;
  private final Provider<ProductsRepository> productsRepoProvider;
  private final Provider<UserRepository> userRepoProvider;
  private final Provider<BookingSearchRepository> searchRepoProvider;

  /**
   * These asserts reject null Providers only when assertions are enabled.
   */
  public BookingRepository_MembersInjector(Provider<ZoziApi> zoziApiProvider, Provider<ProductsRepository> productsRepoProvider, Provider<UserRepository> userRepoProvider, Provider<BookingSearchRepository> searchRepoProvider) {  
    assert zoziApiProvider != null;
    this.zoziApiProvider = zoziApiProvider;
    assert productsRepoProvider != null;
    this.productsRepoProvider = productsRepoProvider;
    assert userRepoProvider != null;
    this.userRepoProvider = userRepoProvider;
    assert searchRepoProvider != null;
    this.searchRepoProvider = searchRepoProvider;
  }

  public static MembersInjector<BookingRepository> create(Provider<ZoziApi> zoziApiProvider, Provider<ProductsRepository> productsRepoProvider, Provider<UserRepository> userRepoProvider, Provider<BookingSearchRepository> searchRepoProvider) {  
      return new BookingRepository_MembersInjector(zoziApiProvider, productsRepoProvider, userRepoProvider, searchRepoProvider);
  }

  @Override
  public void injectMembers(BookingRepository instance) {  
    // A null target is rejected with NullPointerException before any Provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are assigned in declaration order, so a Provider that throws leaves the later fields
    // unset.
    instance.zoziApi = zoziApiProvider.get();
    instance.productsRepo = productsRepoProvider.get();
    instance.userRepo = userRepoProvider.get();
    instance.searchRepo = searchRepoProvider.get();
  }
}
