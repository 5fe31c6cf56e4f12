/*
 * Builds ViewAvailabilityActivityPresenter for Dagger. Each get() constructs a presenter from the
 * provided view and EventBus, then runs the members injector to fill its repository fields.
 * Because injection follows construction, the presenter's constructor can use only the view and
 * the event bus.
 */
package com.belretor.advance.feature.availability;

import com.belretor.advance.application.EventBus;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class ViewAvailabilityActivityPresenter_Factory
    implements Factory<ViewAvailabilityActivityPresenter> {
  private final MembersInjector<ViewAvailabilityActivityPresenter>
      viewAvailabilityActivityPresenterMembersInjector;

  private final Provider<MvpViewAvailabilityActivityView> viewProvider;

  private final Provider<EventBus> eventBusProvider;

  public ViewAvailabilityActivityPresenter_Factory(
      MembersInjector<ViewAvailabilityActivityPresenter>
          viewAvailabilityActivityPresenterMembersInjector,
      Provider<MvpViewAvailabilityActivityView> viewProvider,
      Provider<EventBus> eventBusProvider) {
    // These asserts check for null only when Java assertions are enabled. Otherwise a null
    // provider fails later, inside get().
    assert viewAvailabilityActivityPresenterMembersInjector != null;
    this.viewAvailabilityActivityPresenterMembersInjector =
        viewAvailabilityActivityPresenterMembersInjector;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
  }

  @Override
  public ViewAvailabilityActivityPresenter get() {
    // Each call creates a new presenter. Nothing is cached here.
    return MembersInjectors.injectMembers(
        viewAvailabilityActivityPresenterMembersInjector,
        new ViewAvailabilityActivityPresenter(viewProvider.get(), eventBusProvider.get()));
  }

  /**
   * Static entry point that has the same effect as the constructor.
   */
  public static Factory<ViewAvailabilityActivityPresenter> create(
      MembersInjector<ViewAvailabilityActivityPresenter>
          viewAvailabilityActivityPresenterMembersInjector,
      Provider<MvpViewAvailabilityActivityView> viewProvider,
      Provider<EventBus> eventBusProvider) {
    return new ViewAvailabilityActivityPresenter_Factory(
        viewAvailabilityActivityPresenterMembersInjector, viewProvider, eventBusProvider);
  }
}
