/*
 * Builds EditAvailabilityActivityPresenter instances for the component. Each get constructs a
 * fresh presenter from the current view and event bus, then passes it through the members injector
 * so its repository fields are filled before it is returned. create is the static entry point the
 * component uses, and the constructor asserts that none of the three collaborators is null.
 */
package com.belretor.advance.feature.availability.edit_availability;

import com.belretor.advance.application.EventBus;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class EditAvailabilityActivityPresenter_Factory
    implements Factory<EditAvailabilityActivityPresenter> {
  private final MembersInjector<EditAvailabilityActivityPresenter>
      editAvailabilityActivityPresenterMembersInjector;

    private final Provider<MvpEditAvailabilityActivityView> viewProvider;

    private final Provider<EventBus> eventBusProvider;

  public EditAvailabilityActivityPresenter_Factory(
      MembersInjector<EditAvailabilityActivityPresenter> editAvailabilityActivityPresenterMembersInjector,
      Provider<MvpEditAvailabilityActivityView> viewProvider,
      Provider<EventBus> eventBusProvider) {
    assert editAvailabilityActivityPresenterMembersInjector != null;
    this.editAvailabilityActivityPresenterMembersInjector = editAvailabilityActivityPresenterMembersInjector;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
  }

  @Override
  public EditAvailabilityActivityPresenter get() {
    // Constructor arguments come first and field injection second, so the presenter's constructor
    // cannot use the repositories; MembersInjectors.injectMembers returns the same instance after
    // filling it.
    return MembersInjectors.injectMembers(
        editAvailabilityActivityPresenterMembersInjector,
        new EditAvailabilityActivityPresenter(viewProvider.get(), eventBusProvider.get()));
  }

  public static Factory<EditAvailabilityActivityPresenter> create(
      MembersInjector<EditAvailabilityActivityPresenter> editAvailabilityActivityPresenterMembersInjector,
      Provider<MvpEditAvailabilityActivityView> viewProvider,
      Provider<EventBus> eventBusProvider) {
    return new EditAvailabilityActivityPresenter_Factory(
        editAvailabilityActivityPresenterMembersInjector, viewProvider, eventBusProvider);
  }
}
