/*
 * Dagger module that supplies one CacheManager per singleton-scoped component, so all injection
 * points share one set of caches.
 */
package com.belretor.advance.application.cache;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

@Module
public class CacheModule {

    @Provides
    @Singleton
    public CacheManager provideCacheManager() {
        return new CacheManager();
    }
}
