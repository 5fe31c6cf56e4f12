/*
 * Dependency-injection factory for OkHttpHeadersInterceptor: it keeps a Provider of
 * PreferencesRepository and builds a fresh interceptor from it on each get(), with create() as the
 * static entry point.
 */
package com.belretor.advance.api.interceptors;

import com.belretor.advance.repository.PreferencesRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OkHttpHeadersInterceptor_Factory implements Factory<OkHttpHeadersInterceptor> {
  private final Provider<PreferencesRepository> preferencesRepositoryProvider;

  public OkHttpHeadersInterceptor_Factory(
      Provider<PreferencesRepository> preferencesRepositoryProvider) {
    // The assert only fires when the JVM runs with assertions enabled; otherwise a null provider
    // fails later, at get().
    assert preferencesRepositoryProvider != null;
    this.preferencesRepositoryProvider = preferencesRepositoryProvider;
  }

  @Override
  public OkHttpHeadersInterceptor get() {
    return new OkHttpHeadersInterceptor(preferencesRepositoryProvider.get());
  }

  public static Factory<OkHttpHeadersInterceptor> create(
      Provider<PreferencesRepository> preferencesRepositoryProvider) {
    return new OkHttpHeadersInterceptor_Factory(preferencesRepositoryProvider);
  }
}
