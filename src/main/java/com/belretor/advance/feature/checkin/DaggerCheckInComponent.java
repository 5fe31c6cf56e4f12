/*
 * Wires the check-in feature's objects together. The builder requires an ApplicationComponent and
 * a CheckInModule, initialize turns them into a chain of providers, and inject uses the last link
 * to fill a CheckInActivity. The API client, cache manager and event bus come from the application
 * component, the repositories and the presenter are built from providers, and the view comes from
 * the module.
 */
package com.belretor.advance.feature.checkin;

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

public final class DaggerCheckInComponent implements CheckInComponent {
  private Provider<CheckInPresenter> checkInPresenterProvider;

  private MembersInjector<CheckInPresenter> checkInPresenterMembersInjector;

  private Provider<ViewBookingRepository> viewBookingRepositoryProvider;

  private MembersInjector<ViewBookingRepository> viewBookingRepositoryMembersInjector;

  private Provider<UserRepository> userRepositoryProvider;

  private MembersInjector<UserRepository> userRepositoryMembersInjector;

  private Provider<BookingItemRepository> bookingItemRepositoryProvider;

  private MembersInjector<BookingItemRepository> bookingItemRepositoryMembersInjector;

  private Provider<ProductsRepository> productsRepositoryProvider;

  private MembersInjector<ProductsRepository> productsRepositoryMembersInjector;

  private Provider<ZoziApi> getZoziAPIProvider;

  private Provider<CacheManager> getCacheManagerProvider;

  private Provider<MvpCheckInView> provideViewProvider;

  private Provider<EventBus> getEventBusProvider;

  private MembersInjector<CheckInActivity> checkInActivityMembersInjector;

  private DaggerCheckInComponent(Builder builder) {  
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {  
    return new Builder();
  }

  /**
   * Providers are created in dependency order: each create call receives providers assigned on
   * earlier lines, so moving a line above what it uses would hand it a null field.
   */
  private void initialize(final Builder builder) {  
    // Copies the application component into the factory when initialize runs, and each get rejects
    // a null returned by the component with a NullPointerException.
    this.getZoziAPIProvider = new Factory<ZoziApi>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
      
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
    // The user repository comes first because the booking item, products and view booking
    // repositories all take it.
    this.userRepositoryMembersInjector = UserRepository_MembersInjector.create(
        getZoziAPIProvider, getCacheManagerProvider);
    this.userRepositoryProvider = UserRepository_Factory.create(userRepositoryMembersInjector);
    this.bookingItemRepositoryMembersInjector = BookingItemRepository_MembersInjector.create(
        getZoziAPIProvider, userRepositoryProvider);
    this.bookingItemRepositoryProvider = BookingItemRepository_Factory.create(
        bookingItemRepositoryMembersInjector);
    this.productsRepositoryMembersInjector = ProductsRepository_MembersInjector.create(
        getZoziAPIProvider, getCacheManagerProvider, userRepositoryProvider);
    this.productsRepositoryProvider = ProductsRepository_Factory.create(
        productsRepositoryMembersInjector);
    // The view booking repository is the one the presenter needs, and it pulls in every repository
    // created above.
    this.viewBookingRepositoryMembersInjector = ViewBookingRepository_MembersInjector.create(
        getZoziAPIProvider, bookingItemRepositoryProvider, userRepositoryProvider, productsRepositoryProvider);
    this.viewBookingRepositoryProvider = ViewBookingRepository_Factory.create(
        viewBookingRepositoryMembersInjector);
    this.checkInPresenterMembersInjector = CheckInPresenter_MembersInjector.create(
        viewBookingRepositoryProvider);
    // This is the only provider wrapped in DoubleCheck, so the module is asked once and the same
    // view instance goes to every presenter this component builds.
    this.provideViewProvider = DoubleCheck.provider(CheckInModule_ProvideViewFactory.create(builder.checkInModule));
    this.getEventBusProvider = new Factory<EventBus>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
      
      @Override
      public EventBus get() {  
        return Preconditions.checkNotNull(
            applicationComponent.getEventBus(), "Cannot return null from a non-@Nullable component method");
      }
    };
    // Not cached, so each request builds a new presenter through CheckInPresenter_Factory.
    this.checkInPresenterProvider = CheckInPresenter_Factory.create(
        checkInPresenterMembersInjector, provideViewProvider, getEventBusProvider);
    // Built last because it needs both the presenter provider and the event bus provider.
    this.checkInActivityMembersInjector = CheckInActivity_MembersInjector.create(
        checkInPresenterProvider, getEventBusProvider);
  }

  /**
   * Delegates to the activity injector, which writes the presenter and event bus fields.
   */
  @Override
  public void inject(CheckInActivity view) {  
    checkInActivityMembersInjector.injectMembers(view);
  }

  /**
   * Collects the two required inputs: both setters reject null at once, and build refuses to run
   * until both have been set.
   */
  public static final class Builder {
    private CheckInModule checkInModule;

    private ApplicationComponent applicationComponent;

    private Builder() {  
    }

    public CheckInComponent build() {  
      // For example, calling build with only applicationComponent set throws IllegalStateException
      // naming CheckInModule.
      if (checkInModule == null) {
        throw new IllegalStateException(CheckInModule.class.getCanonicalName() + " must be set");
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerCheckInComponent(this);
    }

    public Builder checkInModule(CheckInModule checkInModule) {  
      this.checkInModule = Preconditions.checkNotNull(checkInModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {  
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }
}
