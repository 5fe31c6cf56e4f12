/*
 * Dagger factory for the MvpAccountView binding. It calls AccountModule.provideView whenever get()
 * runs.
 */
package com.belretor.advance.feature.account;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the view held by AccountModule. Every get() returns that same instance.
 */
public final class AccountModule_ProvideViewFactory implements Factory<MvpAccountView> {
  private final AccountModule module;

  public AccountModule_ProvideViewFactory(AccountModule module) {
    assert module != null;
    this.module = module;
  }

  /**
   * Returns whatever the module gives unchanged, and a null stops injection with a
   * NullPointerException carrying this message.
   */
  @Override
  public MvpAccountView get() {
    return Preconditions.checkNotNull(
        module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MvpAccountView> create(AccountModule module) {
    return new AccountModule_ProvideViewFactory(module);
  }
}
