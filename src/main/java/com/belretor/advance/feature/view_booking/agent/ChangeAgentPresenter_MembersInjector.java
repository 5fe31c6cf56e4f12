/*
 * Assigns the presenter's repository field from its provider; the presenter factory calls this
 * right after construction.
 */
package com.belretor.advance.feature.view_booking.agent;

import com.belretor.advance.repository.ViewBookingRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChangeAgentPresenter_MembersInjector implements MembersInjector<ChangeAgentPresenter> {
  private final Provider<ViewBookingRepository> bookingRepoProvider;

  public ChangeAgentPresenter_MembersInjector(Provider<ViewBookingRepository> bookingRepoProvider) {
    assert bookingRepoProvider != null;
    this.bookingRepoProvider = bookingRepoProvider;
  }

  public static MembersInjector<ChangeAgentPresenter> create(
      Provider<ViewBookingRepository> bookingRepoProvider) {
    return new ChangeAgentPresenter_MembersInjector(bookingRepoProvider);
  }

  @Override
  public void injectMembers(ChangeAgentPresenter instance) {
    // A null presenter fails here with a clear message instead of during the field assignment.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked on every injection, so whether presenters share a repository depends
    // only on that provider.
    instance.bookingRepo = bookingRepoProvider.get();
  }
}
