/*
 * Fills a check-in activity's presenter and event bus fields from the providers it was built with.
 * The field writes go through BaseActivity_MembersInjector.
 */
package com.belretor.advance.feature.checkin;

import com.belretor.advance.application.EventBus;
import com.belretor.advance.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CheckInActivity_MembersInjector
  implements MembersInjector<CheckInActivity> {
  private final Provider<CheckInPresenter> presenterProvider;

  private final Provider<EventBus> eventBusProvider;

  public CheckInActivity_MembersInjector(
      Provider<CheckInPresenter> presenterProvider,
      Provider<EventBus> eventBusProvider) {
    // These asserts only run when Java assertions are enabled; otherwise a null provider is stored
    // as it is.
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
  }

  public static MembersInjector<CheckInActivity> create(
      Provider<CheckInPresenter> presenterProvider,
      Provider<EventBus> eventBusProvider) {
    return new CheckInActivity_MembersInjector(presenterProvider, eventBusProvider);
  }

  @Override
  public void injectMembers(CheckInActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection asks the presenter provider again, and CheckInPresenter_Factory builds a new
    // presenter on every request.
    BaseActivity_MembersInjector.injectPresenter(instance, presenterProvider);
    BaseActivity_MembersInjector.injectEventBus(instance, eventBusProvider);
  }
}
