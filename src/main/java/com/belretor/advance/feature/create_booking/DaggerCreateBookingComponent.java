/*
 * Builds the dependency graph for the booking-creation screen. The Builder collects a
 * CreateBookingModule and an ApplicationComponent, the private constructor wires Dagger providers
 * and members injectors in initialize, and inject fills a CreateBookingActivity from them.
 * ZoziApi, CacheManager and EventBus are fetched from the ApplicationComponent each time a
 * provider is asked. The repositories and presenter are chained on top of those providers, and the
 * module's view is wrapped in DoubleCheck. Every provider has to exist before the injector or
 * factory that takes it, which fixes the order of steps in initialize.
 */
package com.belretor.advance.feature.create_booking;

import com.belretor.advance.api.ZoziApi;
import com.belretor.advance.application.ApplicationComponent;
import com.belretor.advance.application.EventBus;
import com.belretor.advance.application.cache.CacheManager;
import com.belretor.advance.repository.CreateBookingRepository;
import com.belretor.advance.repository.CreateBookingRepository_Factory;
import com.belretor.advance.repository.CreateBookingRepository_MembersInjector;
import com.belretor.advance.repository.UserRepository;
import com.belretor.advance.repository.UserRepository_Factory;
import com.belretor.advance.repository.UserRepository_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerCreateBookingComponent implements CreateBookingComponent {
  private Provider<ZoziApi> getZoziAPIProvider;

  private Provider<CacheManager> getCacheManagerProvider;

  private MembersInjector<UserRepository> userRepositoryMembersInjector;

  private Provider<UserRepository> userRepositoryProvider;

  private MembersInjector<CreateBookingRepository> createBookingRepositoryMembersInjector;

  private Provider<CreateBookingRepository> createBookingRepositoryProvider;

  private MembersInjector<CreateBookingPresenter> createBookingPresenterMembersInjector;

  private Provider<MvpCreateBookingView> provideCreateBookingViewProvider;

  private Provider<EventBus> getEventBusProvider;

  private Provider<CreateBookingPresenter> createBookingPresenterProvider;

  private MembersInjector<CreateBookingActivity> createBookingActivityMembersInjector;

  /**
   * Private, so the only way in is Builder.build, which has already checked that both dependencies
   * are set; the assert only runs when assertions are enabled.
   */
  private DaggerCreateBookingComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Each create call receives provider objects at the moment it runs, so every field must be
   * assigned before anything that consumes it; moving a step earlier would pass a still-null field
   * into that call.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // Adapter over the parent component: nothing is cached here, and a null returned by getZoziAPI
    // fails at once in checkNotNull with a NullPointerException carrying the message below.
    this.getZoziAPIProvider =
        new Factory<ZoziApi>() {
          // Reads builder.applicationComponent once, when initialize runs, and keeps that
          // reference for every later get.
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

    // UserRepository takes only the API and cache providers, so it can be wired before anything
    // else.
    this.userRepositoryMembersInjector =
        UserRepository_MembersInjector.create(getZoziAPIProvider, getCacheManagerProvider);

    this.userRepositoryProvider = UserRepository_Factory.create(userRepositoryMembersInjector);

    // CreateBookingRepository also takes userRepositoryProvider, so the UserRepository chain above
    // must already exist.
    this.createBookingRepositoryMembersInjector =
        CreateBookingRepository_MembersInjector.create(
            getZoziAPIProvider, getCacheManagerProvider, userRepositoryProvider);

    this.createBookingRepositoryProvider =
        CreateBookingRepository_Factory.create(createBookingRepositoryMembersInjector);

    this.createBookingPresenterMembersInjector =
        CreateBookingPresenter_MembersInjector.create(
            createBookingRepositoryProvider, userRepositoryProvider);

    // DoubleCheck memoizes the module's view, so every presenter this component produces receives
    // the same MvpCreateBookingView instance.
    this.provideCreateBookingViewProvider =
        DoubleCheck.provider(
            CreateBookingModule_ProvideCreateBookingViewFactory.create(
                builder.createBookingModule));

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

    // The presenter gets the view and event bus from these providers, plus its repository fields
    // through createBookingPresenterMembersInjector.
    this.createBookingPresenterProvider =
        CreateBookingPresenter_Factory.create(
            createBookingPresenterMembersInjector,
            provideCreateBookingViewProvider,
            getEventBusProvider);

    this.createBookingActivityMembersInjector =
        CreateBookingActivity_MembersInjector.create(
            createBookingPresenterProvider, getEventBusProvider);
  }

  /**
   * Delegates to the activity injector built in initialize; the component keeps no per-activity
   * state, so it can inject several activities.
   */
  @Override
  public void inject(CreateBookingActivity activity) {
    createBookingActivityMembersInjector.injectMembers(activity);
  }

  /**
   * Both setters reject null immediately, and build refuses to continue until both have been
   * given, naming the missing type in an IllegalStateException.
   */
  public static final class Builder {
    private CreateBookingModule createBookingModule;

    private ApplicationComponent applicationComponent;

    private Builder() {}

    public CreateBookingComponent build() {
      // The module is checked first, so when both are missing the error names CreateBookingModule.
      if (createBookingModule == null) {
        throw new IllegalStateException(CreateBookingModule.class.getCanonicalName() + " must be set");
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(
            ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerCreateBookingComponent(this);
    }

    /**
     * Returns this for chaining; calling it again replaces the earlier module.
     */
    public Builder createBookingModule(CreateBookingModule createBookingModule) {
      this.createBookingModule = Preconditions.checkNotNull(createBookingModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }
}
