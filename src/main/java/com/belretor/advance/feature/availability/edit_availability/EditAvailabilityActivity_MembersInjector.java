/*
 * Dagger members injector for EditAvailabilityActivity. It sets no fields itself and passes both
 * injections to BaseActivity_MembersInjector helpers along with the matching providers.
 */
package com.belretor.advance.feature.availability.edit_availability;

import com.belretor.advance.application.EventBus;
import com.belretor.advance.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the activity's presenter and event bus through BaseActivity_MembersInjector, in that order.
 */
public final class EditAvailabilityActivity_MembersInjector
    implements MembersInjector<EditAvailabilityActivity> {
  private final Provider<EditAvailabilityActivityPresenter> presenterProvider;

  private final Provider<EventBus> eventBusProvider;

  /**
   * Only stores the two providers, so nothing is resolved until injectMembers runs.
   */
  public EditAvailabilityActivity_MembersInjector(
      Provider<EditAvailabilityActivityPresenter> presenterProvider,
      Provider<EventBus> eventBusProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
  }

  public static MembersInjector<EditAvailabilityActivity> create(
      Provider<EditAvailabilityActivityPresenter> presenterProvider,
      Provider<EventBus> eventBusProvider) {
    return new EditAvailabilityActivity_MembersInjector(presenterProvider, eventBusProvider);
  }

  @Override
  public void injectMembers(EditAvailabilityActivity instance) {
    // This check means neither helper is ever called with a null activity.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The helpers receive the Provider objects, not resolved values. The presenter is handled
    // first and the event bus second.
    BaseActivity_MembersInjector.injectPresenter(instance, presenterProvider);
    BaseActivity_MembersInjector.injectEventBus(instance, eventBusProvider);
  }
}
