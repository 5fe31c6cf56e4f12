/*
 * Dagger members injector for LoginPresenter: injectMembers() writes a LoginRepository taken from
 * the provider into the presenter's repository field, so that field must stay visible to this
 * package.
 */
package com.belretor.advance.feature.login;

import com.belretor.advance.repository.LoginRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the repository field after the presenter is constructed.
 */
public final class LoginPresenter_MembersInjector implements MembersInjector<LoginPresenter> {
  private final Provider<LoginRepository> repositoryProvider;

  public LoginPresenter_MembersInjector(Provider<LoginRepository> repositoryProvider) {
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<LoginPresenter> create(
      Provider<LoginRepository> repositoryProvider) {
    return new LoginPresenter_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(LoginPresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked on every injection, so each presenter gets whatever instance the
    // provider hands out at that moment.
    instance.repository = repositoryProvider.get();
  }
}
