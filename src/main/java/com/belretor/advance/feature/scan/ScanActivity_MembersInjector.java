/*
 * Injects the presenter and event bus into a ScanActivity. It passes each field's Provider to the
 * matching static helper of the BaseActivity injector.
 */
package com.belretor.advance.feature.scan;

import com.belretor.advance.application.EventBus;
import com.belretor.advance.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ScanActivity_MembersInjector implements MembersInjector<ScanActivity> {
  private final Provider<ScanPresenter> presenterProvider;
  private final Provider<EventBus> eventBusProvider;

  public ScanActivity_MembersInjector(
      Provider<ScanPresenter> presenterProvider, Provider<EventBus> eventBusProvider) {
    // These checks run only when Java assertions are enabled; otherwise a null provider is stored
    // and fails later on use.
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
  }

  public static MembersInjector<ScanActivity> create(
      Provider<ScanPresenter> presenterProvider, Provider<EventBus> eventBusProvider) {
    return new ScanActivity_MembersInjector(presenterProvider, eventBusProvider);
  }

  /**
   * A null activity is rejected before any field is touched. The presenter is injected before the
   * event bus.
   */
  @Override
  public void injectMembers(ScanActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseActivity_MembersInjector.injectPresenter(instance, presenterProvider);
    BaseActivity_MembersInjector.injectEventBus(instance, eventBusProvider);
  }
}
