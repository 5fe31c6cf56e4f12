/*
 * Holds a Context and the config profile endpoint, formed by appending /config_profile to the root
 * API URL.
 */
package com.ralnenor;

import android.content.Context;

import com.ralnenor.models.APIResource;

public class ConfigProfileFetcher {
    private final String configProfileUrl = APIResource.getRootApiUrl() + "/config_profile";
    private Context context;

    public ConfigProfileFetcher(Context context) {
        this.context = context;
    }

    public void fetch() {

    }
}
