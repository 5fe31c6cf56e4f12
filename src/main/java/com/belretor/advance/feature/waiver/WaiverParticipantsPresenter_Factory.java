/*
 * Builds a participants presenter each time get is called. It constructs the presenter with the
 * view and event bus from the providers, then passes it through the members injector so the
 * repository field is filled. Because these are two separate steps, the repository is still null
 * while the constructor runs. create mirrors the constructor.
 */
package com.belretor.advance.feature.waiver;

import com.belretor.advance.application.EventBus;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class WaiverParticipantsPresenter_Factory implements Factory<WaiverParticipantsPresenter> {
  private final MembersInjector<WaiverParticipantsPresenter> waiverParticipantsPresenterMembersInjector;
  private final Provider<WaiverParticipantsMvpView> viewProvider;
  private final Provider<EventBus> eventBusProvider;

  public WaiverParticipantsPresenter_Factory(
      MembersInjector<WaiverParticipantsPresenter> waiverParticipantsPresenterMembersInjector,
      Provider<WaiverParticipantsMvpView> viewProvider,
      Provider<EventBus> eventBusProvider) {
    // Checked only when Java assertions are enabled.
    assert waiverParticipantsPresenterMembersInjector != null;
    this.waiverParticipantsPresenterMembersInjector = waiverParticipantsPresenterMembersInjector;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
  }

  @Override
  public WaiverParticipantsPresenter get() {
    // The constructor runs first, then field injection, and injectMembers returns the same
    // instance it was given.
    return MembersInjectors.injectMembers(
        waiverParticipantsPresenterMembersInjector,
        new WaiverParticipantsPresenter(viewProvider.get(), eventBusProvider.get()));
  }

  public static Factory<WaiverParticipantsPresenter> create(
      MembersInjector<WaiverParticipantsPresenter> waiverParticipantsPresenterMembersInjector,
      Provider<WaiverParticipantsMvpView> viewProvider,
      Provider<EventBus> eventBusProvider) {
    return new WaiverParticipantsPresenter_Factory(
        waiverParticipantsPresenterMembersInjector, viewProvider, eventBusProvider);
  }
}
