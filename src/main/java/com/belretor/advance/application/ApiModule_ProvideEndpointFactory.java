/*
 * Supplies Dagger with the endpoint String by calling ApiModule.provideEndpoint each time get()
 * runs.
 */
package com.belretor.advance.application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiModule_ProvideEndpointFactory implements Factory<String> {
  private final ApiModule module;

  public ApiModule_ProvideEndpointFactory(ApiModule module) {
    assert module != null;
    this.module = module;
  }

  /**
   * A null endpoint becomes a NullPointerException here instead of being injected.
   */
  @Override public String get() {
    return Preconditions.checkNotNull(
        module.provideEndpoint(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<String> create(ApiModule module) {
    return new ApiModule_ProvideEndpointFactory(module);
  }
}
