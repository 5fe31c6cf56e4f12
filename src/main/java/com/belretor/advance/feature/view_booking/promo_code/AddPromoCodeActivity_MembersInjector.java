/*
 * Fills the promo code activity's presenter and event bus from two providers by passing them to
 * the base activity's injection helpers. The component builds one instance in initialize and calls
 * injectMembers from its inject method.
 */
package com.belretor.advance.feature.view_booking.promo_code;

import com.belretor.advance.application.EventBus;
import com.belretor.advance.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AddPromoCodeActivity_MembersInjector implements MembersInjector<AddPromoCodeActivity> {
  private final Provider<AddPromoCodePresenter> presenterProvider;

  private final Provider<EventBus> eventBusProvider;

  public AddPromoCodeActivity_MembersInjector(
      Provider<AddPromoCodePresenter> presenterProvider, Provider<EventBus> eventBusProvider) {
    // These asserts check only when Java assertions are enabled.
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
  }

  public static MembersInjector<AddPromoCodeActivity> create(
      Provider<AddPromoCodePresenter> presenterProvider, Provider<EventBus> eventBusProvider) {
    return new AddPromoCodeActivity_MembersInjector(presenterProvider, eventBusProvider);
  }

  @Override
  public void injectMembers(AddPromoCodeActivity instance) {
    // A null activity fails at once with this message, before either helper runs.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseActivity_MembersInjector.injectPresenter(instance, presenterProvider);
    BaseActivity_MembersInjector.injectEventBus(instance, eventBusProvider);
  }
}
