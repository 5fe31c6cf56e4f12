/*
 * Creates a new LoginPresenter on every get. The constructor receives the view and event bus from
 * their providers, and the members injector then sets the repository field.
 */
package com.belretor.advance.feature.login;

import com.belretor.advance.application.EventBus;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class LoginPresenter_Factory implements Factory<LoginPresenter> {
  private final MembersInjector<LoginPresenter> loginPresenterMembersInjector;

  private final Provider<MvpLoginView> viewProvider;

  private final Provider<EventBus> eventBusProvider;

  public LoginPresenter_Factory(
      MembersInjector<LoginPresenter> loginPresenterMembersInjector,
      Provider<MvpLoginView> viewProvider,
      Provider<EventBus> eventBusProvider) {
    assert loginPresenterMembersInjector != null;
    this.loginPresenterMembersInjector = loginPresenterMembersInjector;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
  }

  @Override
  public LoginPresenter get() {
    // Field injection runs after construction, so repository is still null inside the
    // LoginPresenter constructor and code there must not use it.
    return MembersInjectors.injectMembers(
        loginPresenterMembersInjector,
        new LoginPresenter(viewProvider.get(), eventBusProvider.get()));
  }

  public static Factory<LoginPresenter> create(
      MembersInjector<LoginPresenter> loginPresenterMembersInjector,
      Provider<MvpLoginView> viewProvider,
      Provider<EventBus> eventBusProvider) {
    return new LoginPresenter_Factory(loginPresenterMembersInjector, viewProvider, eventBusProvider);
  }
}
