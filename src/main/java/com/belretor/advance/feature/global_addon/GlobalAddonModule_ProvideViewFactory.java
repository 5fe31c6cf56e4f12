/*
 * Dagger factory for the global add-on view: each get() call asks GlobalAddonModule.provideView()
 * and returns what it gives.
 */
package com.belretor.advance.feature.global_addon;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the view held by GlobalAddonModule. Every get() returns that same instance.
 */
public final class GlobalAddonModule_ProvideViewFactory implements Factory<MVPGlobalAddonView> {
  private final GlobalAddonModule module;

  public GlobalAddonModule_ProvideViewFactory(GlobalAddonModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public MVPGlobalAddonView get() {
    // A null result from provideView() throws NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MVPGlobalAddonView> create(GlobalAddonModule module) {
    return new GlobalAddonModule_ProvideViewFactory(module);
  }
}
