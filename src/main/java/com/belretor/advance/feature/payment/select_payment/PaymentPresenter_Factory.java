/*
 * Builds a new PaymentPresenter on each get() by constructing it from the view and event bus
 * providers, then running the members injector to fill its repository.
 */
package com.belretor.advance.feature.payment.select_payment;

import com.belretor.advance.application.EventBus;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class PaymentPresenter_Factory implements Factory<PaymentPresenter> {
  private final MembersInjector<PaymentPresenter> paymentPresenterMembersInjector;

  private final Provider<MvpPaymentView> viewProvider;

  private final Provider<EventBus> eventBusProvider;

  public PaymentPresenter_Factory(
      MembersInjector<PaymentPresenter> paymentPresenterMembersInjector,
      Provider<MvpPaymentView> viewProvider,
      Provider<EventBus> eventBusProvider) {
    // These asserts run only with Java assertions enabled; otherwise a null provider shows up on
    // the first get().
    assert paymentPresenterMembersInjector != null;
    this.paymentPresenterMembersInjector = paymentPresenterMembersInjector;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
  }

  @Override
  public PaymentPresenter get() {
    // Injection follows construction, so the constructor must not use injected fields;
    // injectMembers returns the same instance.
    return MembersInjectors.injectMembers(
        paymentPresenterMembersInjector,
        new PaymentPresenter(viewProvider.get(), eventBusProvider.get()));
  }

  public static Factory<PaymentPresenter> create(
      MembersInjector<PaymentPresenter> paymentPresenterMembersInjector,
      Provider<MvpPaymentView> viewProvider,
      Provider<EventBus> eventBusProvider) {
    return new PaymentPresenter_Factory(
        paymentPresenterMembersInjector, viewProvider, eventBusProvider);
  }
}
