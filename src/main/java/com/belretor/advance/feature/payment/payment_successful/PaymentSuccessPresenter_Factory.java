/*
 * Builds a PaymentSuccessPresenter by constructing it with the view and event bus from their
 * providers, then running the members injector to set its repository. The component does not wrap
 * this factory in a cache, so every get returns a new presenter.
 */
package com.belretor.advance.feature.payment.payment_successful;

import com.belretor.advance.application.EventBus;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class PaymentSuccessPresenter_Factory implements Factory<PaymentSuccessPresenter> {
  private final MembersInjector<PaymentSuccessPresenter> paymentSuccessPresenterMembersInjector;
  private final Provider<MvpPaymentSuccessView> viewProvider;
  private final Provider<EventBus> eventBusProvider;

  public PaymentSuccessPresenter_Factory(
      MembersInjector<PaymentSuccessPresenter> paymentSuccessPresenterMembersInjector,
      Provider<MvpPaymentSuccessView> viewProvider,
      Provider<EventBus> eventBusProvider) {
    // These checks run only when Java assertions are enabled.
    assert paymentSuccessPresenterMembersInjector != null;
    this.paymentSuccessPresenterMembersInjector = paymentSuccessPresenterMembersInjector;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
  }

  @Override
  public PaymentSuccessPresenter get() {
    // Construction comes first, so the repository is still null while the constructor and
    // BasePresenter's constructor run.
    return MembersInjectors.injectMembers(
        paymentSuccessPresenterMembersInjector,
        new PaymentSuccessPresenter(viewProvider.get(), eventBusProvider.get()));
  }

  /**
   * create only forwards to the constructor; the component uses it instead of new.
   */
  public static Factory<PaymentSuccessPresenter> create(
      MembersInjector<PaymentSuccessPresenter> paymentSuccessPresenterMembersInjector,
      Provider<MvpPaymentSuccessView> viewProvider,
      Provider<EventBus> eventBusProvider) {
    return new PaymentSuccessPresenter_Factory(
        paymentSuccessPresenterMembersInjector, viewProvider, eventBusProvider);
  }
}
