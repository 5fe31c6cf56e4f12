/*
 * Fills the two injected fields of BookingItemRepository from providers. Each injectMembers call
 * asks both providers again, so whether instances are shared depends on how those providers are
 * bound.
 */
package com.belretor.advance.repository;

import com.belretor.advance.api.ZoziApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BookingItemRepository_MembersInjector implements MembersInjector<BookingItemRepository> {
  private final Provider<ZoziApi> zoziApiProvider;
  private final Provider<UserRepository> userRepoProvider;

  public BookingItemRepository_MembersInjector(Provider<ZoziApi> zoziApiProvider, Provider<UserRepository> userRepoProvider) {  
    assert zoziApiProvider != null;
    this.zoziApiProvider = zoziApiProvider;
    assert userRepoProvider != null;
    this.userRepoProvider = userRepoProvider;
  }

  public static MembersInjector<BookingItemRepository> create(Provider<ZoziApi> zoziApiProvider, Provider<UserRepository> userRepoProvider) {  
    return new BookingItemRepository_MembersInjector(zoziApiProvider, userRepoProvider);
  }

  @Override
  public void injectMembers(BookingItemRepository instance) {  
    // A null instance fails at once with a NullPointerException and a clear message.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Direct field assignment works because the fields are package-private and this class is in
    // the same package.
    instance.zoziApi = zoziApiProvider.get();
    instance.userRepo = userRepoProvider.get();
  }
}
