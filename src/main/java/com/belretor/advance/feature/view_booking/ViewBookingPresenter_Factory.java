/*
 * Builds ViewBookingPresenter for Dagger: get() constructs a new presenter from the view and event
 * bus providers, then runs the members injector, which sets the repository fields. Because
 * injection comes after construction, the presenter's constructor cannot use its repositories.
 */
package com.belretor.advance.feature.view_booking;

import com.belretor.advance.application.EventBus;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class ViewBookingPresenter_Factory implements Factory<ViewBookingPresenter> {
  private final MembersInjector<ViewBookingPresenter> viewBookingPresenterMembersInjector;
  private final Provider<MVPViewBookingView> viewProvider;
  private final Provider<EventBus> eventBusProvider;

  public ViewBookingPresenter_Factory(
      MembersInjector<ViewBookingPresenter> viewBookingPresenterMembersInjector,
      Provider<MVPViewBookingView> viewProvider,
      Provider<EventBus> eventBusProvider) {
    // These checks run only when the JVM has assertions enabled.
    assert viewBookingPresenterMembersInjector != null;
    this.viewBookingPresenterMembersInjector = viewBookingPresenterMembersInjector;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
  }

  @Override
  public ViewBookingPresenter get() {
    // Each call creates a new presenter; injectMembers returns that same instance once its fields
    // are filled.
    return MembersInjectors.injectMembers(
        viewBookingPresenterMembersInjector,
        new ViewBookingPresenter(viewProvider.get(), eventBusProvider.get()));
  }

  public static Factory<ViewBookingPresenter> create(
      MembersInjector<ViewBookingPresenter> viewBookingPresenterMembersInjector,
      Provider<MVPViewBookingView> viewProvider,
      Provider<EventBus> eventBusProvider) {
    return new ViewBookingPresenter_Factory(
        viewBookingPresenterMembersInjector, viewProvider, eventBusProvider);
  }
}
