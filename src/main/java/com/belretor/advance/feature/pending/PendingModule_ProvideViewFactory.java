/*
 * Dagger factory for the pending view: get() forwards to PendingModule.provideView() on each call
 * and refuses null.
 */
package com.belretor.advance.feature.pending;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the view held by PendingModule. Every get() returns that same instance.
 */
public final class PendingModule_ProvideViewFactory implements Factory<MvpPendingView> {
  private final PendingModule module;

  public PendingModule_ProvideViewFactory(PendingModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public MvpPendingView get() {
    // If provideView() returns null, this throws NullPointerException.
    return Preconditions.checkNotNull(
        module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MvpPendingView> create(PendingModule module) {
    return new PendingModule_ProvideViewFactory(module);
  }
}
