/*
 * Dagger factory that asks the module for the view on every get. A null from
 * provideWaitlistEditView raises NullPointerException with the quoted message instead of being
 * handed on, because the provider method is not marked nullable.
 */
package com.belretor.advance.feature.waitlist.waitlist_activity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class WaitlistActivityModule_ProvideWaitlistEditViewFactory implements Factory<MvpWaitlistActivityView> {
  private final WaitlistActivityModule module;

  public WaitlistActivityModule_ProvideWaitlistEditViewFactory(WaitlistActivityModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public MvpWaitlistActivityView get() {
    return Preconditions.checkNotNull(
        module.provideWaitlistEditView(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MvpWaitlistActivityView> create(WaitlistActivityModule module) {
    return new WaitlistActivityModule_ProvideWaitlistEditViewFactory(module);
  }
}
