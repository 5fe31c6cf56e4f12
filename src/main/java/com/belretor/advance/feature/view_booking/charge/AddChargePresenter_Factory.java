/*
 * Builds a presenter on each get call. A new AddChargePresenter is made with the view and event
 * bus from their providers, and the members injector then fills its repository fields before it is
 * returned. The static create method only wraps its three arguments.
 */
package com.belretor.advance.feature.view_booking.charge;

import com.belretor.advance.application.EventBus;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class AddChargePresenter_Factory implements Factory<AddChargePresenter> {
  private final MembersInjector<AddChargePresenter> addChargePresenterMembersInjector;

  private final Provider<MVPAddChargeView> viewProvider;

  private final Provider<EventBus> eventBusProvider;

  public AddChargePresenter_Factory(
      MembersInjector<AddChargePresenter> addChargePresenterMembersInjector,
      Provider<MVPAddChargeView> viewProvider,
      Provider<EventBus> eventBusProvider) {
    // These null checks run only when assertions are enabled.
    assert addChargePresenterMembersInjector != null;
    this.addChargePresenterMembersInjector = addChargePresenterMembersInjector;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
  }

  @Override
  public AddChargePresenter get() {
    // The constructor runs first, and the repositories are set by field injection afterwards, so
    // they stay null until injectMembers returns.
    return MembersInjectors.injectMembers(
        addChargePresenterMembersInjector,
        new AddChargePresenter(viewProvider.get(), eventBusProvider.get()));
  }

  public static Factory<AddChargePresenter> create(
      MembersInjector<AddChargePresenter> addChargePresenterMembersInjector,
      Provider<MVPAddChargeView> viewProvider,
      Provider<EventBus> eventBusProvider) {
    return new AddChargePresenter_Factory(
        addChargePresenterMembersInjector, viewProvider, eventBusProvider);
  }
}
