/*
 * Wires the scan screen's object graph. A Builder collects the ScanModule and the
 * ApplicationComponent, then initialize links providers so that ScanActivity can receive a
 * ScanPresenter and the event bus. The API client, cache manager and event bus are fetched from
 * the application component on every request. Repositories and the presenter come from unscoped
 * factories, while the scan view is cached. initialize must assign fields in dependency order,
 * because each create call captures the providers already assigned.
 */
package com.belretor.advance.feature.scan;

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

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerScanComponent implements ScanComponent {
  /**
   * Wrapped in DoubleCheck, so the module's view method runs at most once per component, and later
   * requests reuse that instance.
   */
  private Provider<MvpScanView> provideViewProvider;

  /**
   * Backed by anonymous adapters that forward to the application component and throw a
   * NullPointerException on a null result.
   */
  private Provider<ZoziApi> getZoziAPIProvider;

  private Provider<CacheManager> getCacheManagerProvider;

  private Provider<EventBus> getEventBusProvider;

  /**
   * Each repository is built by its factory and then field-injected. None of these providers is
   * wrapped in DoubleCheck, so each request creates a separate instance.
   */
  private MembersInjector<UserRepository> userRepositoryMembersInjector;

  private Provider<UserRepository> userRepositoryProvider;

  private MembersInjector<ProductsRepository> productsRepositoryMembersInjector;

  private Provider<ProductsRepository> productsRepositoryProvider;

  private MembersInjector<BookingSearchRepository>
      bookingSearchRepositoryMembersInjector;

  private Provider<BookingSearchRepository> bookingSearchRepositoryProvider;

  private MembersInjector<BookingItemRepository>
      bookingItemRepositoryMembersInjector;

  private Provider<BookingItemRepository> bookingItemRepositoryProvider;

  private MembersInjector<ViewBookingRepository>
      viewBookingRepositoryMembersInjector;

  private Provider<ViewBookingRepository> viewBookingRepositoryProvider;

  private MembersInjector<ScanPresenter> scanPresenterMembersInjector;

  private Provider<ScanPresenter> scanPresenterProvider;

  private MembersInjector<ScanActivity> scanActivityMembersInjector;

  /**
   * Private, so instances come only from Builder.build, which has already checked both inputs.
   */
  private DaggerScanComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    // builder.scanModule is read only here, and the created factory keeps the module reference.
    this.provideViewProvider =
        DoubleCheck.provider(ScanModule_ProvideViewFactory.create(builder.scanModule));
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
    // The order follows dependencies. UserRepository needs only the API and the cache.
    // ProductsRepository also needs UserRepository, and BookingSearchRepository needs
    // ProductsRepository. ViewBookingRepository needs the booking item, user and products
    // repositories. Each provider must already be assigned before it is passed to a later create
    // call, or that call receives null.
    this.userRepositoryMembersInjector =
        UserRepository_MembersInjector.create(getZoziAPIProvider, getCacheManagerProvider);
    this.userRepositoryProvider = UserRepository_Factory.create(userRepositoryMembersInjector);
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
    this.bookingItemRepositoryMembersInjector =
        BookingItemRepository_MembersInjector.create(getZoziAPIProvider, userRepositoryProvider);
    this.bookingItemRepositoryProvider =
        BookingItemRepository_Factory.create(bookingItemRepositoryMembersInjector);
    this.viewBookingRepositoryMembersInjector =
        ViewBookingRepository_MembersInjector.create(
            getZoziAPIProvider,
            bookingItemRepositoryProvider,
            userRepositoryProvider,
            productsRepositoryProvider);
    this.viewBookingRepositoryProvider =
        ViewBookingRepository_Factory.create(viewBookingRepositoryMembersInjector);
    this.scanPresenterMembersInjector =
        ScanPresenter_MembersInjector.create(
            bookingSearchRepositoryProvider, viewBookingRepositoryProvider);
    // Only the presenter and the activity injector use the event bus provider, so assigning it
    // here is still early enough for both.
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
    this.scanPresenterProvider =
        ScanPresenter_Factory.create(
            scanPresenterMembersInjector, provideViewProvider, getEventBusProvider);
    // inject delegates to this injector, which takes its values from scanPresenterProvider and
    // getEventBusProvider.
    this.scanActivityMembersInjector =
        ScanActivity_MembersInjector.create(scanPresenterProvider, getEventBusProvider);
  }

  @Override
  public void inject(ScanActivity view) {
    scanActivityMembersInjector.injectMembers(view);
  }

  public static final class Builder {
    private ApplicationComponent applicationComponent;

    private ScanModule scanModule;

    private Builder() {}

    /**
     * Both inputs are required. build throws IllegalStateException naming whichever class was not
     * set, checking scanModule first.
     */
    public ScanComponent build() {
      if (scanModule == null) {
        throw new IllegalStateException(ScanModule.class.getCanonicalName() + " must be set");
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(
            ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerScanComponent(this);
    }

    /**
     * Rejects null immediately with a NullPointerException, rather than waiting until build.
     */
    public Builder scanModule(ScanModule scanModule) {
      this.scanModule = Preconditions.checkNotNull(scanModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }
}
