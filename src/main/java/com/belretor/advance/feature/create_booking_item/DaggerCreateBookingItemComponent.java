/*
 * Builds the object graph for the create-booking-item screen with the Dagger library and injects
 * it into CreateBookingItemActivity. The API client, cache manager and event bus come from the
 * ApplicationComponent passed to the Builder. They feed the user, booking item, products, view
 * booking and statistics repositories, which in turn feed the presenter; the activity gets the
 * presenter and the event bus. The Builder must have both the module and the application component
 * set before build(), and initialize() wires every provider once, in dependency order. inject() is
 * then the only entry point used after construction.
 */
package com.belretor.advance.feature.create_booking_item;

import com.belretor.advance.api.ZoziApi;
import com.belretor.advance.application.ApplicationComponent;
import com.belretor.advance.application.EventBus;
import com.belretor.advance.application.cache.CacheManager;
import com.belretor.advance.repository.BookingItemRepository;
import com.belretor.advance.repository.BookingItemRepository_Factory;
import com.belretor.advance.repository.BookingItemRepository_MembersInjector;
import com.belretor.advance.repository.ProductsRepository;
import com.belretor.advance.repository.ProductsRepository_Factory;
import com.belretor.advance.repository.ProductsRepository_MembersInjector;
import com.belretor.advance.repository.StatisticsRepository;
import com.belretor.advance.repository.StatisticsRepository_Factory;
import com.belretor.advance.repository.StatisticsRepository_MembersInjector;
import com.belretor.advance.repository.UserRepository;
import com.belretor.advance.repository.UserRepository_Factory;
import com.belretor.advance.repository.UserRepository_MembersInjector;
import com.belretor.advance.repository.ViewBookingRepository;
import com.belretor.advance.repository.ViewBookingRepository_Factory;
import com.belretor.advance.repository.ViewBookingRepository_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Suppresses unchecked warnings from the raw generic provider and injector wiring below.
 */
@SuppressWarnings("unchecked")
public final class DaggerCreateBookingItemComponent implements CreateBookingItemComponent {
  private Provider<ZoziApi> getZoziAPIProvider;

  private Provider<CacheManager> getCacheManagerProvider;

  private MembersInjector<UserRepository> userRepositoryMembersInjector;

  private Provider<UserRepository> userRepositoryProvider;

  private MembersInjector<BookingItemRepository> bookingItemRepositoryMembersInjector;

  private Provider<BookingItemRepository> bookingItemRepositoryProvider;

  private MembersInjector<ProductsRepository> productsRepositoryMembersInjector;

  private Provider<ProductsRepository> productsRepositoryProvider;

  private MembersInjector<ViewBookingRepository> viewBookingRepositoryMembersInjector;

  private Provider<ViewBookingRepository> viewBookingRepositoryProvider;

  private MembersInjector<StatisticsRepository> statisticsRepositoryMembersInjector;

  private Provider<StatisticsRepository> statisticsRepositoryProvider;

  private MembersInjector<CreateBookingItemPresenter> createBookingItemPresenterMembersInjector;

  /**
   * Holds the DoubleCheck-wrapped view provider, so every presenter built by this component
   * receives the same view instance.
   */
  private Provider<MvpCreateBookingItemView> provideViewProvider;

  private Provider<EventBus> getEventBusProvider;

  private Provider<CreateBookingItemPresenter> createBookingItemPresenterProvider;

  private MembersInjector<CreateBookingItemActivity> createBookingItemActivityMembersInjector;

  /**
   * Private, so instances come only from Builder.build(), which has already rejected a missing
   * module or application component; the assert runs only when assertions are enabled.
   */
  private DaggerCreateBookingItemComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters because each create call reads the field's current value. Passing a provider
   * before its assignment would store null and fail on first use. For example, the booking item
   * injector needs userRepositoryProvider, so that provider is assigned first.
   */
  private void initialize(final Builder builder) {

    // Each get() asks the application component again instead of holding the result, and a null
    // result fails with the message below rather than being injected.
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

    this.userRepositoryMembersInjector =
        UserRepository_MembersInjector.create(getZoziAPIProvider, getCacheManagerProvider);

    // Not wrapped in DoubleCheck, so this component adds no caching of repositories; the same
    // holds for the other repository providers.
    this.userRepositoryProvider = UserRepository_Factory.create(userRepositoryMembersInjector);

    this.bookingItemRepositoryMembersInjector =
        BookingItemRepository_MembersInjector.create(getZoziAPIProvider, userRepositoryProvider);

    this.bookingItemRepositoryProvider =
        BookingItemRepository_Factory.create(bookingItemRepositoryMembersInjector);

    this.productsRepositoryMembersInjector =
        ProductsRepository_MembersInjector.create(
            getZoziAPIProvider, getCacheManagerProvider, userRepositoryProvider);

    this.productsRepositoryProvider =
        ProductsRepository_Factory.create(productsRepositoryMembersInjector);

    // The view booking repository depends on three other repository providers, so it is wired
    // after all of them.
    this.viewBookingRepositoryMembersInjector =
        ViewBookingRepository_MembersInjector.create(
            getZoziAPIProvider,
            bookingItemRepositoryProvider,
            userRepositoryProvider,
            productsRepositoryProvider);

    this.viewBookingRepositoryProvider =
        ViewBookingRepository_Factory.create(viewBookingRepositoryMembersInjector);

    this.statisticsRepositoryMembersInjector =
        StatisticsRepository_MembersInjector.create(getZoziAPIProvider, userRepositoryProvider);

    this.statisticsRepositoryProvider =
        StatisticsRepository_Factory.create(statisticsRepositoryMembersInjector);

    this.createBookingItemPresenterMembersInjector =
        CreateBookingItemPresenter_MembersInjector.create(
            bookingItemRepositoryProvider,
            viewBookingRepositoryProvider,
            productsRepositoryProvider,
            statisticsRepositoryProvider);

    // DoubleCheck.provider caches the first value returned by the module's view factory for the
    // life of this component.
    this.provideViewProvider =
        DoubleCheck.provider(
            CreateBookingItemModule_ProvideViewFactory.create(builder.createBookingItemModule));

    // The event bus provider is assigned here because both the presenter factory and the activity
    // injector below take it.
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

    // The presenter gets the view and event bus through its factory and its repositories through
    // the members injector built above.
    this.createBookingItemPresenterProvider =
        CreateBookingItemPresenter_Factory.create(
            createBookingItemPresenterMembersInjector, provideViewProvider, getEventBusProvider);

    this.createBookingItemActivityMembersInjector =
        CreateBookingItemActivity_MembersInjector.create(
            createBookingItemPresenterProvider, getEventBusProvider);
  }

  /**
   * Fills the activity's injected members from the presenter and event bus providers; a presenter
   * is obtained through the providers at this point.
   */
  @Override
  public void inject(CreateBookingItemActivity createBookingItemActivity) {
    createBookingItemActivityMembersInjector.injectMembers(createBookingItemActivity);
  }

  public static final class Builder {
    private CreateBookingItemModule createBookingItemModule;

    private ApplicationComponent applicationComponent;

    private Builder() {}

    /**
     * The checks run in order, so with both values missing the exception names
     * CreateBookingItemModule.
     */
    public CreateBookingItemComponent build() {
      if (createBookingItemModule == null) {
        throw new IllegalStateException(
            CreateBookingItemModule.class.getCanonicalName() + " must be set");
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(
            ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerCreateBookingItemComponent(this);
    }

    /**
     * Rejects null at once instead of at build(), and returns the builder so calls can be chained.
     */
    public Builder createBookingItemModule(CreateBookingItemModule createBookingItemModule) {
      this.createBookingItemModule = Preconditions.checkNotNull(createBookingItemModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }
}
