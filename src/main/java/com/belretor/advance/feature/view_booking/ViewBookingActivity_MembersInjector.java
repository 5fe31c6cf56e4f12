/*
 * Dagger members injector for ViewBookingActivity. It stores a presenter provider and an event bus
 * provider, and on each injectMembers call it hands both to BaseActivity's static injection
 * helpers instead of setting fields itself.
 */
package com.belretor.advance.feature.view_booking;

import com.belretor.advance.application.EventBus;
import com.belretor.advance.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ViewBookingActivity_MembersInjector implements MembersInjector<ViewBookingActivity> {
  private final Provider<ViewBookingPresenter> presenterProvider;

  private final Provider<EventBus> eventBusProvider;

  public ViewBookingActivity_MembersInjector(
      Provider<ViewBookingPresenter> presenterProvider,
      Provider<EventBus> eventBusProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
  }

  public static MembersInjector<ViewBookingActivity> create(
      Provider<ViewBookingPresenter> presenterProvider,
      Provider<EventBus> eventBusProvider) {
    return new ViewBookingActivity_MembersInjector(presenterProvider, eventBusProvider);
  }

  @Override
  public void injectMembers(ViewBookingActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Delegating to BaseActivity_MembersInjector lets the inherited presenter and eventBus fields
    // be filled by the base class's injector; the providers themselves are passed, not values
    // already taken from them.
    BaseActivity_MembersInjector.injectPresenter(instance, presenterProvider);
    BaseActivity_MembersInjector.injectEventBus(instance, eventBusProvider);
  }
}
