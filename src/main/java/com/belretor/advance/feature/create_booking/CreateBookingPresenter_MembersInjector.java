/*
 * Fills the presenter's two injected fields, repository and userRepository, from their providers;
 * the factory calls injectMembers right after construction, and create builds the injector from
 * the two providers.
 */
package com.belretor.advance.feature.create_booking;

import com.belretor.advance.repository.CreateBookingRepository;
import com.belretor.advance.repository.UserRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CreateBookingPresenter_MembersInjector implements MembersInjector<CreateBookingPresenter> {
  private final Provider<CreateBookingRepository> repositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  public CreateBookingPresenter_MembersInjector(
      Provider<CreateBookingRepository> repositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
    assert userRepositoryProvider != null;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  public static MembersInjector<CreateBookingPresenter> create(
      Provider<CreateBookingRepository> repositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    return new CreateBookingPresenter_MembersInjector(repositoryProvider, userRepositoryProvider);
  }

  @Override
  public void injectMembers(CreateBookingPresenter instance) {
    // A null instance fails with NullPointerException before either provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.repository = repositoryProvider.get();
    instance.userRepository = userRepositoryProvider.get();
  }
}
