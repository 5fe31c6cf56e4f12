/*
 * Sets the two repository fields of an existing EditCustomerInfoPresenter, asking each provider
 * for a value on every injectMembers call. It writes the package-private fields directly, so the
 * presenter must keep them non-private.
 */
package com.belretor.advance.feature.view_booking.customer;

import com.belretor.advance.repository.CreateBookingRepository;
import com.belretor.advance.repository.ViewBookingRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EditCustomerInfoPresenter_MembersInjector
    implements MembersInjector<EditCustomerInfoPresenter> {
  private final Provider<ViewBookingRepository> bookingRepoProvider;

  private final Provider<CreateBookingRepository> createBookingRepositoryProvider;

  public EditCustomerInfoPresenter_MembersInjector(
      Provider<ViewBookingRepository> bookingRepoProvider,
      Provider<CreateBookingRepository> createBookingRepositoryProvider) {
    // Assertions are active only when the JVM runs with them enabled.
    assert bookingRepoProvider != null;
    this.bookingRepoProvider = bookingRepoProvider;
    assert createBookingRepositoryProvider != null;
    this.createBookingRepositoryProvider = createBookingRepositoryProvider;
  }

  public static MembersInjector<EditCustomerInfoPresenter> create(
      Provider<ViewBookingRepository> bookingRepoProvider,
      Provider<CreateBookingRepository> createBookingRepositoryProvider) {
    return new EditCustomerInfoPresenter_MembersInjector(
        bookingRepoProvider, createBookingRepositoryProvider);
  }

  @Override
  public void injectMembers(EditCustomerInfoPresenter instance) {
    // A null instance fails fast with a clear message instead of on the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.bookingRepo = bookingRepoProvider.get();
    instance.createBookingRepository = createBookingRepositoryProvider.get();
  }
}
