/*
 * Reads and writes the auth token, user name, password and two display flags in the app's default
 * SharedPreferences, one key per value. Each setter opens its own editor and calls apply(), which
 * updates the in-memory values at once and writes to disk in the background, so a getter called
 * right after a setter already sees the new value.
 */
package com.belretor.advance.repository;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Handles storing & retrieving of SharedPreferences.
 */

public class PreferencesRepository {
    private static final String AUTH_TOKEN_KEY = "key-auth-token";
    private static final String USERNAME_KEY = "username";
    private static final String PASSWORD_KEY = "password";
    private static final String HIDE_EMPTY_ACTIVITIES = "hide-empty-act";
    private static final String HIDE_PAST_ACTIVITIES = "hide-past-act";

    private SharedPreferences mPrefs;

    public PreferencesRepository(final Context context) {
        // The default preferences are shared by the whole app, so these keys live alongside any
        // others written there.
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Returns null until a token has been stored; the user name and password getters behave the
     * same way.
     */
    public String getAuthToken() {
        return mPrefs.getString(AUTH_TOKEN_KEY, null);
    }

    public void setAuthToken(final String authToken) {
        mPrefs.edit().putString(AUTH_TOKEN_KEY, authToken).apply();
    }

    public String getUsername() {
        return mPrefs.getString(USERNAME_KEY, null);
    }

    public void setUsername(final String username) {
        mPrefs.edit().putString(USERNAME_KEY, username).apply();
    }

    public String getPassword() {
        return mPrefs.getString(PASSWORD_KEY, null);
    }

    public void setPassword(final String password) {
        mPrefs.edit().putString(PASSWORD_KEY, password).apply();
    }

    /**
     * A null argument throws a NullPointerException, because the Boolean is unboxed for
     * putBoolean; the same holds for setHidePastActivities.
     */
    public void setHideEmptyActivities(final Boolean hideEmptyActivities) {
        mPrefs.edit().putBoolean(HIDE_EMPTY_ACTIVITIES, hideEmptyActivities).apply();
    }

    /**
     * Returns false until a value has been stored; the same default applies to the past-activities
     * flag.
     */
    public Boolean getHideEmptyActivities() {
        return mPrefs.getBoolean(HIDE_EMPTY_ACTIVITIES,false);
    }

    public void setHidePastActivities(final Boolean hidePastActivities) {
        mPrefs.edit().putBoolean(HIDE_PAST_ACTIVITIES, hidePastActivities).apply();
    }

    public Boolean getHidePastActivities() {
        return mPrefs.getBoolean(HIDE_PAST_ACTIVITIES,false);
    }
}
