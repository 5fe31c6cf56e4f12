/*
 * Builds the object graph that injects a LoginActivity. initialize wires providers in dependency
 * order. Application-level services are fetched from the ApplicationComponent. A LoginRepository
 * is assembled from three of them, and a LoginPresenter is built from that repository, the view
 * held by LoginModule and the event bus. The activity then receives the presenter and event bus
 * through inject. The Builder must receive both LoginModule and ApplicationComponent, and all
 * wiring happens once in the constructor.
 */
package com.belretor.advance.feature.login;

import com.belretor.advance.api.ZoziApi;
import com.belretor.advance.application.ApplicationComponent;
import com.belretor.advance.application.EventBus;
import com.belretor.advance.application.cache.CacheManager;
import com.belretor.advance.repository.LoginRepository;
import com.belretor.advance.repository.LoginRepository_Factory;
import com.belretor.advance.repository.LoginRepository_MembersInjector;
import com.belretor.advance.repository.PreferencesRepository;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerLoginComponent implements LoginComponent {
  private Provider<ZoziApi> getZoziAPIProvider;

  private Provider<PreferencesRepository> getPreferencesRepositoryProvider;

  private Provider<CacheManager> getCacheManagerProvider;

  private MembersInjector<LoginRepository> loginRepositoryMembersInjector;

  private Provider<LoginRepository> loginRepositoryProvider;

  private MembersInjector<LoginPresenter> loginPresenterMembersInjector;

  private Provider<MvpLoginView> provideViewProvider;

  private Provider<EventBus> getEventBusProvider;

  private Provider<LoginPresenter> loginPresenterProvider;

  private MembersInjector<LoginActivity> loginActivityMembersInjector;

  private DaggerLoginComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // The four application-backed factories (preferences, ZoziApi, cache, event bus) each capture
    // builder.applicationComponent when created and ask it again on every get, so nothing is
    // cached here; a null answer throws NullPointerException from checkNotNull.
    this.getPreferencesRepositoryProvider =
        new Factory<PreferencesRepository>() {
          private final ApplicationComponent applicationComponent =
              builder.applicationComponent;

          @Override
          public PreferencesRepository get() {
            return Preconditions.checkNotNull(
                applicationComponent.getPreferencesRepository(),
                "Cannot return null from a non-@Nullable component method");
          }
        };
    this.getZoziAPIProvider =
        new Factory<ZoziApi>() {
          private final ApplicationComponent applicationComponent =
              builder.applicationComponent;

          @Override
          public ZoziApi get() {
            return Preconditions.checkNotNull(
                applicationComponent.getZoziAPI(),
                "Cannot return null from a non-@Nullable component method");
          }
        };
    this.getCacheManagerProvider =
        new Factory<CacheManager>() {
          private final ApplicationComponent applicationComponent =
              builder.applicationComponent;

          @Override
          public CacheManager get() {
            return Preconditions.checkNotNull(
                applicationComponent.getCacheManager(),
                "Cannot return null from a non-@Nullable component method");
          }
        };
    // Order matters: create stores the provider references it receives, so the three providers
    // above must already be assigned or the injector would hold null.
    this.loginRepositoryMembersInjector =
        LoginRepository_MembersInjector.create(
            getPreferencesRepositoryProvider, getZoziAPIProvider, getCacheManagerProvider);
    // Not wrapped in DoubleCheck, so nothing in this component caches the repository; each
    // presenter built below asks this provider again.
    this.loginRepositoryProvider = LoginRepository_Factory.create(loginRepositoryMembersInjector);
    this.loginPresenterMembersInjector =
        LoginPresenter_MembersInjector.create(loginRepositoryProvider);
    // DoubleCheck memoizes, so every request in this component gets the one MvpLoginView the
    // module was given, matching the LoginScope on provideView.
    this.provideViewProvider =
        DoubleCheck.provider(LoginModule_ProvideViewFactory.create(builder.loginModule));
    this.getEventBusProvider =
        new Factory<EventBus>() {
          private final ApplicationComponent applicationComponent =
              builder.applicationComponent;

          @Override
          public EventBus get() {
            return Preconditions.checkNotNull(
                applicationComponent.getEventBus(),
                "Cannot return null from a non-@Nullable component method");
          }
        };
    // Also unscoped: each get builds a new LoginPresenter with the scoped view and a fresh event
    // bus lookup.
    this.loginPresenterProvider =
        LoginPresenter_Factory.create(
            loginPresenterMembersInjector, provideViewProvider, getEventBusProvider);
    // Last link; it needs the presenter and event bus providers assigned above.
    this.loginActivityMembersInjector =
        LoginActivity_MembersInjector.create(loginPresenterProvider, getEventBusProvider);
  }

  @Override
  public void inject(LoginActivity view) {
    // Runs the whole chain: a presenter is created and set on the activity, then the event bus.
    loginActivityMembersInjector.injectMembers(view);
  }

  public static final class Builder {
    private LoginModule loginModule;

    private ApplicationComponent applicationComponent;

    private Builder() {}

    /**
     * A missing part fails here with IllegalStateException naming its class, rather than later
     * during inject.
     */
    public LoginComponent build() {
      if (loginModule == null) {
        throw new IllegalStateException(LoginModule.class.getCanonicalName() + " must be set");
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(
            ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerLoginComponent(this);
    }

    /**
     * Null is rejected at once with NullPointerException; a second call replaces the earlier
     * module.
     */
    public Builder loginModule(LoginModule loginModule) {
      this.loginModule = Preconditions.checkNotNull(loginModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }
}
