/*
 * Sets a ManualEntryActivity's presenter and event bus from two providers, using the BaseActivity
 * injection helpers. DaggerManualEntryComponent creates one instance in initialize() and calls
 * injectMembers from inject().
 */
package com.belretor.advance.feature.payment.manual_credit_card;

import com.belretor.advance.application.EventBus;
import com.belretor.advance.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ManualEntryActivity_MembersInjector
    implements MembersInjector<ManualEntryActivity> {
  private final Provider<ManualEntryPresenter> presenterProvider;

  private final Provider<EventBus> eventBusProvider;

  public ManualEntryActivity_MembersInjector(
      Provider<ManualEntryPresenter> presenterProvider, Provider<EventBus> eventBusProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
  }

  public static MembersInjector<ManualEntryActivity> create(
      Provider<ManualEntryPresenter> presenterProvider, Provider<EventBus> eventBusProvider) {
    return new ManualEntryActivity_MembersInjector(presenterProvider, eventBusProvider);
  }

  @Override
  public void injectMembers(ManualEntryActivity instance) {
    // A null activity is rejected before either provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The presenter is set before the event bus. Each call pulls a value from the providers at
    // that moment.
    BaseActivity_MembersInjector.injectPresenter(instance, presenterProvider);
    BaseActivity_MembersInjector.injectEventBus(instance, eventBusProvider);
  }
}
