/*
 * Dependency-injection factory for RetryTokenInterceptor: it keeps a Provider of
 * PreferencesRepository and builds a fresh interceptor from it on each get(), with create() as the
 * static entry point.
 */
package com.belretor.advance.api.interceptors;

import com.belretor.advance.repository.PreferencesRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RetryTokenInterceptor_Factory implements Factory<RetryTokenInterceptor> {
  private final Provider<PreferencesRepository> preferencesRepositoryProvider;

  public RetryTokenInterceptor_Factory(
      Provider<PreferencesRepository> preferencesRepositoryProvider) {
    // The assert only fires when the JVM runs with assertions enabled; otherwise a null provider
    // fails later, at get().
    assert preferencesRepositoryProvider != null;
    this.preferencesRepositoryProvider = preferencesRepositoryProvider;
  }

  @Override
  public RetryTokenInterceptor get() {
    return new RetryTokenInterceptor(preferencesRepositoryProvider.get());
  }

  public static Factory<RetryTokenInterceptor> create(
      Provider<PreferencesRepository> preferencesRepositoryProvider) {
    return new RetryTokenInterceptor_Factory(preferencesRepositoryProvider);
  }
}
