/*
 * Fills WaiverViewPresenter's injected repository field from a provider; the factory calls this on
 * each presenter right after constructing it.
 */
package com.belretor.advance.feature.waiver;

import com.belretor.advance.repository.WaiverRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WaiverViewPresenter_MembersInjector
    implements MembersInjector<WaiverViewPresenter> {
  private final Provider<WaiverRepository> repositoryProvider;

  public WaiverViewPresenter_MembersInjector(Provider<WaiverRepository> repositoryProvider) {
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<WaiverViewPresenter> create(
      Provider<WaiverRepository> repositoryProvider) {
    return new WaiverViewPresenter_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(WaiverViewPresenter instance) {
    // A null presenter fails at once with a clear message.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked again on every injection, so whether presenters share one repository
    // depends on how it is bound.
    instance.repository = repositoryProvider.get();
  }
}
