/*
 * Dagger factory whose get() delegates to the module's provideCacheManager and throws a
 * NullPointerException with the given message if that returns null.
 */
package com.belretor.advance.application.cache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CacheModule_ProvideCacheManagerFactory implements Factory<CacheManager> {
  private final CacheModule module;

  public CacheModule_ProvideCacheManagerFactory(CacheModule module) {  
    // The assert runs only with assertions enabled; otherwise a null module fails later, inside
    // get().
    assert module != null;
    this.module = module;
  }

  @Override
  public CacheManager get() {  
    return Preconditions.checkNotNull(
        module.provideCacheManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CacheManager> create(CacheModule module) {  
    return new CacheModule_ProvideCacheManagerFactory(module);
  }
}
