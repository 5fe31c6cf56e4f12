/*
 * Fills an AddDiscountActivity's injected fields: it takes a presenter and an event bus from the
 * two providers and hands the assignments to the base activity's static injection helpers.
 */
package com.belretor.advance.feature.view_booking.discount;

import com.belretor.advance.application.EventBus;
import com.belretor.advance.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AddDiscountActivity_MembersInjector implements MembersInjector<AddDiscountActivity> {
  private final Provider<AddDiscountPresenter> presenterProvider;
  private final Provider<EventBus> eventBusProvider;

  public AddDiscountActivity_MembersInjector(
      Provider<AddDiscountPresenter> presenterProvider, Provider<EventBus> eventBusProvider) {  
    // These checks run only when Java assertions are enabled; otherwise a null provider fails
    // later, at injection.
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
  }

  public static MembersInjector<AddDiscountActivity> create(
      Provider<AddDiscountPresenter> presenterProvider, Provider<EventBus> eventBusProvider) {  
      return new AddDiscountActivity_MembersInjector(presenterProvider, eventBusProvider);
  }

  @Override
  public void injectMembers(AddDiscountActivity instance) {  
    // Rejects a null target before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseActivity_MembersInjector.injectPresenter(instance, presenterProvider);
    BaseActivity_MembersInjector.injectEventBus(instance, eventBusProvider);
  }

}
