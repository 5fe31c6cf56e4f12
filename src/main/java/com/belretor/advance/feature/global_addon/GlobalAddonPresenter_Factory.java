/*
 * Builds a GlobalAddonPresenter on each get from the current view and event bus, then runs the
 * given members injector on it before returning it. DaggerGlobalAddonComponent passes a no-op
 * injector, so the constructor does all the setup.
 */
package com.belretor.advance.feature.global_addon;

import com.belretor.advance.application.EventBus;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class GlobalAddonPresenter_Factory implements Factory<GlobalAddonPresenter> {
  private final MembersInjector<GlobalAddonPresenter> globalAddonPresenterMembersInjector;

  private final Provider<MVPGlobalAddonView> viewProvider;

  private final Provider<EventBus> eventBusProvider;

  public GlobalAddonPresenter_Factory(
      MembersInjector<GlobalAddonPresenter> globalAddonPresenterMembersInjector,
      Provider<MVPGlobalAddonView> viewProvider,
      Provider<EventBus> eventBusProvider) {
    // The null checks only run with assertions enabled.
    assert globalAddonPresenterMembersInjector != null;
    this.globalAddonPresenterMembersInjector = globalAddonPresenterMembersInjector;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
  }

  @Override
  public GlobalAddonPresenter get() {
    // No caching here: two get calls yield two distinct presenters that share whatever the view
    // and bus providers return.
    return MembersInjectors.injectMembers(
        globalAddonPresenterMembersInjector,
        new GlobalAddonPresenter(viewProvider.get(), eventBusProvider.get()));
  }

  public static Factory<GlobalAddonPresenter> create(
      MembersInjector<GlobalAddonPresenter> globalAddonPresenterMembersInjector,
      Provider<MVPGlobalAddonView> viewProvider,
      Provider<EventBus> eventBusProvider) {
    return new GlobalAddonPresenter_Factory(
        globalAddonPresenterMembersInjector, viewProvider, eventBusProvider);
  }
}
