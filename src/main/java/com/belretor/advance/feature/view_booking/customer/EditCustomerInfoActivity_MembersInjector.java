/*
 * Fills an EditCustomerInfoActivity's presenter and event bus from the two providers it was built
 * with, handing each assignment to the base activity's injector.
 */
package com.belretor.advance.feature.view_booking.customer;

import com.belretor.advance.application.EventBus;
import com.belretor.advance.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EditCustomerInfoActivity_MembersInjector implements MembersInjector<EditCustomerInfoActivity> {
  private final Provider<EditCustomerInfoPresenter> presenterProvider;

  private final Provider<EventBus> eventBusProvider;

  /**
   * The asserts run only when assertions are enabled; otherwise a null provider is stored as is.
   */
  public EditCustomerInfoActivity_MembersInjector(Provider<EditCustomerInfoPresenter> presenterProvider, Provider<EventBus> eventBusProvider) {  assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
  }

  public static MembersInjector<EditCustomerInfoActivity> create(Provider<EditCustomerInfoPresenter> presenterProvider, Provider<EventBus> eventBusProvider) {  return new EditCustomerInfoActivity_MembersInjector(presenterProvider, eventBusProvider);
  }

  @Override
  public void injectMembers(EditCustomerInfoActivity instance) {  if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseActivity_MembersInjector.injectPresenter(instance, presenterProvider);
    BaseActivity_MembersInjector.injectEventBus(instance, eventBusProvider);
  }
}
