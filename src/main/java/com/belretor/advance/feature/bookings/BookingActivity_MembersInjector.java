/*
 * Fills a BookingActivity's presenter and event bus from two providers, handing each assignment to
 * BaseActivity_MembersInjector.
 */
package com.belretor.advance.feature.bookings;

import com.belretor.advance.application.EventBus;
import com.belretor.advance.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BookingActivity_MembersInjector implements MembersInjector<BookingActivity> {
  private final Provider<BookingPresenter> presenterProvider;
  private final Provider<EventBus> eventBusProvider;

  public BookingActivity_MembersInjector(Provider<BookingPresenter> presenterProvider,
      Provider<EventBus> eventBusProvider) {
    // These asserts run only when assertions are enabled, so otherwise null providers are accepted
    // here.
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
  }

  public static MembersInjector<BookingActivity> create(
      Provider<BookingPresenter> presenterProvider,
      Provider<EventBus> eventBusProvider) {
    return new BookingActivity_MembersInjector(presenterProvider, eventBusProvider);
  }

  @Override
  public void injectMembers(BookingActivity instance) {
    // A null activity fails at once with a clear message rather than inside the base injector.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The presenter is assigned before the event bus.
    BaseActivity_MembersInjector.injectPresenter(instance, presenterProvider);
    BaseActivity_MembersInjector.injectEventBus(instance, eventBusProvider);
  }
}
