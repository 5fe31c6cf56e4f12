/*
 * Produces TaxRatesRepository objects for Dagger: get() creates one with the no-argument
 * constructor and runs the stored members injector over it, so the API and user repository fields
 * are set on return.
 */
package com.belretor.advance.repository;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class TaxRatesRepository_Factory implements Factory<TaxRatesRepository> {
  private final MembersInjector<TaxRatesRepository> taxRatesRepositoryMembersInjector;

  public TaxRatesRepository_Factory(
      MembersInjector<TaxRatesRepository> taxRatesRepositoryMembersInjector) {
    // Null is rejected only when assertions are enabled.
    assert taxRatesRepositoryMembersInjector != null;
    this.taxRatesRepositoryMembersInjector = taxRatesRepositoryMembersInjector;
  }

  @Override
  public TaxRatesRepository get() {
    return MembersInjectors.injectMembers(
        taxRatesRepositoryMembersInjector, new TaxRatesRepository());
  }

  public static Factory<TaxRatesRepository> create(
      MembersInjector<TaxRatesRepository> taxRatesRepositoryMembersInjector) {
    return new TaxRatesRepository_Factory(taxRatesRepositoryMembersInjector);
  }
}
