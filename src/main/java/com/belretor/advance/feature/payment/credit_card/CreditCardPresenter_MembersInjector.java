/*
 * Fills the presenter's two injected fields from their providers, with one provider lookup per
 * field on each injection. The fields are written directly, which is why they are package-private
 * rather than private in CreditCardPresenter.
 */
package com.belretor.advance.feature.payment.credit_card;

import com.belretor.advance.repository.TransactionRepository;
import com.belretor.advance.repository.UserRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CreditCardPresenter_MembersInjector
    implements MembersInjector<CreditCardPresenter> {
  private final Provider<TransactionRepository> repositoryProvider;

  private final Provider<UserRepository> userRepoProvider;

  public CreditCardPresenter_MembersInjector(
      Provider<TransactionRepository> repositoryProvider,
      Provider<UserRepository> userRepoProvider) {
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
    assert userRepoProvider != null;
    this.userRepoProvider = userRepoProvider;
  }

  public static MembersInjector<CreditCardPresenter> create(
      Provider<TransactionRepository> repositoryProvider,
      Provider<UserRepository> userRepoProvider) {
    return new CreditCardPresenter_MembersInjector(repositoryProvider, userRepoProvider);
  }

  @Override
  public void injectMembers(CreditCardPresenter instance) {
    // A null instance is rejected here rather than failing on the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // This runs after the constructor, so the repositories can only be used once injection has
    // finished.
    instance.repository = repositoryProvider.get();
    instance.userRepo = userRepoProvider.get();
  }
}
