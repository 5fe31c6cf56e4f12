/*
 * Produces LoginRepository objects for Dagger. get() builds a fresh instance with the no-argument
 * constructor and passes it through the stored members injector, which sets its fields before the
 * instance is returned.
 */
package com.belretor.advance.repository;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class LoginRepository_Factory implements Factory<LoginRepository> {
  private final MembersInjector<LoginRepository> loginRepositoryMembersInjector;

  public LoginRepository_Factory(MembersInjector<LoginRepository> loginRepositoryMembersInjector) {
    // The assert rejects a null injector only when the JVM runs with assertions enabled; otherwise
    // null is stored as is.
    assert loginRepositoryMembersInjector != null;
    this.loginRepositoryMembersInjector = loginRepositoryMembersInjector;
  }

  @Override
  public LoginRepository get() {
    return MembersInjectors.injectMembers(
        loginRepositoryMembersInjector, new LoginRepository());
  }

  public static Factory<LoginRepository> create(
      MembersInjector<LoginRepository> loginRepositoryMembersInjector) {
    return new LoginRepository_Factory(loginRepositoryMembersInjector);
  }
}
