/*
 * Fills a GlobalAddonActivity's inherited presenter and event bus fields from two providers,
 * handing each to BaseActivity_MembersInjector. DaggerGlobalAddonComponent creates it once and
 * calls injectMembers from inject.
 */
package com.belretor.advance.feature.global_addon;

import com.belretor.advance.application.EventBus;
import com.belretor.advance.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GlobalAddonActivity_MembersInjector
    implements MembersInjector<GlobalAddonActivity> {
  private final Provider<GlobalAddonPresenter> presenterProvider;

  private final Provider<EventBus> eventBusProvider;

  public GlobalAddonActivity_MembersInjector(
      Provider<GlobalAddonPresenter> presenterProvider, Provider<EventBus> eventBusProvider) {
    // These asserts only run when assertions are enabled; otherwise a null provider is stored as
    // is.
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
  }

  public static MembersInjector<GlobalAddonActivity> create(
      Provider<GlobalAddonPresenter> presenterProvider, Provider<EventBus> eventBusProvider) {
    return new GlobalAddonActivity_MembersInjector(presenterProvider, eventBusProvider);
  }

  @Override
  public void injectMembers(GlobalAddonActivity instance) {
    // A null activity fails fast with NullPointerException before either field is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseActivity_MembersInjector.injectPresenter(instance, presenterProvider);
    BaseActivity_MembersInjector.injectEventBus(instance, eventBusProvider);
  }
}
