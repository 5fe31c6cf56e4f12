/*
 * Dagger factory that asks WaitlistDetailModule for its view each time get() is called. A null
 * from provideView() makes checkNotNull throw a NullPointerException with the given message.
 */
package com.belretor.advance.feature.waitlist.waitlist_details;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the view held by WaitlistDetailModule. Every get() returns that same instance.
 */
public final class WaitlistDetailModule_ProvideViewFactory implements Factory<MvpWaitlistDetailView> {
  private final WaitlistDetailModule module;

  public WaitlistDetailModule_ProvideViewFactory(WaitlistDetailModule module) {
    // Checked only when assertions are enabled; otherwise a null module fails on the first get()
    // call.
    assert module != null;
    this.module = module;
  }

  @Override
  public MvpWaitlistDetailView get() {
    return Preconditions.checkNotNull(
        module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MvpWaitlistDetailView> create(WaitlistDetailModule module) {
    return new WaitlistDetailModule_ProvideViewFactory(module);
  }
}
