/*
 * Factory that builds a new AppInfoProvider on every call to get, taking the Context from the
 * supplied provider at that moment rather than at construction.
 */
package com.belretor.advance.feature.account;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppInfoProvider_Factory implements Factory<AppInfoProvider> {

    private final Provider<Context> contextProvider;

    public AppInfoProvider_Factory(
            Provider<Context> contextProvider) {
        // A null provider is only caught here when assertions are enabled; otherwise it fails at
        // the first get.
        assert contextProvider != null;
        this.contextProvider = contextProvider;
    }

    @Override
    public AppInfoProvider get() {
        return new AppInfoProvider(contextProvider.get());
    }

    /**
     * Static equivalent of the constructor.
     */
    public static Factory<AppInfoProvider> create(
            Provider<Context> contextProvider) {
        return new AppInfoProvider_Factory(contextProvider);
    }
}
