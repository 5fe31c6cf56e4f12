/*
 * Lists the app-wide objects the component exposes: endpoint, API client, event bus, preferences,
 * application context and cache manager. DaggerApplicationComponent implements it, and
 * BaseApplication hands it out statically.
 */
package com.belretor.advance.application;

import android.content.Context;

import com.belretor.advance.api.ZoziApi;
import com.belretor.advance.application.cache.CacheManager;
import com.belretor.advance.repository.PreferencesRepository;

public interface ApplicationComponent
{
    String getEndpoint();

    ZoziApi getZoziAPI();

    EventBus getEventBus();

    PreferencesRepository getPreferencesRepository();

    Context getApplicationContext();

    CacheManager getCacheManager();

}
