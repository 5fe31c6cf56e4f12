/*
 * Injects a ViewAvailabilityActivity by passing its presenter and EventBus providers to
 * BaseActivity_MembersInjector's injectPresenter and injectEventBus.
 */
package com.belretor.advance.feature.availability;

import com.belretor.advance.application.EventBus;
import com.belretor.advance.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ViewAvailabilityActivity_MembersInjector
    implements MembersInjector<ViewAvailabilityActivity> {
  private final Provider<ViewAvailabilityActivityPresenter> presenterProvider;

  private final Provider<EventBus> eventBusProvider;

  public ViewAvailabilityActivity_MembersInjector(
      Provider<ViewAvailabilityActivityPresenter> presenterProvider,
      Provider<EventBus> eventBusProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
  }

  public static MembersInjector<ViewAvailabilityActivity> create(
      Provider<ViewAvailabilityActivityPresenter> presenterProvider,
      Provider<EventBus> eventBusProvider) {
    return new ViewAvailabilityActivity_MembersInjector(presenterProvider, eventBusProvider);
  }

  @Override
  public void injectMembers(ViewAvailabilityActivity instance) {
    // Null instances are rejected before either provider is used.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The presenter is injected before the event bus, and both go through the base-class injector
    // instead of being assigned here.
    BaseActivity_MembersInjector.injectPresenter(instance, presenterProvider);
    BaseActivity_MembersInjector.injectEventBus(instance, eventBusProvider);
  }
}
