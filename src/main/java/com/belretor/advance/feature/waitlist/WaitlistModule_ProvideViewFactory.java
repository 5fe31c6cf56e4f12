/*
 * Dagger factory that gets the view from WaitlistModule on each get() call. If provideView()
 * returns null, checkNotNull throws a NullPointerException with the given message.
 */
package com.belretor.advance.feature.waitlist;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the view held by WaitlistModule. Every get() returns that same instance.
 */
public final class WaitlistModule_ProvideViewFactory implements Factory<MvpWaitlistView> {
  private final WaitlistModule module;

  public WaitlistModule_ProvideViewFactory(WaitlistModule module) {
    // Checked only when assertions are enabled; otherwise a null module fails at get().
    assert module != null;
    this.module = module;
  }

  @Override
  public MvpWaitlistView get() {
    return Preconditions.checkNotNull(
        module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MvpWaitlistView> create(WaitlistModule module) {
    return new WaitlistModule_ProvideViewFactory(module);
  }
}
