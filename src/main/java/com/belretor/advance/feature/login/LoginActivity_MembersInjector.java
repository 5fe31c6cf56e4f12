/*
 * Injects the presenter and event bus into a LoginActivity by delegating to
 * BaseActivity_MembersInjector's static helpers, so the fields it fills are declared on
 * BaseActivity.
 */
package com.belretor.advance.feature.login;

import com.belretor.advance.application.EventBus;
import com.belretor.advance.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginActivity_MembersInjector implements MembersInjector<LoginActivity> {
  private final Provider<LoginPresenter> presenterProvider;

  private final Provider<EventBus> eventBusProvider;

  public LoginActivity_MembersInjector(
      Provider<LoginPresenter> presenterProvider, Provider<EventBus> eventBusProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
  }

  public static MembersInjector<LoginActivity> create(
      Provider<LoginPresenter> presenterProvider, Provider<EventBus> eventBusProvider) {
    return new LoginActivity_MembersInjector(presenterProvider, eventBusProvider);
  }

  @Override
  public void injectMembers(LoginActivity instance) {
    // A null target fails fast with NullPointerException before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // From DaggerLoginComponent this provider is LoginPresenter_Factory, which builds a new
    // presenter on each request.
    BaseActivity_MembersInjector.injectPresenter(instance, presenterProvider);
    BaseActivity_MembersInjector.injectEventBus(instance, eventBusProvider);
  }
}
