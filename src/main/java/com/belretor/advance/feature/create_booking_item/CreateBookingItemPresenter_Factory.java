/*
 * Builds a CreateBookingItemPresenter by calling its constructor with a view and an event bus from
 * providers, then running the members injector on the new object before returning it. Each get
 * creates a new presenter and asks both providers again.
 */
package com.belretor.advance.feature.create_booking_item;

import com.belretor.advance.application.EventBus;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class CreateBookingItemPresenter_Factory implements Factory<CreateBookingItemPresenter> {
  private final MembersInjector<CreateBookingItemPresenter> createBookingItemPresenterMembersInjector;

  private final Provider<MvpCreateBookingItemView> viewProvider;

  private final Provider<EventBus> eventBusProvider;

  public CreateBookingItemPresenter_Factory(
      MembersInjector<CreateBookingItemPresenter>
          createBookingItemPresenterMembersInjector,
      Provider<MvpCreateBookingItemView> viewProvider,
      Provider<EventBus> eventBusProvider) {
    // Asserts only run with assertions enabled; otherwise a null provider shows up as a
    // NullPointerException on the first get.
    assert createBookingItemPresenterMembersInjector != null;
    this.createBookingItemPresenterMembersInjector = createBookingItemPresenterMembersInjector;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
  }

  @Override
  public CreateBookingItemPresenter get() {
    // The constructor runs before field injection, so the repository fields it fills are still
    // unset inside the constructor, which can use only the view and event bus.
    return MembersInjectors.injectMembers(
        createBookingItemPresenterMembersInjector,
        new CreateBookingItemPresenter(viewProvider.get(), eventBusProvider.get()));
  }

  public static Factory<CreateBookingItemPresenter> create(
      MembersInjector<CreateBookingItemPresenter>
          createBookingItemPresenterMembersInjector,
      Provider<MvpCreateBookingItemView> viewProvider,
      Provider<EventBus> eventBusProvider) {
    return new CreateBookingItemPresenter_Factory(
        createBookingItemPresenterMembersInjector, viewProvider, eventBusProvider);
  }
}
