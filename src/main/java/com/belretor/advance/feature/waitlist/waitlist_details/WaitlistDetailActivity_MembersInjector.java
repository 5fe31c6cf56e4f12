/*
 * Fills a WaitlistDetailActivity's presenter and event bus fields from the providers it was
 * created with. It delegates to BaseActivity's injector because those fields are declared there.
 * The asserts guard against null providers only when assertions are enabled.
 */
package com.belretor.advance.feature.waitlist.waitlist_details;

import com.belretor.advance.application.EventBus;
import com.belretor.advance.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WaitlistDetailActivity_MembersInjector
    implements MembersInjector<WaitlistDetailActivity> {
  private final Provider<WaitlistDetailPresenter> presenterProvider;

  private final Provider<EventBus> eventBusProvider;

  public WaitlistDetailActivity_MembersInjector(
      Provider<WaitlistDetailPresenter> presenterProvider, Provider<EventBus> eventBusProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
  }

  public static MembersInjector<WaitlistDetailActivity> create(
      Provider<WaitlistDetailPresenter> presenterProvider, Provider<EventBus> eventBusProvider) {
    return new WaitlistDetailActivity_MembersInjector(presenterProvider, eventBusProvider);
  }

  @Override
  public void injectMembers(WaitlistDetailActivity instance) {
    // Rejects a null activity with NullPointerException before any field is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseActivity_MembersInjector.injectPresenter(instance, presenterProvider);
    BaseActivity_MembersInjector.injectEventBus(instance, eventBusProvider);
  }
}
