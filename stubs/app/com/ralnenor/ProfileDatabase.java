/*
 * Stand-in for the shuttle swipe reader driver's profile store. It keeps the profiles in memory
 * for the life of the process: storeProfile stages one, commit saves it, load/open read the saved
 * one back as the settings.
 */
package com.ralnenor;

import android.content.Context;

public class ProfileDatabase {
    private static ReaderSettings saved;

    private ReaderSettings profile;
    private ReaderSettings settings;

    public ProfileDatabase(Context context) {
    }

    public void open() {
        load();
    }

    public void close() {
        profile = null;
    }

    public void load() {
        settings = saved;
    }

    public void commit() {
        if (profile != null) {
            saved = profile;
            settings = profile;
        }
    }

    public boolean hasProfile() {
        return getProfile() != null;
    }

    public ReaderSettings getProfile() {
        return profile != null ? profile : saved;
    }

    public void storeProfile(ReaderSettings profile) {
        this.profile = profile;
    }

    public boolean hasSettings() {
        return settings != null;
    }

    public ReaderSettings getSettings() {
        return settings;
    }
}
