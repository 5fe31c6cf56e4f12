/*
 * Injects a PendingActivity by filling its presenter and event bus through
 * BaseActivity_MembersInjector's static helpers.
 */
package com.belretor.advance.feature.pending;

import com.belretor.advance.application.EventBus;
import com.belretor.advance.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PendingActivity_MembersInjector implements MembersInjector<PendingActivity> {
  private final Provider<PendingPresenter> presenterProvider;

  private final Provider<EventBus> eventBusProvider;

  /**
   * These asserts are checked only when Java assertions are enabled.
   */
  public PendingActivity_MembersInjector(
      Provider<PendingPresenter> presenterProvider, Provider<EventBus> eventBusProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
  }

  public static MembersInjector<PendingActivity> create(
      Provider<PendingPresenter> presenterProvider, Provider<EventBus> eventBusProvider) {
    return new PendingActivity_MembersInjector(presenterProvider, eventBusProvider);
  }

  @Override
  public void injectMembers(PendingActivity instance) {
    // A null activity is rejected with NullPointerException before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the providers anew, so the activity gets whatever presenter the provider
    // yields at injection time.
    BaseActivity_MembersInjector.injectPresenter(instance, presenterProvider);
    BaseActivity_MembersInjector.injectEventBus(instance, eventBusProvider);
  }
}
