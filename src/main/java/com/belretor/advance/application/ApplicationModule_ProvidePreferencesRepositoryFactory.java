/*
 * Produces a PreferencesRepository by fetching a Context from its provider and passing it to
 * ApplicationModule.providePreferencesRepository. It does no caching; the component wraps it in
 * DoubleCheck, so one repository is shared by all users.
 */
package com.belretor.advance.application;

import android.content.Context;

import com.belretor.advance.repository.PreferencesRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvidePreferencesRepositoryFactory implements Factory<PreferencesRepository> {
  private final ApplicationModule module;

  private final Provider<Context> contextProvider;

  public ApplicationModule_ProvidePreferencesRepositoryFactory(
      ApplicationModule module, Provider<Context> contextProvider) {
    // Checked only when assertions are enabled.
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override public PreferencesRepository get() {
    // A null repository from the module becomes a NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        module.providePreferencesRepository(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PreferencesRepository> create(
      ApplicationModule module, Provider<Context> contextProvider) {
    return new ApplicationModule_ProvidePreferencesRepositoryFactory(module, contextProvider);
  }
}
