/*
 * Builds PaymentUnsuccessfulPresenter instances from a view provider and an EventBus provider,
 * then runs a members injector over each new presenter. The component passes a no-op injector, so
 * in practice construction alone sets the presenter up.
 */
package com.belretor.advance.feature.payment.payment_unsuccessful;

import com.belretor.advance.application.EventBus;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class PaymentUnsuccessfulPresenter_Factory
    implements Factory<PaymentUnsuccessfulPresenter> {
  private final MembersInjector<PaymentUnsuccessfulPresenter>
      paymentUnsuccessfulPresenterMembersInjector;

  private final Provider<MvpPaymentUnsuccessfulView> viewProvider;

  private final Provider<EventBus> eventBusProvider;

  public PaymentUnsuccessfulPresenter_Factory(
      MembersInjector<PaymentUnsuccessfulPresenter> paymentUnsuccessfulPresenterMembersInjector,
      Provider<MvpPaymentUnsuccessfulView> viewProvider,
      Provider<EventBus> eventBusProvider) {
    // These asserts check only when assertions are enabled. create() forwards its arguments to
    // this constructor unchanged.
    assert paymentUnsuccessfulPresenterMembersInjector != null;
    this.paymentUnsuccessfulPresenterMembersInjector =
        paymentUnsuccessfulPresenterMembersInjector;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
  }

  @Override
  public PaymentUnsuccessfulPresenter get() {
    return MembersInjectors.injectMembers(
        paymentUnsuccessfulPresenterMembersInjector,
        new PaymentUnsuccessfulPresenter(viewProvider.get(), eventBusProvider.get()));
  }

  public static Factory<PaymentUnsuccessfulPresenter> create(
      MembersInjector<PaymentUnsuccessfulPresenter> paymentUnsuccessfulPresenterMembersInjector,
      Provider<MvpPaymentUnsuccessfulView> viewProvider,
      Provider<EventBus> eventBusProvider) {
    return new PaymentUnsuccessfulPresenter_Factory(
        paymentUnsuccessfulPresenterMembersInjector, viewProvider, eventBusProvider);
  }
}
