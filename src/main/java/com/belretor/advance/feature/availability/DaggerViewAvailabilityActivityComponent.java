/*
 * Assembles the object graph for the view-availability screen and injects it into a
 * ViewAvailabilityActivity. The Builder requires a ViewAvailabilityActivityModule and an
 * ApplicationComponent. initialize wraps the application component's API, cache manager and event
 * bus in providers, then layers repositories on top so that later ones reuse earlier providers.
 * The user and products repositories feed the booking search, activity, booking item and
 * view-booking repositories. The presenter gets four of these repositories by member injection and
 * the view plus event bus through its factory, and inject() hands the presenter and event bus to
 * the activity.
 */
package com.belretor.advance.feature.availability;

import com.belretor.advance.api.ZoziApi;
import com.belretor.advance.application.ApplicationComponent;
import com.belretor.advance.application.EventBus;
import com.belretor.advance.application.cache.CacheManager;
import com.belretor.advance.repository.BookingItemRepository;
import com.belretor.advance.repository.BookingItemRepository_Factory;
import com.belretor.advance.repository.BookingItemRepository_MembersInjector;
import com.belretor.advance.repository.BookingSearchRepository;
import com.belretor.advance.repository.BookingSearchRepository_Factory;
import com.belretor.advance.repository.BookingSearchRepository_MembersInjector;
import com.belretor.advance.repository.ProductsRepository;
import com.belretor.advance.repository.ProductsRepository_Factory;
import com.belretor.advance.repository.ProductsRepository_MembersInjector;
import com.belretor.advance.repository.UserRepository;
import com.belretor.advance.repository.UserRepository_Factory;
import com.belretor.advance.repository.UserRepository_MembersInjector;
import com.belretor.advance.repository.ViewBookingRepository;
import com.belretor.advance.repository.ViewBookingRepository_Factory;
import com.belretor.advance.repository.ViewBookingRepository_MembersInjector;
import com.belretor.advance.repository.ZoziActivityRepository;
import com.belretor.advance.repository.ZoziActivityRepository_Factory;
import com.belretor.advance.repository.ZoziActivityRepository_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerViewAvailabilityActivityComponent implements ViewAvailabilityActivityComponent {
  private Provider<ZoziApi> getZoziAPIProvider;

  private Provider<CacheManager> getCacheManagerProvider;

  private MembersInjector<UserRepository> userRepositoryMembersInjector;

  private Provider<UserRepository> userRepositoryProvider;

  private MembersInjector<ProductsRepository> productsRepositoryMembersInjector;

  private Provider<ProductsRepository> productsRepositoryProvider;

  private MembersInjector<BookingSearchRepository> bookingSearchRepositoryMembersInjector;

  private Provider<BookingSearchRepository> bookingSearchRepositoryProvider;

  private MembersInjector<ZoziActivityRepository> zoziActivityRepositoryMembersInjector;

  private Provider<ZoziActivityRepository> zoziActivityRepositoryProvider;

  private MembersInjector<BookingItemRepository> bookingItemRepositoryMembersInjector;

  private Provider<BookingItemRepository> bookingItemRepositoryProvider;

  private MembersInjector<ViewBookingRepository> viewBookingRepositoryMembersInjector;

  private Provider<ViewBookingRepository> viewBookingRepositoryProvider;

  private MembersInjector<ViewAvailabilityActivityPresenter> viewAvailabilityActivityPresenterMembersInjector;

  /**
   * Memoized by DoubleCheck: the module creates the view on the first get(), and later calls on
   * this component return that same object.
   */
  private Provider<MvpViewAvailabilityActivityView> provideViewProvider;

  private Provider<EventBus> getEventBusProvider;

  private Provider<ViewAvailabilityActivityPresenter> viewAvailabilityActivityPresenterProvider;

  private MembersInjector<ViewAvailabilityActivity> viewAvailabilityActivityMembersInjector;

  /**
   * The assert is checked only with assertions enabled; build() is the way in, and it always
   * passes its own builder.
   */
  private DaggerViewAvailabilityActivityComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Assignments follow the dependency graph: userRepositoryProvider before
   * productsRepositoryMembersInjector, products before booking search, and so on. Moving a line
   * above the field it reads would hand a null provider to that create() call.
   */
  private void initialize(final Builder builder) {

    this.getZoziAPIProvider =
        new Factory<ZoziApi>() {
          // The application component is copied from the builder when this object is built, so
          // each get() delegates to that same component without caching the result.
          private final ApplicationComponent applicationComponent = builder.applicationComponent;

          @Override
          public ZoziApi get() {
            // A null from the application component throws a NullPointerException with this
            // message here instead of surfacing inside a repository.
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

    // The user repository needs only the API and cache manager, so it is the first repository
    // built, and several later ones share its provider.
    this.userRepositoryMembersInjector =
        UserRepository_MembersInjector.create(getZoziAPIProvider, getCacheManagerProvider);

    this.userRepositoryProvider = UserRepository_Factory.create(userRepositoryMembersInjector);

    // The products repository also takes userRepositoryProvider, which is why it is created after
    // the user repository pair.
    this.productsRepositoryMembersInjector =
        ProductsRepository_MembersInjector.create(
            getZoziAPIProvider, getCacheManagerProvider, userRepositoryProvider);

    this.productsRepositoryProvider =
        ProductsRepository_Factory.create(productsRepositoryMembersInjector);

    // Booking search uses the API and the products repository, not the cache manager.
    this.bookingSearchRepositoryMembersInjector =
        BookingSearchRepository_MembersInjector.create(
            getZoziAPIProvider, productsRepositoryProvider);

    this.bookingSearchRepositoryProvider =
        BookingSearchRepository_Factory.create(bookingSearchRepositoryMembersInjector);

    // The activity repository draws on four providers, so it can be built only once the booking
    // search, user and products providers exist.
    this.zoziActivityRepositoryMembersInjector =
        ZoziActivityRepository_MembersInjector.create(
            bookingSearchRepositoryProvider,
            userRepositoryProvider,
            productsRepositoryProvider,
            getZoziAPIProvider);

    this.zoziActivityRepositoryProvider =
        ZoziActivityRepository_Factory.create(zoziActivityRepositoryMembersInjector);

    // The booking item repository needs the API and the user repository, and it must exist before
    // the view-booking repository below.
    this.bookingItemRepositoryMembersInjector =
        BookingItemRepository_MembersInjector.create(getZoziAPIProvider, userRepositoryProvider);

    this.bookingItemRepositoryProvider =
        BookingItemRepository_Factory.create(bookingItemRepositoryMembersInjector);

    // View-booking takes bookingItemRepositoryProvider, which is why the booking item pair is
    // created just before it.
    this.viewBookingRepositoryMembersInjector =
        ViewBookingRepository_MembersInjector.create(
            getZoziAPIProvider,
            bookingItemRepositoryProvider,
            userRepositoryProvider,
            productsRepositoryProvider);

    this.viewBookingRepositoryProvider =
        ViewBookingRepository_Factory.create(viewBookingRepositoryMembersInjector);

    // The presenter is injected with four repositories; ProductsRepository and
    // BookingItemRepository reach it here only through the repositories that depend on them.
    this.viewAvailabilityActivityPresenterMembersInjector =
        ViewAvailabilityActivityPresenter_MembersInjector.create(
            zoziActivityRepositoryProvider,
            userRepositoryProvider,
            bookingSearchRepositoryProvider,
            viewBookingRepositoryProvider);

    // The module is read after build() has verified it is set, and the view it provides is
    // memoized for this component.
    this.provideViewProvider =
        DoubleCheck.provider(
            ViewAvailabilityActivityModule_ProvideViewFactory.create(
                builder.viewAvailabilityActivityModule));

    // Assigned before the presenter factory and activity injector, both of which take this
    // provider.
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

    // The factory combines the repository injector, the single view instance and the event bus.
    this.viewAvailabilityActivityPresenterProvider =
        ViewAvailabilityActivityPresenter_Factory.create(
            viewAvailabilityActivityPresenterMembersInjector,
            provideViewProvider,
            getEventBusProvider);

    // Created last because it needs the presenter provider and therefore every provider above.
    this.viewAvailabilityActivityMembersInjector =
        ViewAvailabilityActivity_MembersInjector.create(
            viewAvailabilityActivityPresenterProvider, getEventBusProvider);
  }

  @Override
  public void inject(ViewAvailabilityActivity viewAvailabilityActivity) {
    // Each call fills the activity's injected members and obtains its presenter through
    // viewAvailabilityActivityPresenterProvider.
    viewAvailabilityActivityMembersInjector.injectMembers(viewAvailabilityActivity);
  }

  public static final class Builder {
    private ViewAvailabilityActivityModule viewAvailabilityActivityModule;

    private ApplicationComponent applicationComponent;

    private Builder() {}

    /**
     * Throws IllegalStateException naming the first missing class; for example, a builder with
     * only applicationComponent set fails on ViewAvailabilityActivityModule.
     */
    public ViewAvailabilityActivityComponent build() {
      if (viewAvailabilityActivityModule == null) {
        throw new IllegalStateException(
            ViewAvailabilityActivityModule.class.getCanonicalName() + " must be set");
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(
            ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerViewAvailabilityActivityComponent(this);
    }

    public Builder viewAvailabilityActivityModule(
        ViewAvailabilityActivityModule viewAvailabilityActivityModule) {
      // A null module fails here with a NullPointerException rather than later in build().
      this.viewAvailabilityActivityModule =
          Preconditions.checkNotNull(viewAvailabilityActivityModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }
}
