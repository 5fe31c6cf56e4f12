/*
 * Fills a CreditCardActivity's injected fields from two providers, using the base activity's
 * injection helpers for the presenter and the event bus.
 */
package com.belretor.advance.feature.payment.credit_card;

import com.belretor.advance.application.EventBus;
import com.belretor.advance.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CreditCardActivity_MembersInjector implements MembersInjector<CreditCardActivity> {
  private final Provider<CreditCardPresenter> presenterProvider;

  private final Provider<EventBus> eventBusProvider;

  public CreditCardActivity_MembersInjector(
      Provider<CreditCardPresenter> presenterProvider, Provider<EventBus> eventBusProvider) {
    // These asserts reject null providers only when assertions are enabled; otherwise nulls are
    // stored.
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
  }

  public static MembersInjector<CreditCardActivity> create(
      Provider<CreditCardPresenter> presenterProvider, Provider<EventBus> eventBusProvider) {
    return new CreditCardActivity_MembersInjector(presenterProvider, eventBusProvider);
  }

  @Override
  public void injectMembers(CreditCardActivity instance) {
    // A null target fails here with an explicit message rather than inside the helpers.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The presenter is injected first, then the event bus, both through BaseActivity's injector
    // helpers.
    BaseActivity_MembersInjector.injectPresenter(instance, presenterProvider);
    BaseActivity_MembersInjector.injectEventBus(instance, eventBusProvider);
  }
}
