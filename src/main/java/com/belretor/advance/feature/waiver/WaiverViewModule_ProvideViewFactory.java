/*
 * Dagger factory that asks WaiverViewModule for its view on each get() call. A null from
 * provideView() makes checkNotNull throw a NullPointerException with the given message.
 */
package com.belretor.advance.feature.waiver;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the view held by WaiverViewModule. Every get() returns that same instance.
 */
public final class WaiverViewModule_ProvideViewFactory implements Factory<WaiverViewMvpView> {
  private final WaiverViewModule module;

  public WaiverViewModule_ProvideViewFactory(WaiverViewModule module) {
    // Checked only when assertions are enabled; otherwise a null module fails at get().
    assert module != null;
    this.module = module;
  }

  @Override
  public WaiverViewMvpView get() {
    return Preconditions.checkNotNull(
        module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<WaiverViewMvpView> create(WaiverViewModule module) {
    return new WaiverViewModule_ProvideViewFactory(module);
  }
}
