/*
 * Fills the presenter and EventBus fields that PaymentUnsuccessfulActivity inherits, by delegating
 * to the injection helpers of BaseActivity. Each call draws values from the stored providers.
 */
package com.belretor.advance.feature.payment.payment_unsuccessful;

import com.belretor.advance.application.EventBus;
import com.belretor.advance.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PaymentUnsuccessfulActivity_MembersInjector
    implements MembersInjector<PaymentUnsuccessfulActivity> {
  private final Provider<PaymentUnsuccessfulPresenter> presenterProvider;

  private final Provider<EventBus> eventBusProvider;

  public PaymentUnsuccessfulActivity_MembersInjector(
      Provider<PaymentUnsuccessfulPresenter> presenterProvider,
      Provider<EventBus> eventBusProvider) {
    // These asserts check only when assertions are enabled, so null providers would otherwise be
    // stored unchecked.
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
  }

  public static MembersInjector<PaymentUnsuccessfulActivity> create(
      Provider<PaymentUnsuccessfulPresenter> presenterProvider,
      Provider<EventBus> eventBusProvider) {
    return new PaymentUnsuccessfulActivity_MembersInjector(presenterProvider, eventBusProvider);
  }

  @Override
  public void injectMembers(PaymentUnsuccessfulActivity instance) {
    // A null activity fails fast with NullPointerException before either provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Sets the presenter first, then the EventBus. Because the component's presenter provider is
    // not memoized, each injection builds a fresh presenter.
    BaseActivity_MembersInjector.injectPresenter(instance, presenterProvider);
    BaseActivity_MembersInjector.injectEventBus(instance, eventBusProvider);
  }
}
