/*
 * Builds WaitlistDetailPresenter instances for dependency injection. get() calls the constructor
 * with a view and an event bus taken from the providers, then passes the new object to the members
 * injector, which fills its repository fields. Because injection follows construction, the
 * presenter's constructor cannot rely on those fields.
 */
package com.belretor.advance.feature.waitlist.waitlist_details;

import com.belretor.advance.application.EventBus;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class WaitlistDetailPresenter_Factory implements Factory<WaitlistDetailPresenter> {
  private final MembersInjector<WaitlistDetailPresenter> waitlistDetailPresenterMembersInjector;

  private final Provider<MvpWaitlistDetailView> viewProvider;

  private final Provider<EventBus> eventBusProvider;

  public WaitlistDetailPresenter_Factory(
      MembersInjector<WaitlistDetailPresenter> waitlistDetailPresenterMembersInjector,
      Provider<MvpWaitlistDetailView> viewProvider,
      Provider<EventBus> eventBusProvider) {
    // These asserts only run when the JVM has assertions enabled; otherwise null arguments are
    // stored unchecked.
    assert waitlistDetailPresenterMembersInjector != null;
    this.waitlistDetailPresenterMembersInjector = waitlistDetailPresenterMembersInjector;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
  }

  @Override
  public WaitlistDetailPresenter get() {
    // Each call constructs a new presenter and asks both providers again. injectMembers returns
    // that same instance after filling it.
    return MembersInjectors.injectMembers(
        waitlistDetailPresenterMembersInjector,
        new WaitlistDetailPresenter(viewProvider.get(), eventBusProvider.get()));
  }

  /**
   * Static equivalent of the constructor, taking the same three arguments.
   */
  public static Factory<WaitlistDetailPresenter> create(
      MembersInjector<WaitlistDetailPresenter> waitlistDetailPresenterMembersInjector,
      Provider<MvpWaitlistDetailView> viewProvider,
      Provider<EventBus> eventBusProvider) {
    return new WaitlistDetailPresenter_Factory(
        waitlistDetailPresenterMembersInjector, viewProvider, eventBusProvider);
  }
}
