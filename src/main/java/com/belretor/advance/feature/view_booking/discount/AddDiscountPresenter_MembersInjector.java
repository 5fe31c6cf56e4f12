/*
 * Fills AddDiscountPresenter's field-injected repository from its provider. The factory calls it
 * after construction, so the repository is not available inside the constructor.
 */
package com.belretor.advance.feature.view_booking.discount;

import com.belretor.advance.repository.ViewBookingRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AddDiscountPresenter_MembersInjector implements MembersInjector<AddDiscountPresenter> {
  private final Provider<ViewBookingRepository> bookingRepoProvider;

  public AddDiscountPresenter_MembersInjector(
      Provider<ViewBookingRepository> bookingRepoProvider) {  
    assert bookingRepoProvider != null;
    this.bookingRepoProvider = bookingRepoProvider;
  }

  public static MembersInjector<AddDiscountPresenter> create(
      Provider<ViewBookingRepository> bookingRepoProvider) {  
      return new AddDiscountPresenter_MembersInjector(bookingRepoProvider);
  }

  @Override
  public void injectMembers(AddDiscountPresenter instance) {  
    // A null presenter is rejected before the provider is asked for a repository.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked on every injection; whether it returns the same repository each time
    // depends on that provider's scope.
    instance.bookingRepo = bookingRepoProvider.get();
  }

}
