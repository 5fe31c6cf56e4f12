/*
 * Sets a PaymentHistoryActivity's presenter and event bus from the two providers it holds. It
 * leaves each assignment to BaseActivity_MembersInjector, since both fields belong to
 * BaseActivity. The payment-history component obtains it through create.
 */
package com.belretor.advance.feature.view_booking.payment_history;

import com.belretor.advance.application.EventBus;
import com.belretor.advance.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PaymentHistoryActivity_MembersInjector
    implements MembersInjector<PaymentHistoryActivity> {
  private final Provider<PaymentHistoryPresenter> presenterProvider;

  private final Provider<EventBus> eventBusProvider;

  public PaymentHistoryActivity_MembersInjector(
      Provider<PaymentHistoryPresenter> presenterProvider, Provider<EventBus> eventBusProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
  }

  public static MembersInjector<PaymentHistoryActivity> create(
      Provider<PaymentHistoryPresenter> presenterProvider, Provider<EventBus> eventBusProvider) {
    return new PaymentHistoryActivity_MembersInjector(presenterProvider, eventBusProvider);
  }

  @Override
  public void injectMembers(PaymentHistoryActivity instance) {
    // A null activity is rejected before either provider is used.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The presenter is set before the event bus, through helpers for fields that are declared on
    // BaseActivity.
    BaseActivity_MembersInjector.injectPresenter(instance, presenterProvider);
    BaseActivity_MembersInjector.injectEventBus(instance, eventBusProvider);
  }
}
