/*
 * Sets the two injected fields of a BookingSearchRepository from its Providers, querying each
 * Provider on every injectMembers call; a null target throws NullPointerException before any field
 * is touched.
 */
package com.belretor.advance.repository;

import com.belretor.advance.api.ZoziApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BookingSearchRepository_MembersInjector implements MembersInjector<BookingSearchRepository> {
  private final Provider<ZoziApi> zoziApiProvider;
  private final Provider<ProductsRepository> productsRepoProvider;

  /**
   * The asserts check the Providers only when the JVM runs with assertions enabled.
   */
  public BookingSearchRepository_MembersInjector(Provider<ZoziApi> zoziApiProvider, Provider<ProductsRepository> productsRepoProvider) {  
    assert zoziApiProvider != null;
    this.zoziApiProvider = zoziApiProvider;
    assert productsRepoProvider != null;
    this.productsRepoProvider = productsRepoProvider;
  }

  public static MembersInjector<BookingSearchRepository> create(Provider<ZoziApi> zoziApiProvider, Provider<ProductsRepository> productsRepoProvider) {  
      return new BookingSearchRepository_MembersInjector(zoziApiProvider, productsRepoProvider);
  }

  @Override
  public void injectMembers(BookingSearchRepository instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // If the first Provider throws, productsRepo is left unassigned.
    instance.zoziApi = zoziApiProvider.get();
    instance.productsRepo = productsRepoProvider.get();
  }
}
