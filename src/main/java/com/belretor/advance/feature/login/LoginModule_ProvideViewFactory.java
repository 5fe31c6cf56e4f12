/*
 * Dagger factory for the login view: get() calls LoginModule.provideView() on each request and
 * hands the result on.
 */
package com.belretor.advance.feature.login;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the view held by LoginModule. Every get() returns that same instance.
 */
public final class LoginModule_ProvideViewFactory implements Factory<MvpLoginView> {
  private final LoginModule module;

  public LoginModule_ProvideViewFactory(LoginModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public MvpLoginView get() {
    // NullPointerException is thrown here if the module yields null.
    return Preconditions.checkNotNull(
        module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MvpLoginView> create(LoginModule module) {
    return new LoginModule_ProvideViewFactory(module);
  }
}
