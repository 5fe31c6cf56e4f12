/*
 * Creates UserRepository objects for Dagger by calling the no-argument constructor and passing
 * each one through the stored members injector, which sets zoziApi and cacheManager before it is
 * returned. Every get call yields a new instance.
 */
package com.belretor.advance.repository;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class UserRepository_Factory implements Factory<UserRepository> {
  private final MembersInjector<UserRepository> userRepositoryMembersInjector;

  public UserRepository_Factory(MembersInjector<UserRepository> userRepositoryMembersInjector) {
    // Checked only when assertions are enabled.
    assert userRepositoryMembersInjector != null;
    this.userRepositoryMembersInjector = userRepositoryMembersInjector;
  }

  @Override
  public UserRepository get() {
    return MembersInjectors.injectMembers(
        userRepositoryMembersInjector, new UserRepository());
  }

  public static Factory<UserRepository> create(
      MembersInjector<UserRepository> userRepositoryMembersInjector) {
    return new UserRepository_Factory(userRepositoryMembersInjector);
  }
}
