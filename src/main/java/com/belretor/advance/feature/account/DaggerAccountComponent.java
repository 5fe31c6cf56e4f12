/*
 * Wires the account screen's objects together and injects them into an AccountActivity. A Builder
 * collects an AccountModule and an ApplicationComponent, and both are required. build() then runs
 * initialize once. initialize chains providers from the application component's shared objects,
 * through the login and user repositories, to an AccountPresenter that also receives the module's
 * view and the event bus. After that, inject() fills an activity with its presenter and event bus
 * through the injector built last in that chain.
 */
package com.belretor.advance.feature.account;

import com.belretor.advance.api.ZoziApi;
import com.belretor.advance.application.ApplicationComponent;
import com.belretor.advance.application.EventBus;
import com.belretor.advance.application.cache.CacheManager;
import com.belretor.advance.repository.LoginRepository;
import com.belretor.advance.repository.LoginRepository_Factory;
import com.belretor.advance.repository.LoginRepository_MembersInjector;
import com.belretor.advance.repository.PreferencesRepository;
import com.belretor.advance.repository.UserRepository;
import com.belretor.advance.repository.UserRepository_Factory;
import com.belretor.advance.repository.UserRepository_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerAccountComponent implements AccountComponent {
  private Provider<PreferencesRepository> getPreferencesRepositoryProvider;

  private Provider<ZoziApi> getZoziAPIProvider;

  private Provider<CacheManager> getCacheManagerProvider;

  private MembersInjector<LoginRepository> loginRepositoryMembersInjector;

  private Provider<LoginRepository> loginRepositoryProvider;

  private MembersInjector<UserRepository> userRepositoryMembersInjector;

  private Provider<UserRepository> userRepositoryProvider;

  private MembersInjector<AccountPresenter> accountPresenterMembersInjector;

  /**
   * Wrapped in DoubleCheck, so the first get() creates the view through the module and every later
   * get() on this component returns that same instance.
   */
  private Provider<MvpAccountView> provideViewProvider;

  private Provider<EventBus> getEventBusProvider;

  private Provider<AccountPresenter> accountPresenterProvider;

  private MembersInjector<AccountActivity> accountActivityMembersInjector;

  /**
   * The assert runs only when assertions are enabled; the constructor is private and reached
   * through build(), which passes its own builder.
   */
  private DaggerAccountComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: each create() call receives the current value of the fields passed to it, so a
   * provider must be assigned before any injector or factory that takes it, or that consumer would
   * hold null. For example, getEventBusProvider is set before accountPresenterProvider and
   * accountActivityMembersInjector, which both use it.
   */
  private void initialize(final Builder builder) {

    // Copies applicationComponent from the builder when this object is created, so later builder
    // changes do not reach it; each get() asks the application component again and caches nothing
    // here.
    this.getPreferencesRepositoryProvider =
        new Factory<PreferencesRepository>() {
          private final ApplicationComponent applicationComponent = builder.applicationComponent;

          @Override
          public PreferencesRepository get() {
            // A null from the application component fails right here with a NullPointerException
            // carrying this message, rather than being passed on to a repository.
            return Preconditions.checkNotNull(
                applicationComponent.getPreferencesRepository(),
                "Cannot return null from a non-@Nullable component method");
          }
        };

    this.getZoziAPIProvider =
        new Factory<ZoziApi>() {
          private final ApplicationComponent applicationComponent = builder.applicationComponent;

          @Override
          public ZoziApi get() {
            return Preconditions.checkNotNull(
                applicationComponent.getZoziAPI(),
                "Cannot return null from a non-@Nullable component method");
          }
        };

    this.getCacheManagerProvider =
        new Factory<CacheManager>() {
          private final ApplicationComponent applicationComponent = builder.applicationComponent;

          @Override
          public CacheManager get() {
            return Preconditions.checkNotNull(
                applicationComponent.getCacheManager(),
                "Cannot return null from a non-@Nullable component method");
          }
        };

    // LoginRepository draws on three application-level objects, all reached through the providers
    // above rather than fetched during initialize.
    this.loginRepositoryMembersInjector =
        LoginRepository_MembersInjector.create(
            getPreferencesRepositoryProvider, getZoziAPIProvider, getCacheManagerProvider);

    // The factory is given the members injector so that the LoginRepository instances it supplies
    // have their fields set by it.
    this.loginRepositoryProvider = LoginRepository_Factory.create(loginRepositoryMembersInjector);

    this.userRepositoryMembersInjector =
        UserRepository_MembersInjector.create(getZoziAPIProvider, getCacheManagerProvider);

    this.userRepositoryProvider = UserRepository_Factory.create(userRepositoryMembersInjector);

    // The presenter receives both repositories through member injection, while the view and event
    // bus go into its factory below.
    this.accountPresenterMembersInjector =
        AccountPresenter_MembersInjector.create(loginRepositoryProvider, userRepositoryProvider);

    // builder.accountModule is read here only after build() has checked that it is not null.
    this.provideViewProvider =
        DoubleCheck.provider(AccountModule_ProvideViewFactory.create(builder.accountModule));

    this.getEventBusProvider =
        new Factory<EventBus>() {
          private final ApplicationComponent applicationComponent = builder.applicationComponent;

          @Override
          public EventBus get() {
            return Preconditions.checkNotNull(
                applicationComponent.getEventBus(),
                "Cannot return null from a non-@Nullable component method");
          }
        };

    this.accountPresenterProvider =
        AccountPresenter_Factory.create(
            accountPresenterMembersInjector, provideViewProvider, getEventBusProvider);

    // Built last because it needs the presenter provider, which in turn depends on everything
    // assigned above.
    this.accountActivityMembersInjector =
        AccountActivity_MembersInjector.create(accountPresenterProvider, getEventBusProvider);
  }

  @Override
  public void inject(AccountActivity view) {
    // Each call goes through accountPresenterProvider, which is not wrapped in DoubleCheck here,
    // while the view handed to the presenter comes from the memoized provideViewProvider.
    accountActivityMembersInjector.injectMembers(view);
  }

  public static final class Builder {
    private AccountModule accountModule;

    private ApplicationComponent applicationComponent;

    private Builder() {}

    /**
     * Both values must be set before building, and a missing one throws IllegalStateException
     * naming its class; for example, calling build() with only applicationComponent set fails on
     * AccountModule, which is checked first.
     */
    public AccountComponent build() {
      if (accountModule == null) {
        throw new IllegalStateException(AccountModule.class.getCanonicalName() + " must be set");
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(
            ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerAccountComponent(this);
    }

    public Builder accountModule(AccountModule accountModule) {
      // Rejects null at once with a NullPointerException, so build() can fail on this field only
      // when the setter was never called; returns the builder for chaining.
      this.accountModule = Preconditions.checkNotNull(accountModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }
}
