/*
 * Fills an activity's presenter and event bus fields from two providers by delegating both to
 * BaseActivity_MembersInjector. Each injection asks the providers for values at that moment;
 * create is a static shortcut for the constructor.
 */
package com.belretor.advance.feature.waitlist.waitlist_customer;

import com.belretor.advance.application.EventBus;
import com.belretor.advance.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WaitlistCustomerActivity_MembersInjector implements MembersInjector<WaitlistCustomerActivity> {
  private final Provider<WaitlistCustomerPresenter> presenterProvider;
  private final Provider<EventBus> eventBusProvider;

  public WaitlistCustomerActivity_MembersInjector(
      Provider<WaitlistCustomerPresenter> presenterProvider,
      Provider<EventBus> eventBusProvider) {
    // These asserts run only when Java assertions are enabled; otherwise a null provider is stored
    // and fails later, during injection.
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
  }

  public static MembersInjector<WaitlistCustomerActivity> create(
      Provider<WaitlistCustomerPresenter> presenterProvider,
      Provider<EventBus> eventBusProvider) {
    return new WaitlistCustomerActivity_MembersInjector(presenterProvider, eventBusProvider);
  }

  @Override
  public void injectMembers(WaitlistCustomerActivity instance) {
    // A null activity is rejected up front with a NullPointerException.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseActivity_MembersInjector.injectPresenter(instance, presenterProvider);
    BaseActivity_MembersInjector.injectEventBus(instance, eventBusProvider);
  }
}
