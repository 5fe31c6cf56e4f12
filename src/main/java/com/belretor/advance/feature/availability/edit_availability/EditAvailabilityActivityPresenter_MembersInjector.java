/*
 * Dagger members injector for EditAvailabilityActivityPresenter: injectMembers writes a
 * ZoziActivityRepository and a UserRepository into the presenter's fields. The presenter must
 * already exist, because this class sets fields and never constructs it.
 */
package com.belretor.advance.feature.availability.edit_availability;

import com.belretor.advance.repository.UserRepository;
import com.belretor.advance.repository.ZoziActivityRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the two repository fields after the presenter is constructed.
 */
public final class EditAvailabilityActivityPresenter_MembersInjector
    implements MembersInjector<EditAvailabilityActivityPresenter> {
  private final Provider<ZoziActivityRepository> repositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  /**
   * Only stores the providers, and no repository is fetched until injectMembers runs.
   */
  public EditAvailabilityActivityPresenter_MembersInjector(
      Provider<ZoziActivityRepository> repositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
    assert userRepositoryProvider != null;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  public static MembersInjector<EditAvailabilityActivityPresenter> create(
      Provider<ZoziActivityRepository> repositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    return new EditAvailabilityActivityPresenter_MembersInjector(
        repositoryProvider, userRepositoryProvider);
  }

  @Override
  public void injectMembers(EditAvailabilityActivityPresenter instance) {
    // A null target fails at once, before either provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call fetches from the providers again. Whether presenters share the same repositories
    // depends on how those providers are scoped.
    instance.repository = repositoryProvider.get();
    instance.userRepository = userRepositoryProvider.get();
  }
}
