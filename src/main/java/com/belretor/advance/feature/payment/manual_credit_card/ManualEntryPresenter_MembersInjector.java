/*
 * Sets the repository field of an existing ManualEntryPresenter from the repository provider. The
 * factory calls it after constructing the presenter.
 */
package com.belretor.advance.feature.payment.manual_credit_card;

import com.belretor.advance.repository.TransactionRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ManualEntryPresenter_MembersInjector
    implements MembersInjector<ManualEntryPresenter> {
  private final Provider<TransactionRepository> repositoryProvider;

  public ManualEntryPresenter_MembersInjector(
      Provider<TransactionRepository> repositoryProvider) {
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<ManualEntryPresenter> create(
      Provider<TransactionRepository> repositoryProvider) {
    return new ManualEntryPresenter_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(ManualEntryPresenter instance) {
    // A null presenter is rejected with an explicit message before the provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call takes a value from the provider; whether that is a new repository depends on the
    // provider.
    instance.repository = repositoryProvider.get();
  }
}
