/*
 * Dagger component that injects an ActivityNavigator using objects exposed by an
 * ApplicationComponent. The builder requires that component, and initialize then wires the
 * providers in dependency order. The API and the cache manager feed the UserRepository injector
 * and factory, the application context feeds AppInfoProvider, and both results feed the
 * ActivityNavigator injector. The anonymous factories call the application component on each
 * get().
 */
package com.belretor.advance.base;

import android.content.Context;

import com.belretor.advance.api.ZoziApi;
import com.belretor.advance.application.ApplicationComponent;
import com.belretor.advance.application.cache.CacheManager;
import com.belretor.advance.feature.account.AppInfoProvider;
import com.belretor.advance.feature.account.AppInfoProvider_Factory;
import com.belretor.advance.repository.UserRepository;
import com.belretor.advance.repository.UserRepository_Factory;
import com.belretor.advance.repository.UserRepository_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerNavigatorComponent implements NavigatorComponent {
  private Provider<Context> getApplicationContextProvider;

  private Provider<CacheManager> getCacheManagerProvider;

  private Provider<AppInfoProvider> appInfoProvider;

  private Provider<ZoziApi> getZoziAPIProvider;

  private MembersInjector<UserRepository> userRepositoryMembersInjector;

  private Provider<UserRepository> userRepositoryProvider;

  private MembersInjector<ActivityNavigator> activityNavigatorMembersInjector;

  private DaggerNavigatorComponent(Builder builder) {  
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {  
    return new Builder();
  }

  /**
   * Order matters: each field is built from fields assigned above it, and a provider used before
   * assignment would be passed as null.
   */
  private void initialize(final Builder builder) {  

    this.getZoziAPIProvider = new Factory<ZoziApi>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;

      // Asks the application component on every get() and turns a null result into a
      // NullPointerException with the given message.
      @Override
      public ZoziApi get() {  
        return Preconditions.checkNotNull(
            applicationComponent.getZoziAPI(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.getCacheManagerProvider = new Factory<CacheManager>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;

      @Override
      public CacheManager get() {  
        return Preconditions.checkNotNull(
            applicationComponent.getCacheManager(), "Cannot return null from a non-@Nullable component method");
      }
    };
    // UserRepository gets its API and cache manager by member injection, so both providers must
    // already exist here.
    this.userRepositoryMembersInjector = UserRepository_MembersInjector.create(
        getZoziAPIProvider, getCacheManagerProvider);
    this.userRepositoryProvider = UserRepository_Factory.create(userRepositoryMembersInjector);
    this.getApplicationContextProvider = new Factory<Context>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;

      @Override
      public Context get() {  
        return Preconditions.checkNotNull(
            applicationComponent.getApplicationContext(),
            "Cannot return null from a non-@Nullable component method");
      }
    };
    this.appInfoProvider = AppInfoProvider_Factory.create(getApplicationContextProvider);
    this.activityNavigatorMembersInjector = ActivityNavigator_MembersInjector.create(
        userRepositoryProvider, appInfoProvider);
  }

  @Override
  public void inject(ActivityNavigator activityNavigator) {  
    activityNavigatorMembersInjector.injectMembers(activityNavigator);
  }

  public static final class Builder {
    private ApplicationComponent applicationComponent;

    private Builder() {  
    }

    public NavigatorComponent build() {  
      // Fails with IllegalStateException if applicationComponent(...) was never called; passing
      // null to that setter fails earlier, in checkNotNull.
      if (applicationComponent == null) {
        throw new IllegalStateException(ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerNavigatorComponent(this);
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {  
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }
}
