/*
 * Dagger factory for the scan view: get() asks ScanModule.provideView() on each call and returns
 * its result.
 */
package com.belretor.advance.feature.scan;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the view held by ScanModule. Every get() returns that same instance.
 */
public final class ScanModule_ProvideViewFactory implements Factory<MvpScanView> {
  private final ScanModule module;

  public ScanModule_ProvideViewFactory(ScanModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public MvpScanView get() {
    // Throws NullPointerException with this message on a null view.
    return Preconditions.checkNotNull(
        module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MvpScanView> create(ScanModule module) {
    return new ScanModule_ProvideViewFactory(module);
  }
}
