/*
 * Factory that builds a CreateBookingPresenter on each get call. get first runs the constructor
 * with the view and event bus taken from their providers, then passes the instance to the members
 * injector, which sets the repository fields; those fields are therefore still null while the
 * constructor runs. create is the static way to wire the three dependencies.
 */
package com.belretor.advance.feature.create_booking;

import com.belretor.advance.application.EventBus;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class CreateBookingPresenter_Factory implements Factory<CreateBookingPresenter> {
  private final MembersInjector<CreateBookingPresenter> createBookingPresenterMembersInjector;

  private final Provider<MvpCreateBookingView> viewProvider;

  private final Provider<EventBus> eventBusProvider;

  public CreateBookingPresenter_Factory(
      MembersInjector<CreateBookingPresenter> createBookingPresenterMembersInjector,
      Provider<MvpCreateBookingView> viewProvider,
      Provider<EventBus> eventBusProvider) {
    // These null checks run only when Java assertions are enabled.
    assert createBookingPresenterMembersInjector != null;
    this.createBookingPresenterMembersInjector = createBookingPresenterMembersInjector;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
  }

  @Override
  public CreateBookingPresenter get() {
    return MembersInjectors.injectMembers(
        createBookingPresenterMembersInjector,
        new CreateBookingPresenter(viewProvider.get(), eventBusProvider.get()));
  }

  public static Factory<CreateBookingPresenter> create(
      MembersInjector<CreateBookingPresenter> createBookingPresenterMembersInjector,
      Provider<MvpCreateBookingView> viewProvider,
      Provider<EventBus> eventBusProvider) {
    return new CreateBookingPresenter_Factory(
        createBookingPresenterMembersInjector, viewProvider, eventBusProvider);
  }
}
