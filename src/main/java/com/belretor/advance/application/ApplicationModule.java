/*
 * Dagger module for application-wide objects: the application itself as the Context, a
 * PreferencesRepository built on that Context, a Gson and an EventBus.
 */
package com.belretor.advance.application;

import android.content.Context;

import com.google.gson.Gson;
import com.belretor.advance.repository.PreferencesRepository;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

@Module
public class ApplicationModule
{
    private final BaseApplication application;

    public ApplicationModule(BaseApplication application)
    {
        this.application = application;
    }

    @Provides @Singleton
    public Context provideApplicationContext()
    {
        return application;
    }

    /**
     * Dagger fills context from provideApplicationContext, so the preferences are tied to the
     * application and not to an activity.
     */
    @Provides @Singleton
    public PreferencesRepository providePreferencesRepository(Context context)
    {
        return new PreferencesRepository(context);
    }

    @Provides @Singleton
    public Gson provideGson()
    {
        return new Gson();
    }

    @Provides @Singleton
    public EventBus provideEventBus()
    {
        return new EventBus();
    }
}
