/*
 * Fills a participants screen's presenter and event bus from the two providers it was built with,
 * using the BaseActivity injection helpers. create is a static shortcut for the constructor, and
 * injectMembers is the single entry point that does the work.
 */
package com.belretor.advance.feature.waiver;

import com.belretor.advance.application.EventBus;
import com.belretor.advance.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WaiverParticipantsActivity_MembersInjector implements MembersInjector<WaiverParticipantsActivity> {
  private final Provider<WaiverParticipantsPresenter> presenterProvider;
  private final Provider<EventBus> eventBusProvider;

  public WaiverParticipantsActivity_MembersInjector(
      Provider<WaiverParticipantsPresenter> presenterProvider,
      Provider<EventBus> eventBusProvider) {
    // These asserts only run when Java assertions are enabled; otherwise a null provider is stored
    // as is.
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
  }

  public static MembersInjector<WaiverParticipantsActivity> create(
      Provider<WaiverParticipantsPresenter> presenterProvider,
      Provider<EventBus> eventBusProvider) {
    return new WaiverParticipantsActivity_MembersInjector(presenterProvider, eventBusProvider);
  }

  @Override
  public void injectMembers(WaiverParticipantsActivity instance) {
    // Rejects a null activity up front with a clear message before either helper touches it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The presenter is set before the event bus, one helper call per field.
    BaseActivity_MembersInjector.injectPresenter(instance, presenterProvider);
    BaseActivity_MembersInjector.injectEventBus(instance, eventBusProvider);
  }
}
