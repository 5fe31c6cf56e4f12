/*
 * Dagger factory for the MvpEditAvailabilityActivityView binding. It forwards each get() to
 * EditAvailabilityActivityModule.provideView.
 */
package com.belretor.advance.feature.availability.edit_availability;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the view held by EditAvailabilityActivityModule. Every get() returns that same instance.
 */
public final class EditAvailabilityActivityModule_ProvideViewFactory implements Factory<MvpEditAvailabilityActivityView> {
  private final EditAvailabilityActivityModule module;

  /**
   * The assert checks only when assertions are enabled. Otherwise a null module surfaces later as
   * a NullPointerException inside get().
   */
  public EditAvailabilityActivityModule_ProvideViewFactory(EditAvailabilityActivityModule module) {
    assert module != null;
    this.module = module;
  }

  /**
   * A null view from the module is rejected here rather than being injected.
   */
  @Override
  public MvpEditAvailabilityActivityView get() {
    return Preconditions.checkNotNull(
        module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MvpEditAvailabilityActivityView> create(EditAvailabilityActivityModule module) {
    return new EditAvailabilityActivityModule_ProvideViewFactory(module);
  }
}
