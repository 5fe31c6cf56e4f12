/*
 * Fills a waiver view screen's presenter and event bus from the two providers it was built with,
 * through the BaseActivity injection helpers. create is a static shortcut for the constructor, and
 * injectMembers does the work.
 */
package com.belretor.advance.feature.waiver;

import com.belretor.advance.application.EventBus;
import com.belretor.advance.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WaiverViewActivity_MembersInjector implements MembersInjector<WaiverViewActivity> {
  private final Provider<WaiverViewPresenter> presenterProvider;
  private final Provider<EventBus> eventBusProvider;

  public WaiverViewActivity_MembersInjector(
      Provider<WaiverViewPresenter> presenterProvider,
      Provider<EventBus> eventBusProvider) {
    // These asserts only run when Java assertions are enabled; otherwise a null provider is stored
    // as is.
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
  }

  public static MembersInjector<WaiverViewActivity> create(
      Provider<WaiverViewPresenter> presenterProvider,
      Provider<EventBus> eventBusProvider) {
    return new WaiverViewActivity_MembersInjector(presenterProvider, eventBusProvider);
  }

  @Override
  public void injectMembers(WaiverViewActivity instance) {
    // Rejects a null activity with a clear message before either helper is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseActivity_MembersInjector.injectPresenter(instance, presenterProvider);
    BaseActivity_MembersInjector.injectEventBus(instance, eventBusProvider);
  }
}
