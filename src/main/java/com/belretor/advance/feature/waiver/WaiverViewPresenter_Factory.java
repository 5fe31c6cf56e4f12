/*
 * Creates WaiverViewPresenter instances for Dagger. Each get call builds a new presenter from the
 * current view and EventBus providers, then runs the members injector on it, so the presenter's
 * injected fields are filled before it is returned. create is a static shortcut for the
 * constructor.
 */
package com.belretor.advance.feature.waiver;

import com.belretor.advance.application.EventBus;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class WaiverViewPresenter_Factory implements Factory<WaiverViewPresenter> {
  private final MembersInjector<WaiverViewPresenter> waiverViewPresenterMembersInjector;
  private final Provider<WaiverViewMvpView> viewProvider;
  private final Provider<EventBus> eventBusProvider;

  public WaiverViewPresenter_Factory(
      MembersInjector<WaiverViewPresenter> waiverViewPresenterMembersInjector,
      Provider<WaiverViewMvpView> viewProvider,
      Provider<EventBus> eventBusProvider) {
    // These checks only run when the JVM has assertions enabled.
    assert waiverViewPresenterMembersInjector != null;
    this.waiverViewPresenterMembersInjector = waiverViewPresenterMembersInjector;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
  }

  @Override
  public WaiverViewPresenter get() {
    // Construction comes first and field injection second, because repository is a field and not a
    // constructor parameter.
    return MembersInjectors.injectMembers(
        waiverViewPresenterMembersInjector,
        new WaiverViewPresenter(viewProvider.get(), eventBusProvider.get()));
  }

  public static Factory<WaiverViewPresenter> create(
      MembersInjector<WaiverViewPresenter> waiverViewPresenterMembersInjector,
      Provider<WaiverViewMvpView> viewProvider,
      Provider<EventBus> eventBusProvider) {
    return new WaiverViewPresenter_Factory(
        waiverViewPresenterMembersInjector, viewProvider, eventBusProvider);
  }
}
