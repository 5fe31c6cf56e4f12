/*
 * Sets waitlistRepo on an already built presenter from the provider, calling get() anew on every
 * injection. A null presenter fails fast with a NullPointerException instead of a field write.
 */
package com.belretor.advance.feature.waitlist.waitlist_activity;

import com.belretor.advance.repository.WaitlistRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WaitlistActivityPresenter_MembersInjector
    implements MembersInjector<WaitlistActivityPresenter> {
  private final Provider<WaitlistRepository> waitlistRepoProvider;

  public WaitlistActivityPresenter_MembersInjector(
      Provider<WaitlistRepository> waitlistRepoProvider) {
    assert waitlistRepoProvider != null;
    this.waitlistRepoProvider = waitlistRepoProvider;
  }

  public static MembersInjector<WaitlistActivityPresenter> create(
      Provider<WaitlistRepository> waitlistRepoProvider) {
    return new WaitlistActivityPresenter_MembersInjector(waitlistRepoProvider);
  }

  @Override
  public void injectMembers(WaitlistActivityPresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The field is package-private, which lets this class in the same package assign it directly.
    instance.waitlistRepo = waitlistRepoProvider.get();
  }
}
