/*
 * Sets a presenter's repository field from a provider, after the presenter's factory has
 * constructed it.
 */
package com.belretor.advance.feature.bookings.search_bookings;

import com.belretor.advance.repository.BookingSearchRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SearchBookingResultPresenter_MembersInjector
    implements MembersInjector<SearchBookingResultPresenter> {
  private final Provider<BookingSearchRepository> repositoryProvider;

  public SearchBookingResultPresenter_MembersInjector(
      Provider<BookingSearchRepository> repositoryProvider) {
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<SearchBookingResultPresenter> create(
      Provider<BookingSearchRepository> repositoryProvider) {
    return new SearchBookingResultPresenter_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(SearchBookingResultPresenter instance) {
    // Null instances are rejected; the provider is asked on every call, so each presenter gets
    // whatever instance the repository provider returns.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.repository = repositoryProvider.get();
  }
}
