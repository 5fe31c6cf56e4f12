/*
 * Creates a presenter on each get call. It takes the view and the event bus from their providers,
 * passes them to the constructor, then runs the members injector to set the repository field.
 * Nothing is cached here, so two get calls return two separate presenters, each with its own
 * booking state.
 */
package com.belretor.advance.feature.view_booking.agent;

import com.belretor.advance.application.EventBus;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class ChangeAgentPresenter_Factory implements Factory<ChangeAgentPresenter> {
  private final MembersInjector<ChangeAgentPresenter> changeAgentPresenterMembersInjector;

  private final Provider<MvpChangeAgentView> viewProvider;

  private final Provider<EventBus> eventBusProvider;

  public ChangeAgentPresenter_Factory(
      MembersInjector<ChangeAgentPresenter> changeAgentPresenterMembersInjector,
      Provider<MvpChangeAgentView> viewProvider,
      Provider<EventBus> eventBusProvider) {
    assert changeAgentPresenterMembersInjector != null;
    this.changeAgentPresenterMembersInjector = changeAgentPresenterMembersInjector;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
  }

  @Override
  public ChangeAgentPresenter get() {
    // The repository is assigned only after the constructor returns, so the constructor cannot use
    // it.
    return MembersInjectors.injectMembers(
        changeAgentPresenterMembersInjector,
        new ChangeAgentPresenter(viewProvider.get(), eventBusProvider.get()));
  }

  public static Factory<ChangeAgentPresenter> create(
      MembersInjector<ChangeAgentPresenter> changeAgentPresenterMembersInjector,
      Provider<MvpChangeAgentView> viewProvider,
      Provider<EventBus> eventBusProvider) {
    return new ChangeAgentPresenter_Factory(
        changeAgentPresenterMembersInjector, viewProvider, eventBusProvider);
  }
}
