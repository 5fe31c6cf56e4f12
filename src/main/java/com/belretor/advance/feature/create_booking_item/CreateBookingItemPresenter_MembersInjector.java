/*
 * Sets the four repository fields of a CreateBookingItemPresenter, each from its own provider, by
 * assigning them directly. Those fields must therefore be visible from this package.
 * CreateBookingItemPresenter_Factory runs this on each presenter right after constructing it.
 */
package com.belretor.advance.feature.create_booking_item;

import com.belretor.advance.repository.BookingItemRepository;
import com.belretor.advance.repository.ProductsRepository;
import com.belretor.advance.repository.StatisticsRepository;
import com.belretor.advance.repository.ViewBookingRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CreateBookingItemPresenter_MembersInjector
    implements MembersInjector<CreateBookingItemPresenter> {
  /**
   * Goes to the presenter's repository field; bookingRepoProvider fills bookingRepo,
   * productsRepoProvider fills productsRepo, and statisticsRepositoryProvider fills
   * statisticsRepository.
   */
  private final Provider<BookingItemRepository> repositoryProvider;

  private final Provider<ViewBookingRepository> bookingRepoProvider;

  private final Provider<ProductsRepository> productsRepoProvider;

  private final Provider<StatisticsRepository> statisticsRepositoryProvider;

  public CreateBookingItemPresenter_MembersInjector(
      Provider<BookingItemRepository> repositoryProvider,
      Provider<ViewBookingRepository> bookingRepoProvider,
      Provider<ProductsRepository> productsRepoProvider,
      Provider<StatisticsRepository> statisticsRepositoryProvider) {
    // Asserts only run with assertions enabled, so in a normal build a null provider surfaces as a
    // NullPointerException inside injectMembers.
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
    assert bookingRepoProvider != null;
    this.bookingRepoProvider = bookingRepoProvider;
    assert productsRepoProvider != null;
    this.productsRepoProvider = productsRepoProvider;
    assert statisticsRepositoryProvider != null;
    this.statisticsRepositoryProvider = statisticsRepositoryProvider;
  }

  public static MembersInjector<CreateBookingItemPresenter> create(
      Provider<BookingItemRepository> repositoryProvider,
      Provider<ViewBookingRepository> bookingRepoProvider,
      Provider<ProductsRepository> productsRepoProvider,
      Provider<StatisticsRepository> statisticsRepositoryProvider) {
    return new CreateBookingItemPresenter_MembersInjector(
        repositoryProvider, bookingRepoProvider, productsRepoProvider, statisticsRepositoryProvider);
  }

  @Override
  public void injectMembers(CreateBookingItemPresenter instance) {
    // A null presenter is rejected before any provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks every provider once, in this order; if one throws, the fields after it stay
    // unset.
    instance.repository = repositoryProvider.get();
    instance.bookingRepo = bookingRepoProvider.get();
    instance.productsRepo = productsRepoProvider.get();
    instance.statisticsRepository = statisticsRepositoryProvider.get();
  }
}
