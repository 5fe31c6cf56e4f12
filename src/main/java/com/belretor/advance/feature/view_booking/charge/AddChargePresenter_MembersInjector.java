/*
 * Assigns the tax-rate and booking repositories to a presenter's package-visible fields, asking
 * each provider for a value on every injectMembers call. The presenter factory runs it right after
 * construction, so both repositories are set before onCreate loads tax rates.
 */
package com.belretor.advance.feature.view_booking.charge;

import com.belretor.advance.repository.TaxRatesRepository;
import com.belretor.advance.repository.ViewBookingRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AddChargePresenter_MembersInjector
    implements MembersInjector<AddChargePresenter> {
  private final Provider<TaxRatesRepository> taxRatesRepoProvider;

  private final Provider<ViewBookingRepository> bookingRepoProvider;

  public AddChargePresenter_MembersInjector(
      Provider<TaxRatesRepository> taxRatesRepoProvider,
      Provider<ViewBookingRepository> bookingRepoProvider) {
    assert taxRatesRepoProvider != null;
    this.taxRatesRepoProvider = taxRatesRepoProvider;
    assert bookingRepoProvider != null;
    this.bookingRepoProvider = bookingRepoProvider;
  }

  public static MembersInjector<AddChargePresenter> create(
      Provider<TaxRatesRepository> taxRatesRepoProvider,
      Provider<ViewBookingRepository> bookingRepoProvider) {
    return new AddChargePresenter_MembersInjector(taxRatesRepoProvider, bookingRepoProvider);
  }

  @Override
  public void injectMembers(AddChargePresenter instance) {
    // A null presenter is rejected before either provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.taxRatesRepo = taxRatesRepoProvider.get();
    instance.bookingRepo = bookingRepoProvider.get();
  }
}
