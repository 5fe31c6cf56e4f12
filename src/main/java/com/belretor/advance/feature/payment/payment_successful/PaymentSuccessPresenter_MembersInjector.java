/*
 * Sets the repository field of an existing PaymentSuccessPresenter from the repository provider.
 * The presenter factory calls it right after construction.
 */
package com.belretor.advance.feature.payment.payment_successful;

import com.belretor.advance.repository.PaymentSuccessRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PaymentSuccessPresenter_MembersInjector
    implements MembersInjector<PaymentSuccessPresenter> {
  private final Provider<PaymentSuccessRepository> repositoryProvider;

  public PaymentSuccessPresenter_MembersInjector(
      Provider<PaymentSuccessRepository> repositoryProvider) {
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<PaymentSuccessPresenter> create(
      Provider<PaymentSuccessRepository> repositoryProvider) {
    return new PaymentSuccessPresenter_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(PaymentSuccessPresenter instance) {
    // A null presenter is rejected with an explicit message before the provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call takes a value from the provider, which the component builds from
    // PaymentSuccessRepository_Factory.
    instance.repository = repositoryProvider.get();
  }
}
