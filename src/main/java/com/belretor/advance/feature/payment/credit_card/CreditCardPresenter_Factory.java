/*
 * Builds a CreditCardPresenter for Dagger. get constructs it from the view and event bus
 * providers, then runs the members injector to fill the repository fields. Because injection
 * follows construction, the constructor can use only the view and the event bus, not repository or
 * userRepo. Each get call builds a new presenter.
 */
package com.belretor.advance.feature.payment.credit_card;

import com.belretor.advance.application.EventBus;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class CreditCardPresenter_Factory implements Factory<CreditCardPresenter> {
  private final MembersInjector<CreditCardPresenter> creditCardPresenterMembersInjector;

  private final Provider<MvpCreditCardView> viewProvider;

  private final Provider<EventBus> eventBusProvider;

  public CreditCardPresenter_Factory(
      MembersInjector<CreditCardPresenter> creditCardPresenterMembersInjector,
      Provider<MvpCreditCardView> viewProvider,
      Provider<EventBus> eventBusProvider) {
    // These asserts run only when assertions are enabled; otherwise a null provider fails later,
    // when get calls it.
    assert creditCardPresenterMembersInjector != null;
    this.creditCardPresenterMembersInjector = creditCardPresenterMembersInjector;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
  }

  @Override
  public CreditCardPresenter get() {
    // injectMembers sets the repository fields on the new instance and returns that instance.
    return MembersInjectors.injectMembers(
        creditCardPresenterMembersInjector,
        new CreditCardPresenter(viewProvider.get(), eventBusProvider.get()));
  }

  public static Factory<CreditCardPresenter> create(
      MembersInjector<CreditCardPresenter> creditCardPresenterMembersInjector,
      Provider<MvpCreditCardView> viewProvider,
      Provider<EventBus> eventBusProvider) {
    return new CreditCardPresenter_Factory(
        creditCardPresenterMembersInjector, viewProvider, eventBusProvider);
  }
}
