/*
 * Fills a CreateBookingActivity's injected members from two providers, one for the presenter and
 * one for the event bus. injectMembers hands each provider to BaseActivity_MembersInjector's
 * static helpers, which do the actual assignment.
 */
package com.belretor.advance.feature.create_booking;

import com.belretor.advance.application.EventBus;
import com.belretor.advance.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CreateBookingActivity_MembersInjector implements MembersInjector<CreateBookingActivity> {
  private final Provider<CreateBookingPresenter> presenterProvider;
  private final Provider<EventBus> eventBusProvider;

  public CreateBookingActivity_MembersInjector(Provider<CreateBookingPresenter> presenterProvider, Provider<EventBus> eventBusProvider) {
    // A Java assert runs only when assertions are enabled, so otherwise a null provider is stored
    // unchecked.
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
  }

  public static MembersInjector<CreateBookingActivity> create(Provider<CreateBookingPresenter> presenterProvider, Provider<EventBus> eventBusProvider) {
    return new CreateBookingActivity_MembersInjector(presenterProvider, eventBusProvider);
  }

  @Override
  public void injectMembers(CreateBookingActivity instance) {
    // A null instance is rejected before either provider is used.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The presenter is injected before the event bus.
    BaseActivity_MembersInjector.injectPresenter(instance, presenterProvider);
    BaseActivity_MembersInjector.injectEventBus(instance, eventBusProvider);
  }
}
