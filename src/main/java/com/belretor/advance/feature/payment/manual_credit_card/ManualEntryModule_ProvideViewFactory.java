/*
 * Dagger factory for the manual card entry view: every get() call goes to
 * ManualEntryModule.provideView() and its result is passed on.
 */
package com.belretor.advance.feature.payment.manual_credit_card;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the view held by ManualEntryModule. Every get() returns that same instance.
 */
public final class ManualEntryModule_ProvideViewFactory implements Factory<MvpManualEntryView> {
  private final ManualEntryModule module;

  public ManualEntryModule_ProvideViewFactory(ManualEntryModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public MvpManualEntryView get() {
    // If provideView() returns null, NullPointerException is thrown here.
    return Preconditions.checkNotNull(
        module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MvpManualEntryView> create(ManualEntryModule module) {
    return new ManualEntryModule_ProvideViewFactory(module);
  }
}
