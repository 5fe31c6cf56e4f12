/*
 * Builds a CheckInPresenter on request. The view and the event bus come from providers and go to
 * the constructor, then the members injector sets the repository field before the presenter is
 * returned.
 */
package com.belretor.advance.feature.checkin;

import com.belretor.advance.application.EventBus;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class CheckInPresenter_Factory implements Factory<CheckInPresenter> {
  private final MembersInjector<CheckInPresenter> checkInPresenterMembersInjector;

  private final Provider<MvpCheckInView> viewProvider;

  private final Provider<EventBus> eventBusProvider;

  public CheckInPresenter_Factory(
      MembersInjector<CheckInPresenter> checkInPresenterMembersInjector,
      Provider<MvpCheckInView> viewProvider,
      Provider<EventBus> eventBusProvider) {
    assert checkInPresenterMembersInjector != null;
    this.checkInPresenterMembersInjector = checkInPresenterMembersInjector;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
  }

  /**
   * Nothing is cached here, so every call yields a fresh presenter with its own empty selection.
   */
  @Override
  public CheckInPresenter get() {  
    // Field injection has to follow construction, because bookingRepo is a plain field and not a
    // constructor argument.
    return MembersInjectors.injectMembers(
        checkInPresenterMembersInjector, new CheckInPresenter(viewProvider.get(), eventBusProvider.get()));
  }

  public static Factory<CheckInPresenter> create(
      MembersInjector<CheckInPresenter> checkInPresenterMembersInjector,
      Provider<MvpCheckInView> viewProvider,
      Provider<EventBus> eventBusProvider) {
    return new CheckInPresenter_Factory(checkInPresenterMembersInjector, viewProvider, eventBusProvider);
  }
}
