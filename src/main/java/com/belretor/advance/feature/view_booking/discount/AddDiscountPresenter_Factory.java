/*
 * Supplies AddDiscountPresenter instances. Each get builds a new presenter from the current view
 * and event bus providers, then runs the members injector to fill its field-injected repository
 * before returning it.
 */
package com.belretor.advance.feature.view_booking.discount;

import com.belretor.advance.application.EventBus;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class AddDiscountPresenter_Factory implements Factory<AddDiscountPresenter> {
  private final MembersInjector<AddDiscountPresenter> addDiscountPresenterMembersInjector;
  private final Provider<MVPAddDiscountView> viewProvider;
  private final Provider<EventBus> eventBusProvider;

  public AddDiscountPresenter_Factory(
      MembersInjector<AddDiscountPresenter> addDiscountPresenterMembersInjector,
      Provider<MVPAddDiscountView> viewProvider,
      Provider<EventBus> eventBusProvider) {  
    // These null checks only run when Java assertions are enabled.
    assert addDiscountPresenterMembersInjector != null;
    this.addDiscountPresenterMembersInjector = addDiscountPresenterMembersInjector;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
  }

  @Override
  public AddDiscountPresenter get() {  
    // Construction comes before field injection, so bookingRepo is still null inside the
    // presenter's constructor and only becomes available afterwards.
    return MembersInjectors.injectMembers(
        addDiscountPresenterMembersInjector,
        new AddDiscountPresenter(viewProvider.get(), eventBusProvider.get()));
  }

  /**
   * Static alternative to the constructor, taking the same three arguments.
   */
  public static Factory<AddDiscountPresenter> create(
      MembersInjector<AddDiscountPresenter> addDiscountPresenterMembersInjector,
      Provider<MVPAddDiscountView> viewProvider,
      Provider<EventBus> eventBusProvider) {  
    return new AddDiscountPresenter_Factory(
        addDiscountPresenterMembersInjector, viewProvider, eventBusProvider);
  }

}
