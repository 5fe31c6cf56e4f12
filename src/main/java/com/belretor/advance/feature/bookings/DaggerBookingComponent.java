/*
 * Builds the object graph for the booking screen. The Builder collects a BookingModule and an
 * ApplicationComponent, and the constructor then wires every provider in dependency order. After
 * that, inject(BookingActivity) can supply the activity's presenter and event bus.
 * Application-wide objects (preferences, API, cache, event bus) are fetched through anonymous
 * factories that ask the ApplicationComponent on every get() and reject null. Repositories are
 * made by factories that are handed members injectors, and only the view provider is memoised with
 * DoubleCheck.
 */
package com.belretor.advance.feature.bookings;

import com.belretor.advance.api.ZoziApi;
import com.belretor.advance.application.ApplicationComponent;
import com.belretor.advance.application.EventBus;
import com.belretor.advance.application.cache.CacheManager;
import com.belretor.advance.repository.BookingRepository;
import com.belretor.advance.repository.BookingRepository_Factory;
import com.belretor.advance.repository.BookingRepository_MembersInjector;
import com.belretor.advance.repository.BookingSearchRepository;
import com.belretor.advance.repository.BookingSearchRepository_Factory;
import com.belretor.advance.repository.BookingSearchRepository_MembersInjector;
import com.belretor.advance.repository.LoginRepository;
import com.belretor.advance.repository.LoginRepository_Factory;
import com.belretor.advance.repository.LoginRepository_MembersInjector;
import com.belretor.advance.repository.PreferencesRepository;
import com.belretor.advance.repository.ProductsRepository;
import com.belretor.advance.repository.ProductsRepository_Factory;
import com.belretor.advance.repository.ProductsRepository_MembersInjector;
import com.belretor.advance.repository.StatisticsRepository;
import com.belretor.advance.repository.StatisticsRepository_Factory;
import com.belretor.advance.repository.StatisticsRepository_MembersInjector;
import com.belretor.advance.repository.UserRepository;
import com.belretor.advance.repository.UserRepository_Factory;
import com.belretor.advance.repository.UserRepository_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerBookingComponent implements BookingComponent {
  private Provider<PreferencesRepository> getPreferencesRepositoryProvider;

  private Provider<ZoziApi> getZoziAPIProvider;

  private Provider<CacheManager> getCacheManagerProvider;

  private MembersInjector<LoginRepository> loginRepositoryMembersInjector;

  private Provider<LoginRepository> loginRepositoryProvider;

  private MembersInjector<UserRepository> userRepositoryMembersInjector;

  private Provider<UserRepository> userRepositoryProvider;

  private MembersInjector<ProductsRepository> productsRepositoryMembersInjector;

  private Provider<ProductsRepository> productsRepositoryProvider;

  private MembersInjector<BookingSearchRepository> bookingSearchRepositoryMembersInjector;

  private Provider<BookingSearchRepository> bookingSearchRepositoryProvider;

  private MembersInjector<BookingRepository> bookingRepositoryMembersInjector;

  private Provider<BookingRepository> bookingRepositoryProvider;

  private MembersInjector<StatisticsRepository> statisticsRepositoryMembersInjector;

  private Provider<StatisticsRepository> statisticsRepositoryProvider;

  private MembersInjector<BookingPresenter> bookingPresenterMembersInjector;

  /**
   * Wrapped in DoubleCheck, so every presenter this component builds receives the same
   * MvpBookingView instance from the module.
   */
  private Provider<MvpBookingView> provideViewProvider;

  private Provider<EventBus> getEventBusProvider;

  private Provider<BookingPresenter> bookingPresenterProvider;

  private MembersInjector<BookingActivity> bookingActivityMembersInjector;

  /**
   * Reached only through Builder.build, which has already checked both inputs; the assert runs
   * only when JVM assertions are enabled.
   */
  private DaggerBookingComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: each create call captures the provider references it is given at that moment,
   * so a provider must be assigned before any later line passes it on. For example, moving
   * userRepositoryProvider below productsRepositoryMembersInjector would hand that injector a null
   * provider.
   */
  private void initialize(final Builder builder) {

    this.getPreferencesRepositoryProvider =
        new Factory<PreferencesRepository>() {
          // Read once, when the factory is created, so later calls on the Builder do not change
          // which component this factory asks.
          private final ApplicationComponent applicationComponent =
              builder.applicationComponent;

          @Override
          public PreferencesRepository get() {
            // Asks the application component afresh on each get(); a null result raises a
            // NullPointerException with this message instead of flowing into a repository.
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

    // LoginRepository receives preferences, API and cache through members injection; its factory
    // is given this injector.
    this.loginRepositoryMembersInjector =
        LoginRepository_MembersInjector.create(
            getPreferencesRepositoryProvider, getZoziAPIProvider, getCacheManagerProvider);

    this.loginRepositoryProvider =
        LoginRepository_Factory.create(loginRepositoryMembersInjector);

    this.userRepositoryMembersInjector =
        UserRepository_MembersInjector.create(getZoziAPIProvider, getCacheManagerProvider);

    this.userRepositoryProvider = UserRepository_Factory.create(userRepositoryMembersInjector);

    // Products depend on the user repository, which is why userRepositoryProvider is built first;
    // the chain continues user, products, booking search, booking.
    this.productsRepositoryMembersInjector =
        ProductsRepository_MembersInjector.create(
            getZoziAPIProvider, getCacheManagerProvider, userRepositoryProvider);

    this.productsRepositoryProvider =
        ProductsRepository_Factory.create(productsRepositoryMembersInjector);

    this.bookingSearchRepositoryMembersInjector =
        BookingSearchRepository_MembersInjector.create(
            getZoziAPIProvider, productsRepositoryProvider);

    this.bookingSearchRepositoryProvider =
        BookingSearchRepository_Factory.create(bookingSearchRepositoryMembersInjector);

    this.bookingRepositoryMembersInjector =
        BookingRepository_MembersInjector.create(
            getZoziAPIProvider,
            productsRepositoryProvider,
            userRepositoryProvider,
            bookingSearchRepositoryProvider);

    this.bookingRepositoryProvider =
        BookingRepository_Factory.create(bookingRepositoryMembersInjector);

    // Statistics needs only the API and the user repository, both already assigned above.
    this.statisticsRepositoryMembersInjector =
        StatisticsRepository_MembersInjector.create(getZoziAPIProvider, userRepositoryProvider);

    this.statisticsRepositoryProvider =
        StatisticsRepository_Factory.create(statisticsRepositoryMembersInjector);

    // These five providers feed the presenter's injected fields; the view and event bus go to its
    // factory separately below.
    this.bookingPresenterMembersInjector =
        BookingPresenter_MembersInjector.create(
            loginRepositoryProvider,
            bookingRepositoryProvider,
            userRepositoryProvider,
            getPreferencesRepositoryProvider,
            statisticsRepositoryProvider);

    // The view itself comes from BookingModule, so the module passed to the Builder decides which
    // view the presenter talks to.
    this.provideViewProvider =
        DoubleCheck.provider(BookingModule_ProvideViewFactory.create(builder.bookingModule));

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

    // The presenter factory takes the view and event bus directly, next to the members injector
    // for the repositories.
    this.bookingPresenterProvider =
        BookingPresenter_Factory.create(
            bookingPresenterMembersInjector, provideViewProvider, getEventBusProvider);

    // The activity is given a presenter provider, not a presenter, together with the same event
    // bus provider.
    this.bookingActivityMembersInjector =
        BookingActivity_MembersInjector.create(bookingPresenterProvider, getEventBusProvider);
  }

  @Override
  public void inject(BookingActivity dashboardActivity) {
    bookingActivityMembersInjector.injectMembers(dashboardActivity);
  }

  /**
   * Both setters must be called before build; each setter rejects null at once, and build rejects
   * any input left unset.
   */
  public static final class Builder {
    private BookingModule bookingModule;

    private ApplicationComponent applicationComponent;

    private Builder() {}

    public BookingComponent build() {
      // For example, builder().applicationComponent(app).build() with no module throws an
      // IllegalStateException naming BookingModule's canonical class name.
      if (bookingModule == null) {
        throw new IllegalStateException(BookingModule.class.getCanonicalName() + " must be set");
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(
            ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerBookingComponent(this);
    }

    public Builder bookingModule(BookingModule bookingModule) {
      // A null argument fails here with a NullPointerException, before build is reached.
      this.bookingModule = Preconditions.checkNotNull(bookingModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }
}
