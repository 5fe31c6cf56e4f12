/*
 * Builds a WaitlistActivityPresenter by calling its constructor with the view and event bus from
 * the providers, then runs the members injector to fill in the repository field. Each get() builds
 * a new presenter, and the asserts only check for null providers when JVM assertions are enabled.
 */
package com.belretor.advance.feature.waitlist.waitlist_activity;

import com.belretor.advance.application.EventBus;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class WaitlistActivityPresenter_Factory implements Factory<WaitlistActivityPresenter> {
  private final MembersInjector<WaitlistActivityPresenter>
      waitlistActivityPresenterMembersInjector;

  private final Provider<MvpWaitlistActivityView> viewProvider;

  private final Provider<EventBus> eventBusProvider;

  public WaitlistActivityPresenter_Factory(
      MembersInjector<WaitlistActivityPresenter> waitlistActivityPresenterMembersInjector,
      Provider<MvpWaitlistActivityView> viewProvider,
      Provider<EventBus> eventBusProvider) {
    assert waitlistActivityPresenterMembersInjector != null;
    this.waitlistActivityPresenterMembersInjector = waitlistActivityPresenterMembersInjector;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
  }

  @Override
  public WaitlistActivityPresenter get() {
    // Construction happens before injection, so waitlistRepo is still unset while the constructor
    // subscribes to the bus.
    return MembersInjectors.injectMembers(
        waitlistActivityPresenterMembersInjector,
        new WaitlistActivityPresenter(viewProvider.get(), eventBusProvider.get()));
  }

  /**
   * Static entry point equivalent to the constructor, returned as the Factory interface.
   */
  public static Factory<WaitlistActivityPresenter> create(
      MembersInjector<WaitlistActivityPresenter> waitlistActivityPresenterMembersInjector,
      Provider<MvpWaitlistActivityView> viewProvider,
      Provider<EventBus> eventBusProvider) {
    return new WaitlistActivityPresenter_Factory(
        waitlistActivityPresenterMembersInjector, viewProvider, eventBusProvider);
  }
}
