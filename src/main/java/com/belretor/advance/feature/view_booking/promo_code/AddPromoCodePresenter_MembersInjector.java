/*
 * Sets the presenter's two repository fields directly from providers. This works because those
 * fields are package-private and this class is in the presenter's package.
 */
package com.belretor.advance.feature.view_booking.promo_code;

import com.belretor.advance.repository.CreateBookingRepository;
import com.belretor.advance.repository.ViewBookingRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AddPromoCodePresenter_MembersInjector implements MembersInjector<AddPromoCodePresenter> {
  private final Provider<ViewBookingRepository> bookingRepoProvider;

  private final Provider<CreateBookingRepository> createBookingRepositoryProvider;

  /**
   * The asserts check only when Java assertions are enabled; without them a null provider is
   * stored unchecked.
   */
  public AddPromoCodePresenter_MembersInjector(
      Provider<ViewBookingRepository> bookingRepoProvider,
      Provider<CreateBookingRepository> createBookingRepositoryProvider) {
    assert bookingRepoProvider != null;
    this.bookingRepoProvider = bookingRepoProvider;
    assert createBookingRepositoryProvider != null;
    this.createBookingRepositoryProvider = createBookingRepositoryProvider;
  }

  public static MembersInjector<AddPromoCodePresenter> create(
      Provider<ViewBookingRepository> bookingRepoProvider,
      Provider<CreateBookingRepository> createBookingRepositoryProvider) {
    return new AddPromoCodePresenter_MembersInjector(
        bookingRepoProvider, createBookingRepositoryProvider);
  }

  @Override
  public void injectMembers(AddPromoCodePresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection calls get() on both providers, so the presenter receives whatever instances
    // they return at that moment.
    instance.bookingRepo = bookingRepoProvider.get();
    instance.createBookingRepository = createBookingRepositoryProvider.get();
  }
}
