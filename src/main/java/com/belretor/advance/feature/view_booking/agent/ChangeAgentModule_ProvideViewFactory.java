/*
 * Dagger factory that asks ChangeAgentModule for its view on each get() call. If provideView()
 * returns null, checkNotNull throws a NullPointerException carrying the given message.
 */
package com.belretor.advance.feature.view_booking.agent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the view held by ChangeAgentModule. Every get() returns that same instance.
 */
public final class ChangeAgentModule_ProvideViewFactory implements Factory<MvpChangeAgentView> {
  private final ChangeAgentModule module;

  public ChangeAgentModule_ProvideViewFactory(ChangeAgentModule module) {
    // Checked only when assertions are enabled; otherwise a null module fails on the first get().
    assert module != null;
    this.module = module;
  }

  @Override
  public MvpChangeAgentView get() {
    return Preconditions.checkNotNull(
        module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MvpChangeAgentView> create(ChangeAgentModule module) {
    return new ChangeAgentModule_ProvideViewFactory(module);
  }
}
