/*
 * Fills a CreateBookingItemActivity's presenter and event bus from providers, handing both
 * assignments to BaseActivity_MembersInjector. injectMembers rejects a null activity with
 * NullPointerException before touching either provider.
 */
package com.belretor.advance.feature.create_booking_item;

import com.belretor.advance.application.EventBus;
import com.belretor.advance.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CreateBookingItemActivity_MembersInjector
    implements MembersInjector<CreateBookingItemActivity> {
  private final Provider<CreateBookingItemPresenter> presenterProvider;

  private final Provider<EventBus> eventBusProvider;

  public CreateBookingItemActivity_MembersInjector(
      Provider<CreateBookingItemPresenter> presenterProvider,
      Provider<EventBus> eventBusProvider) {
    // Asserts only run with assertions enabled, so a null provider may otherwise go unnoticed
    // until injection.
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
  }

  public static MembersInjector<CreateBookingItemActivity> create(
      Provider<CreateBookingItemPresenter> presenterProvider,
      Provider<EventBus> eventBusProvider) {
    return new CreateBookingItemActivity_MembersInjector(presenterProvider, eventBusProvider);
  }

  @Override
  public void injectMembers(CreateBookingItemActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The presenter is set before the event bus; if the first call throws, the event bus stays
    // unset.
    BaseActivity_MembersInjector.injectPresenter(instance, presenterProvider);
    BaseActivity_MembersInjector.injectEventBus(instance, eventBusProvider);
  }
}
