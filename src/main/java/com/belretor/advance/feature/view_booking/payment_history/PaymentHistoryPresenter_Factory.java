/*
 * Creates a new PaymentHistoryPresenter on every get by taking its view and event bus from the two
 * providers and then running the members injector on the new instance. The payment-history
 * component passes a no-op injector, so in that graph get only constructs the presenter.
 */
package com.belretor.advance.feature.view_booking.payment_history;

import com.belretor.advance.application.EventBus;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class PaymentHistoryPresenter_Factory implements Factory<PaymentHistoryPresenter> {
  private final MembersInjector<PaymentHistoryPresenter> paymentHistoryPresenterMembersInjector;

  private final Provider<MvpPaymentHistoryView> viewProvider;

  private final Provider<EventBus> eventBusProvider;

  public PaymentHistoryPresenter_Factory(
      MembersInjector<PaymentHistoryPresenter> paymentHistoryPresenterMembersInjector,
      Provider<MvpPaymentHistoryView> viewProvider,
      Provider<EventBus> eventBusProvider) {
    assert paymentHistoryPresenterMembersInjector != null;
    this.paymentHistoryPresenterMembersInjector = paymentHistoryPresenterMembersInjector;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
  }

  @Override
  public PaymentHistoryPresenter get() {
    // Each call reads both providers again. The component caches the view provider, so every
    // presenter shares one view, while the event bus is fetched again from the application
    // component.
    return MembersInjectors.injectMembers(
        paymentHistoryPresenterMembersInjector,
        new PaymentHistoryPresenter(viewProvider.get(), eventBusProvider.get()));
  }

  public static Factory<PaymentHistoryPresenter> create(
      MembersInjector<PaymentHistoryPresenter> paymentHistoryPresenterMembersInjector,
      Provider<MvpPaymentHistoryView> viewProvider,
      Provider<EventBus> eventBusProvider) {
    return new PaymentHistoryPresenter_Factory(
        paymentHistoryPresenterMembersInjector, viewProvider, eventBusProvider);
  }
}
