/*
 * Fills the four package-private repository fields of an existing
 * ViewAvailabilityActivityPresenter from Dagger providers. The providers are stored by create or
 * the constructor, and injectMembers later calls each provider's get() once per presenter and
 * assigns the result. Assignment order is repository, user, search, then view booking.
 */
package com.belretor.advance.feature.availability;

import com.belretor.advance.repository.BookingSearchRepository;
import com.belretor.advance.repository.UserRepository;
import com.belretor.advance.repository.ViewBookingRepository;
import com.belretor.advance.repository.ZoziActivityRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ViewAvailabilityActivityPresenter_MembersInjector
    implements MembersInjector<ViewAvailabilityActivityPresenter> {
  private final Provider<ZoziActivityRepository> repositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<BookingSearchRepository> searchRepositoryProvider;

  private final Provider<ViewBookingRepository> viewBookingRepositoryProvider;

  public ViewAvailabilityActivityPresenter_MembersInjector(
      Provider<ZoziActivityRepository> repositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<BookingSearchRepository> searchRepositoryProvider,
      Provider<ViewBookingRepository> viewBookingRepositoryProvider) {
    // Null checks apply only with assertions enabled. A null provider otherwise surfaces when
    // injectMembers calls it.
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
    assert userRepositoryProvider != null;
    this.userRepositoryProvider = userRepositoryProvider;
    assert searchRepositoryProvider != null;
    this.searchRepositoryProvider = searchRepositoryProvider;
    assert viewBookingRepositoryProvider != null;
    this.viewBookingRepositoryProvider = viewBookingRepositoryProvider;
  }

  public static MembersInjector<ViewAvailabilityActivityPresenter> create(
      Provider<ZoziActivityRepository> repositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<BookingSearchRepository> searchRepositoryProvider,
      Provider<ViewBookingRepository> viewBookingRepositoryProvider) {
    return new ViewAvailabilityActivityPresenter_MembersInjector(
        repositoryProvider,
        userRepositoryProvider,
        searchRepositoryProvider,
        viewBookingRepositoryProvider);
  }

  @Override
  public void injectMembers(ViewAvailabilityActivityPresenter instance) {
    // A null presenter fails fast, before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are assigned directly, so they must stay non-private and keep these names for this
    // class to compile.
    instance.repository = repositoryProvider.get();
    instance.userRepository = userRepositoryProvider.get();
    instance.searchRepository = searchRepositoryProvider.get();
    instance.viewBookingRepository = viewBookingRepositoryProvider.get();
  }
}
