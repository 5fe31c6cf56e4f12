/*
 * Fills the repository field of an existing PaymentPresenter from a provider, which is how the
 * presenter gets its TransactionRepository after construction.
 */
package com.belretor.advance.feature.payment.select_payment;

import com.belretor.advance.repository.TransactionRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PaymentPresenter_MembersInjector implements MembersInjector<PaymentPresenter> {
  private final Provider<TransactionRepository> repositoryProvider;

  public PaymentPresenter_MembersInjector(Provider<TransactionRepository> repositoryProvider) {
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<PaymentPresenter> create(
      Provider<TransactionRepository> repositoryProvider) {
    return new PaymentPresenter_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(PaymentPresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Calls the provider on every injection, so each presenter gets whatever the provider returns
    // at that moment; a null instance was already rejected above.
    instance.repository = repositoryProvider.get();
  }
}
