/*
 * Sets CheckInPresenter's bookingRepo field from a repository provider, asking that provider once
 * for each presenter injected.
 */
package com.belretor.advance.feature.checkin;

import com.belretor.advance.repository.ViewBookingRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CheckInPresenter_MembersInjector implements MembersInjector<CheckInPresenter> {
  private final Provider<ViewBookingRepository> bookingRepoProvider;

  public CheckInPresenter_MembersInjector(Provider<ViewBookingRepository> bookingRepoProvider) {
    assert bookingRepoProvider != null;
    this.bookingRepoProvider = bookingRepoProvider;
  }

  public static MembersInjector<CheckInPresenter> create(
      Provider<ViewBookingRepository> bookingRepoProvider) {
    return new CheckInPresenter_MembersInjector(bookingRepoProvider);
  }

  @Override
  public void injectMembers(CheckInPresenter instance) {
    // A null presenter is rejected with a NullPointerException before any field is written.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.bookingRepo = bookingRepoProvider.get();
  }
}
