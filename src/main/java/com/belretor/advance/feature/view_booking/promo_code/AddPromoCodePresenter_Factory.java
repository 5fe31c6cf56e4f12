/*
 * Builds a presenter from the view and event bus providers, then fills its repository fields with
 * the members injector before returning it.
 */
package com.belretor.advance.feature.view_booking.promo_code;

import com.belretor.advance.application.EventBus;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class AddPromoCodePresenter_Factory implements Factory<AddPromoCodePresenter> {
  private final MembersInjector<AddPromoCodePresenter> addPromoCodePresenterMembersInjector;

  private final Provider<MvpPromoCodeView> viewProvider;

  private final Provider<EventBus> eventBusProvider;

  public AddPromoCodePresenter_Factory(
      MembersInjector<AddPromoCodePresenter> addPromoCodePresenterMembersInjector,
      Provider<MvpPromoCodeView> viewProvider,
      Provider<EventBus> eventBusProvider) {
    assert addPromoCodePresenterMembersInjector != null;
    this.addPromoCodePresenterMembersInjector = addPromoCodePresenterMembersInjector;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
  }

  /**
   * The constructor runs before field injection, so the repository fields are still null inside
   * it. Nothing here caches, so each call returns a new presenter.
   */
  @Override
  public AddPromoCodePresenter get() {
    return MembersInjectors.injectMembers(
        addPromoCodePresenterMembersInjector,
        new AddPromoCodePresenter(viewProvider.get(), eventBusProvider.get()));
  }

  /**
   * Static helper the component uses to build this factory from its three dependencies.
   */
  public static Factory<AddPromoCodePresenter> create(
      MembersInjector<AddPromoCodePresenter> addPromoCodePresenterMembersInjector,
      Provider<MvpPromoCodeView> viewProvider,
      Provider<EventBus> eventBusProvider) {
    return new AddPromoCodePresenter_Factory(
        addPromoCodePresenterMembersInjector, viewProvider, eventBusProvider);
  }
}
