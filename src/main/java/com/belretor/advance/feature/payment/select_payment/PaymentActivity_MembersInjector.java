/*
 * Fills the presenter and event bus fields that PaymentActivity inherits from BaseActivity, taking
 * each from the provider given at construction. DaggerPaymentComponent creates it and calls
 * injectMembers from inject().
 */
package com.belretor.advance.feature.payment.select_payment;

import com.belretor.advance.application.EventBus;
import com.belretor.advance.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PaymentActivity_MembersInjector implements MembersInjector<PaymentActivity> {
  private final Provider<PaymentPresenter> presenterProvider;

  private final Provider<EventBus> eventBusProvider;

  public PaymentActivity_MembersInjector(
      Provider<PaymentPresenter> presenterProvider, Provider<EventBus> eventBusProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
  }

  public static MembersInjector<PaymentActivity> create(
      Provider<PaymentPresenter> presenterProvider, Provider<EventBus> eventBusProvider) {
    return new PaymentActivity_MembersInjector(presenterProvider, eventBusProvider);
  }

  @Override
  public void injectMembers(PaymentActivity instance) {
    // A null activity fails fast with NullPointerException before either field is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Both fields live on BaseActivity, so the work is delegated to BaseActivity_MembersInjector
    // with the stored providers.
    BaseActivity_MembersInjector.injectPresenter(instance, presenterProvider);
    BaseActivity_MembersInjector.injectEventBus(instance, eventBusProvider);
  }
}
