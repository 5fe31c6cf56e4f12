/*
 * Fills the presenter's repository field from the provider, which is why that field is
 * package-visible rather than private.
 */
package com.belretor.advance.feature.waiver;

import com.belretor.advance.repository.WaiverRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WaiverParticipantsPresenter_MembersInjector
    implements MembersInjector<WaiverParticipantsPresenter> {
  private final Provider<WaiverRepository> repositoryProvider;

  public WaiverParticipantsPresenter_MembersInjector(
      Provider<WaiverRepository> repositoryProvider) {
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<WaiverParticipantsPresenter> create(
      Provider<WaiverRepository> repositoryProvider) {
    return new WaiverParticipantsPresenter_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(WaiverParticipantsPresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Asks the provider once per injected presenter.
    instance.repository = repositoryProvider.get();
  }
}
