/*
 * Dagger members injector that fills the two repository fields of a ScanPresenter. The
 * constructor, or create, stores both providers once. Each injectMembers call then asks each
 * provider for a value and assigns it straight to the presenter's fields, so those fields must be
 * reachable from this package rather than private.
 */
package com.belretor.advance.feature.scan;

import com.belretor.advance.repository.BookingSearchRepository;
import com.belretor.advance.repository.ViewBookingRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ScanPresenter_MembersInjector implements MembersInjector<ScanPresenter> {
  private final Provider<BookingSearchRepository> searchRepositoryProvider;

  private final Provider<ViewBookingRepository> viewBookingRepositoryProvider;

  public ScanPresenter_MembersInjector(
      Provider<BookingSearchRepository> searchRepositoryProvider,
      Provider<ViewBookingRepository> viewBookingRepositoryProvider) {
    // These asserts run only when the JVM has assertions enabled, so with default settings a null
    // provider is stored here and fails later inside injectMembers.
    assert searchRepositoryProvider != null;
    this.searchRepositoryProvider = searchRepositoryProvider;
    assert viewBookingRepositoryProvider != null;
    this.viewBookingRepositoryProvider = viewBookingRepositoryProvider;
  }

  public static MembersInjector<ScanPresenter> create(
      Provider<BookingSearchRepository> searchRepositoryProvider,
      Provider<ViewBookingRepository> viewBookingRepositoryProvider) {
    return new ScanPresenter_MembersInjector(
        searchRepositoryProvider, viewBookingRepositoryProvider);
  }

  @Override
  public void injectMembers(ScanPresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.searchRepository = searchRepositoryProvider.get();
    instance.viewBookingRepository = viewBookingRepositoryProvider.get();
  }
}
