/*
 * Fills the four repository fields of ViewBookingPresenter from Dagger providers once the object
 * already exists. The factory calls injectMembers right after the constructor, so the presenter's
 * repositories are only usable from then on, for example in onCreate. Each field gets a fresh
 * provider.get() per injection; whether the instances are shared depends on how the providers are
 * scoped.
 */
package com.belretor.advance.feature.view_booking;

import com.belretor.advance.repository.CreateBookingRepository;
import com.belretor.advance.repository.TransactionRepository;
import com.belretor.advance.repository.UserRepository;
import com.belretor.advance.repository.ViewBookingRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ViewBookingPresenter_MembersInjector
    implements MembersInjector<ViewBookingPresenter> {
  private final Provider<ViewBookingRepository> viewBookingRepositoryProvider;
  private final Provider<UserRepository> userRepositoryProvider;
  private final Provider<TransactionRepository> paymentRepositoryProvider;
  private final Provider<CreateBookingRepository> createBookingRepositoryProvider;
  public ViewBookingPresenter_MembersInjector(
      Provider<ViewBookingRepository> viewBookingRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<TransactionRepository> paymentRepositoryProvider,
      Provider<CreateBookingRepository> createBookingRepositoryProvider) {  
    // These null checks take effect only when the JVM runs with assertions enabled; otherwise a
    // null provider fails later, inside injectMembers.
    assert viewBookingRepositoryProvider != null;
    this.viewBookingRepositoryProvider = viewBookingRepositoryProvider;  
    assert userRepositoryProvider != null;
    this.userRepositoryProvider = userRepositoryProvider;  
    assert paymentRepositoryProvider != null;
    this.paymentRepositoryProvider = paymentRepositoryProvider;  
    assert createBookingRepositoryProvider != null;
    this.createBookingRepositoryProvider = createBookingRepositoryProvider;
  }

  public static MembersInjector<ViewBookingPresenter> create(
      Provider<ViewBookingRepository> viewBookingRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<TransactionRepository> paymentRepositoryProvider,
      Provider<CreateBookingRepository> createBookingRepositoryProvider) {
    return new ViewBookingPresenter_MembersInjector(viewBookingRepositoryProvider, userRepositoryProvider, paymentRepositoryProvider, createBookingRepositoryProvider);
  }

  @Override
  public void injectMembers(ViewBookingPresenter instance) {
    // A null instance fails at once with a clear message instead of failing on the first field
    // assignment.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Assigning the package-private fields directly requires this class to sit in the presenter's
    // package.
    instance.viewBookingRepository = viewBookingRepositoryProvider.get();
    instance.userRepository = userRepositoryProvider.get();
    instance.paymentRepository = paymentRepositoryProvider.get();
    instance.createBookingRepository = createBookingRepositoryProvider.get();
  }
}
