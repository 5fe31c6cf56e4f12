/*
 * Sets up process-wide state at startup: a default Calligraphy font and the ThreeTen time-zone
 * data. Subclasses must call initApplicationComponent, as ReleaseApplication does after
 * super.onCreate, to build the component that getApplicationComponent then returns statically. It
 * also lazily creates a single analytics tracker.
 */
package com.belretor.advance.application;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.jakewharton.threetenabp.AndroidThreeTen;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public abstract class BaseApplication extends Application
{
    /**
     * Static so code without a reference to the Application can reach it; null until
     * initApplicationComponent runs.
     */
    protected static ApplicationComponent applicationComponent;

    public static ApplicationComponent getApplicationComponent()
    {
        return applicationComponent;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/DINOT.otf")
                .setFontAttrId(2130771969)
                .build()
        );

        // Loads the time-zone rules for the threetenabp date-time API before any code uses it.
        AndroidThreeTen.init(this);
    }

    public void initApplicationComponent(ApiModule apiModule)
    {
        // Replaces any earlier component; ApplicationModule receives this Application, while the
        // caller picks the endpoint through apiModule.
        applicationComponent = DaggerApplicationComponent.builder().applicationModule(new ApplicationModule(this)).apiModule(apiModule).build();
    }

    @Override
    public void onTerminate()
    {
        super.onTerminate();
    }

    private Tracker tracker;


    /**
     * Synchronized so concurrent first calls cannot each create a tracker; later calls return the
     * same instance.
     */
    public synchronized Tracker getAnalyticsTracker()
    {
        if (tracker == null)
        {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            tracker = analytics.newTracker("UA-00000000-0");
            // Uncaught exceptions are also reported through this tracker.
            tracker.enableExceptionReporting(true);
        }
        return tracker;
    }
}
