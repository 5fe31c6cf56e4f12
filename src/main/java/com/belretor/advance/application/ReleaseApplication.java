/*
 * Runs the base setup, turns off debug logging, then builds the component against a fixed API
 * endpoint.
 */
package com.belretor.advance.application;

import com.belretor.advance.utils.Log;

public class ReleaseApplication extends BaseApplication
{
    @Override
    public void onCreate()
    {
        super.onCreate();
        Log.disableDebugMessages();

        initApplicationComponent(new ApiModule("https://api.example/services/api20/"));
    }
}
