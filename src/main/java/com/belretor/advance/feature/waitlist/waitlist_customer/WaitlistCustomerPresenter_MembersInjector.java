package com.belretor.advance.feature.waitlist.waitlist_customer;

import com.belretor.advance.repository.WaitlistRepository;

import dagger.MembersInjector;

import javax.annotation.Generated;
import javax.inject.Provider;

@Generated(
  value = "dagger.internal.codegen.ComponentProcessor",
  comments = "https://google.github.io/dagger"
)
public final class WaitlistCustomerPresenter_MembersInjector
    implements MembersInjector<WaitlistCustomerPresenter> {
  private final Provider<WaitlistRepository> repositoryProvider;

  public WaitlistCustomerPresenter_MembersInjector(
      Provider<WaitlistRepository> repositoryProvider) {
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<WaitlistCustomerPresenter> create(
      Provider<WaitlistRepository> repositoryProvider) {
    return new WaitlistCustomerPresenter_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(WaitlistCustomerPresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.repository = repositoryProvider.get();
  }
}
