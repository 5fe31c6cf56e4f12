/*
 * Fills the repository fields of an existing BookingPresenter from five providers. create and the
 * constructor only store the providers. injectMembers asks each provider once per call and writes
 * the result straight into the presenter's package-private fields, which works because this class
 * shares the presenter's package. Each injected presenter gets whatever its providers return at
 * that moment.
 */
package com.belretor.advance.feature.bookings;

import com.belretor.advance.repository.BookingRepository;
import com.belretor.advance.repository.LoginRepository;
import com.belretor.advance.repository.PreferencesRepository;
import com.belretor.advance.repository.StatisticsRepository;
import com.belretor.advance.repository.UserRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BookingPresenter_MembersInjector
    implements MembersInjector<BookingPresenter> {
  private final Provider<LoginRepository> loginRepositoryProvider;

  private final Provider<BookingRepository> repositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<PreferencesRepository> preferencesRepositoryProvider;

  private final Provider<StatisticsRepository> statisticsRepositoryProvider;

  public BookingPresenter_MembersInjector(
      Provider<LoginRepository> loginRepositoryProvider,
      Provider<BookingRepository> repositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<PreferencesRepository> preferencesRepositoryProvider,
      Provider<StatisticsRepository> statisticsRepositoryProvider) {
    // These asserts run only when the JVM has assertions enabled; otherwise a null provider is
    // stored and fails later inside injectMembers.
    assert loginRepositoryProvider != null;
    this.loginRepositoryProvider = loginRepositoryProvider;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
    assert userRepositoryProvider != null;
    this.userRepositoryProvider = userRepositoryProvider;
    assert preferencesRepositoryProvider != null;
    this.preferencesRepositoryProvider = preferencesRepositoryProvider;
    assert statisticsRepositoryProvider != null;
    this.statisticsRepositoryProvider = statisticsRepositoryProvider;
  }

  /**
   * Takes the same arguments as the constructor and adds nothing else.
   */
  public static MembersInjector<BookingPresenter> create(
      Provider<LoginRepository> loginRepositoryProvider,
      Provider<BookingRepository> repositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<PreferencesRepository> preferencesRepositoryProvider,
      Provider<StatisticsRepository> statisticsRepositoryProvider) {
    return new BookingPresenter_MembersInjector(loginRepositoryProvider, repositoryProvider, userRepositoryProvider, preferencesRepositoryProvider, statisticsRepositoryProvider);
  }

  @Override
  public void injectMembers(BookingPresenter instance) {
    // A null presenter is rejected up front with a message, before any provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The five fields are independent, so their order here doesn't matter, but a provider that
    // throws leaves the fields after it unset.
    instance.loginRepository = loginRepositoryProvider.get();
    instance.repository = repositoryProvider.get();
    instance.userRepository = userRepositoryProvider.get();
    instance.preferencesRepository = preferencesRepositoryProvider.get();
    instance.statisticsRepository = statisticsRepositoryProvider.get();
  }
}
