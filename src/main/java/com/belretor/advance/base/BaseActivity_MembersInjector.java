/*
 * Dagger members injector for BaseActivity that sets presenter and eventBus from providers.
 * injectMembers sets both fields, while each static helper sets a single field from the provider
 * it is given.
 */
package com.belretor.advance.base;

import com.belretor.advance.application.EventBus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseActivity_MembersInjector<P extends BasePresenter> implements MembersInjector<BaseActivity<P>> {
  private Provider<P> presenterProvider;
  private Provider<EventBus> eventBusProvider;

  public BaseActivity_MembersInjector(
      Provider<P> presenterProvider, Provider<EventBus> eventBusProvider) {
    this.presenterProvider = presenterProvider;
    this.eventBusProvider = eventBusProvider;
  }

  @Override
  public void injectMembers(BaseActivity<P> instance) {  
    // A null activity fails with a NullPointerException before either provider is asked for a
    // value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = presenterProvider.get();
    instance.eventBus = eventBusProvider.get();
  }

  /**
   * Unlike injectMembers, these helpers do not check for a null instance; a null one throws when
   * the field is written.
   */
  public static <P extends BasePresenter> void injectPresenter(
      BaseActivity<P> instance, Provider<P> presenterProvider) {
    instance.presenter = presenterProvider.get();
  }

  public static <P extends BasePresenter> void injectEventBus(
      BaseActivity<P> instance, Provider<EventBus> eventBusProvider) {
    instance.eventBus = eventBusProvider.get();
  }
}
