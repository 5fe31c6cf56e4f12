/*
 * Fills the two repository fields of an already constructed WaitlistDetailPresenter from their
 * providers. It assigns the fields directly, so they must stay non-private and the presenter must
 * remain in this package.
 */
package com.belretor.advance.feature.waitlist.waitlist_details;

import com.belretor.advance.repository.UserRepository;
import com.belretor.advance.repository.WaitlistRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WaitlistDetailPresenter_MembersInjector
    implements MembersInjector<WaitlistDetailPresenter> {
  private final Provider<WaitlistRepository> repositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  public WaitlistDetailPresenter_MembersInjector(
      Provider<WaitlistRepository> repositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    // These checks only run when assertions are enabled.
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
    assert userRepositoryProvider != null;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  public static MembersInjector<WaitlistDetailPresenter> create(
      Provider<WaitlistRepository> repositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    return new WaitlistDetailPresenter_MembersInjector(repositoryProvider, userRepositoryProvider);
  }

  @Override
  public void injectMembers(WaitlistDetailPresenter instance) {
    // A null target fails here with a clear message instead of failing on the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The providers are asked again on every injection, so whether presenters share repositories
    // depends on how those providers are scoped.
    instance.repository = repositoryProvider.get();
    instance.userRepository = userRepositoryProvider.get();
  }
}
