/*
 * Writes the presenter and the event bus into an add-charge activity. Each injectMembers call
 * takes a value from each provider and assigns it through the base activity's static injectors.
 */
package com.belretor.advance.feature.view_booking.charge;

import com.belretor.advance.application.EventBus;
import com.belretor.advance.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AddChargeActivity_MembersInjector
    implements MembersInjector<AddChargeActivity> {
  private final Provider<AddChargePresenter> presenterProvider;

  private final Provider<EventBus> eventBusProvider;

  public AddChargeActivity_MembersInjector(
      Provider<AddChargePresenter> presenterProvider, Provider<EventBus> eventBusProvider) {
    // These asserts only run when the JVM has assertions enabled; otherwise a null provider is
    // stored without a check.
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
  }

  public static MembersInjector<AddChargeActivity> create(
      Provider<AddChargePresenter> presenterProvider, Provider<EventBus> eventBusProvider) {
    return new AddChargeActivity_MembersInjector(presenterProvider, eventBusProvider);
  }

  @Override
  public void injectMembers(AddChargeActivity instance) {
    // A null target is rejected before either provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseActivity_MembersInjector.injectPresenter(instance, presenterProvider);
    BaseActivity_MembersInjector.injectEventBus(instance, eventBusProvider);
  }
}
