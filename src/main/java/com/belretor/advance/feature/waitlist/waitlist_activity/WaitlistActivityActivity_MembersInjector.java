/*
 * Fills the activity's presenter and event bus fields, both declared in BaseActivity, from the
 * providers given to create, by delegating to BaseActivity_MembersInjector's static helpers. Each
 * injectMembers call asks the providers again, so whether instances are shared depends on the
 * providers' scope.
 */
package com.belretor.advance.feature.waitlist.waitlist_activity;

import com.belretor.advance.application.EventBus;
import com.belretor.advance.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WaitlistActivityActivity_MembersInjector implements MembersInjector<WaitlistActivityActivity> {
  private final Provider<WaitlistActivityPresenter> presenterProvider;

  private final Provider<EventBus> eventBusProvider;

  public WaitlistActivityActivity_MembersInjector(
      Provider<WaitlistActivityPresenter> presenterProvider, Provider<EventBus> eventBusProvider) {
    // assert checks only when the runtime has assertions enabled.
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
  }

  public static MembersInjector<WaitlistActivityActivity> create(
      Provider<WaitlistActivityPresenter> presenterProvider, Provider<EventBus> eventBusProvider) {
    return new WaitlistActivityActivity_MembersInjector(presenterProvider, eventBusProvider);
  }

  @Override
  public void injectMembers(WaitlistActivityActivity instance) {
    // A null target is rejected before either field is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseActivity_MembersInjector.injectPresenter(instance, presenterProvider);
    BaseActivity_MembersInjector.injectEventBus(instance, eventBusProvider);
  }
}
