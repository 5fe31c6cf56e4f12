/*
 * Builds a ManualEntryPresenter in two steps. It constructs one with the view and event bus taken
 * from their providers, then runs the members injector to fill the repository field. Each get asks
 * the providers again, so whether the view and bus are shared depends on those providers.
 */
package com.belretor.advance.feature.payment.manual_credit_card;

import com.belretor.advance.application.EventBus;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class ManualEntryPresenter_Factory implements Factory<ManualEntryPresenter> {
  private final MembersInjector<ManualEntryPresenter> manualEntryPresenterMembersInjector;
  private final Provider<MvpManualEntryView> viewProvider;
  private final Provider<EventBus> eventBusProvider;

  public ManualEntryPresenter_Factory(
      MembersInjector<ManualEntryPresenter> manualEntryPresenterMembersInjector,
      Provider<MvpManualEntryView> viewProvider,
      Provider<EventBus> eventBusProvider) {
    // These checks run only when Java assertions are enabled.
    assert manualEntryPresenterMembersInjector != null;
    this.manualEntryPresenterMembersInjector = manualEntryPresenterMembersInjector;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
  }

  @Override
  public ManualEntryPresenter get() {
    // The presenter's constructor runs before injection, so it cannot use the repository.
    return MembersInjectors.injectMembers(
        manualEntryPresenterMembersInjector,
        new ManualEntryPresenter(viewProvider.get(), eventBusProvider.get()));
  }

  public static Factory<ManualEntryPresenter> create(
      MembersInjector<ManualEntryPresenter> manualEntryPresenterMembersInjector,
      Provider<MvpManualEntryView> viewProvider,
      Provider<EventBus> eventBusProvider) {
    return new ManualEntryPresenter_Factory(
        manualEntryPresenterMembersInjector, viewProvider, eventBusProvider);
  }
}
