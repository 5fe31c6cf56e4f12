/*
 * Dagger factory for the MvpViewAvailabilityActivityView binding. It forwards each get() to
 * ViewAvailabilityActivityModule.provideView.
 */
package com.belretor.advance.feature.availability;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the view held by ViewAvailabilityActivityModule. Every get() returns that same instance.
 */
public final class ViewAvailabilityActivityModule_ProvideViewFactory implements Factory<MvpViewAvailabilityActivityView> {
  private final ViewAvailabilityActivityModule module;

  /**
   * The assert checks only when assertions are enabled. Otherwise a null module goes unnoticed
   * until the first get().
   */
  public ViewAvailabilityActivityModule_ProvideViewFactory(ViewAvailabilityActivityModule module) {
    assert module != null;
    this.module = module;
  }

  /**
   * A null view from the module becomes a NullPointerException with the message below.
   */
  @Override
  public MvpViewAvailabilityActivityView get() {
    return Preconditions.checkNotNull(
        module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MvpViewAvailabilityActivityView> create(ViewAvailabilityActivityModule module) {
    return new ViewAvailabilityActivityModule_ProvideViewFactory(module);
  }
}
