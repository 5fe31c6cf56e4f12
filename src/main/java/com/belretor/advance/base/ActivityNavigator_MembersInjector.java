/*
 * Dagger members injector that fills ActivityNavigator's @Inject fields from two providers. Each
 * injectMembers call asks each provider for a value, so whether instances are shared depends on
 * the providers passed to create.
 */
package com.belretor.advance.base;

import com.belretor.advance.feature.account.AppInfoProvider;
import com.belretor.advance.repository.UserRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivityNavigator_MembersInjector implements MembersInjector<ActivityNavigator> {
  private final Provider<UserRepository> userRepoProvider;
  private final Provider<AppInfoProvider> appInfoProvider;

  public ActivityNavigator_MembersInjector(
      Provider<UserRepository> userRepoProvider, Provider<AppInfoProvider> appInfoProvider) {  
    // These asserts run only with assertions enabled; without them a null provider shows up later
    // as a NullPointerException in injectMembers.
    assert userRepoProvider != null;
    this.userRepoProvider = userRepoProvider;
    assert appInfoProvider != null;
    this.appInfoProvider = appInfoProvider;
  }

  public static MembersInjector<ActivityNavigator> create(
      Provider<UserRepository> userRepoProvider, Provider<AppInfoProvider> appInfoProvider) {  
    return new ActivityNavigator_MembersInjector(userRepoProvider, appInfoProvider);
  }

  @Override
  public void injectMembers(ActivityNavigator instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are assigned directly from this class, which is why they cannot be private in
    // ActivityNavigator.
    instance.userRepo = userRepoProvider.get();
    instance.appInfoProvider = appInfoProvider.get();
  }
}
