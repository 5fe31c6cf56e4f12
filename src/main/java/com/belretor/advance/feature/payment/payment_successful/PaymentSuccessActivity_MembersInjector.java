/*
 * Sets the presenter and event bus of a PaymentSuccessActivity, each through the shared
 * BaseActivity injection helpers with its provider. The component calls injectMembers from its
 * inject method.
 */
package com.belretor.advance.feature.payment.payment_successful;

import com.belretor.advance.application.EventBus;
import com.belretor.advance.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PaymentSuccessActivity_MembersInjector
    implements MembersInjector<PaymentSuccessActivity> {
  private final Provider<PaymentSuccessPresenter> presenterProvider;
  private final Provider<EventBus> eventBusProvider;

  public PaymentSuccessActivity_MembersInjector(
      Provider<PaymentSuccessPresenter> presenterProvider, Provider<EventBus> eventBusProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
  }

  public static MembersInjector<PaymentSuccessActivity> create(
      Provider<PaymentSuccessPresenter> presenterProvider,
      Provider<EventBus> eventBusProvider) {
    return new PaymentSuccessActivity_MembersInjector(presenterProvider, eventBusProvider);
  }

  @Override
  public void injectMembers(PaymentSuccessActivity instance) {
    // A null activity is rejected before either provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Both helpers receive the provider rather than a value, so when each get happens is up to
    // BaseActivity_MembersInjector.
    BaseActivity_MembersInjector.injectPresenter(instance, presenterProvider);
    BaseActivity_MembersInjector.injectEventBus(instance, eventBusProvider);
  }
}
