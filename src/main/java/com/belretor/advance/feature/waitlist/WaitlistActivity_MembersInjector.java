/*
 * Injects a WaitlistActivity's fields. It holds providers for the presenter and the event bus, and
 * injectMembers hands each of them to the BaseActivity_MembersInjector helpers.
 * DaggerWaitlistComponent creates it through create() and calls it from inject().
 */
package com.belretor.advance.feature.waitlist;

import com.belretor.advance.application.EventBus;
import com.belretor.advance.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WaitlistActivity_MembersInjector
    implements MembersInjector<WaitlistActivity> {
  private final Provider<WaitlistPresenter> presenterProvider;

  private final Provider<EventBus> eventBusProvider;

  public WaitlistActivity_MembersInjector(
      Provider<WaitlistPresenter> presenterProvider, Provider<EventBus> eventBusProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
      assert eventBusProvider != null;
      this.eventBusProvider = eventBusProvider;
  }

  public static MembersInjector<WaitlistActivity> create(
      Provider<WaitlistPresenter> presenterProvider, Provider<EventBus> eventBusProvider) {
    return new WaitlistActivity_MembersInjector(presenterProvider, eventBusProvider);
  }

  @Override
  public void injectMembers(WaitlistActivity instance) {
    // A null activity fails fast with NullPointerException before either provider is consulted.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseActivity_MembersInjector.injectPresenter(instance, presenterProvider);
      BaseActivity_MembersInjector.injectEventBus(instance, eventBusProvider);
  }
}
