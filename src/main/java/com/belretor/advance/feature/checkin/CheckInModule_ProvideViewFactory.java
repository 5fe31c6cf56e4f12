/*
 * Dagger factory for the check-in view: get() delegates to CheckInModule.provideView() on each
 * call and passes the result on.
 */
package com.belretor.advance.feature.checkin;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the view held by CheckInModule. Every get() returns that same instance.
 */
public final class CheckInModule_ProvideViewFactory implements Factory<MvpCheckInView> {
  private final CheckInModule module;

  public CheckInModule_ProvideViewFactory(CheckInModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public MvpCheckInView get() {
    // If provideView() returns null, this throws NullPointerException with the given message.
    return Preconditions.checkNotNull(
        module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MvpCheckInView> create(CheckInModule module) {
    return new CheckInModule_ProvideViewFactory(module);
  }
}
