/*
 * Sets the screen's presenter and event bus fields through the base activity's shared injector
 * methods. The component's inject method calls injectMembers, and each call asks both providers
 * again. So a presenter provider without caching gives every injection a fresh presenter.
 */
package com.belretor.advance.feature.view_booking.agent;

import com.belretor.advance.application.EventBus;
import com.belretor.advance.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChangeAgentActivity_MembersInjector implements MembersInjector<ChangeAgentActivity> {
  private final Provider<ChangeAgentPresenter> presenterProvider;

  private final Provider<EventBus> eventBusProvider;

  public ChangeAgentActivity_MembersInjector(
      Provider<ChangeAgentPresenter> presenterProvider, Provider<EventBus> eventBusProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
  }

  public static MembersInjector<ChangeAgentActivity> create(
      Provider<ChangeAgentPresenter> presenterProvider, Provider<EventBus> eventBusProvider) {
    return
        new ChangeAgentActivity_MembersInjector(presenterProvider, eventBusProvider);
  }

  @Override
  public void injectMembers(ChangeAgentActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseActivity_MembersInjector.injectPresenter(instance, presenterProvider);
    BaseActivity_MembersInjector.injectEventBus(instance, eventBusProvider);
  }
}
