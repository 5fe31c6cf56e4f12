/*
 * Wires the change-agent screen from two inputs, the application component and the screen module,
 * and injects the result into the activity. The builder refuses to build unless both inputs are
 * set. initialize then creates the providers in dependency order. First come the API client and
 * cache from the application component. Then come the user, booking item and products
 * repositories, the booking repository built from them, and the presenter's injector. Last come
 * the view and event bus, the presenter factory and the activity injector.
 */
package com.belretor.advance.feature.view_booking.agent;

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

public final class DaggerChangeAgentComponent implements ChangeAgentComponent {
  private Provider<BookingItemRepository> bookingItemRepositoryProvider;

  private Provider<CacheManager> getCacheManagerProvider;

  private Provider<ChangeAgentPresenter> changeAgentPresenterProvider;

  private Provider<ProductsRepository> productsRepositoryProvider;

  private Provider<UserRepository> userRepositoryProvider;

  private Provider<EventBus> getEventBusProvider;

  private Provider<MvpChangeAgentView> provideViewProvider;

  private Provider<ZoziApi> getZoziAPIProvider;

  private Provider<ViewBookingRepository> viewBookingRepositoryProvider;

  private MembersInjector<ChangeAgentPresenter> changeAgentPresenterMembersInjector;

  private MembersInjector<BookingItemRepository> bookingItemRepositoryMembersInjector;

  private MembersInjector<ProductsRepository> productsRepositoryMembersInjector;

  private MembersInjector<ViewBookingRepository> viewBookingRepositoryMembersInjector;

  private MembersInjector<UserRepository> userRepositoryMembersInjector;

  private MembersInjector<ChangeAgentActivity> changeAgentActivityMembersInjector;

  private DaggerChangeAgentComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters because each create call captures the provider fields as they are at that
   * moment. Using a field before it is assigned would pass null into a factory.
   */
  private void initialize(final Builder builder) {
    // Each application-level provider reads the stored component on every get and rejects a null
    // result with a NullPointerException, so a null from the application component never reaches a
    // repository.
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
    // None of the repository providers is wrapped in DoubleCheck, so any sharing of repository
    // instances depends only on their own factories.
    this.userRepositoryMembersInjector =
        UserRepository_MembersInjector.create(getZoziAPIProvider, getCacheManagerProvider);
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
    this.viewBookingRepositoryMembersInjector =
        ViewBookingRepository_MembersInjector.create(
            getZoziAPIProvider,
            bookingItemRepositoryProvider,
            userRepositoryProvider,
            productsRepositoryProvider);
    this.viewBookingRepositoryProvider =
        ViewBookingRepository_Factory.create(viewBookingRepositoryMembersInjector);
    this.changeAgentPresenterMembersInjector =
        ChangeAgentPresenter_MembersInjector.create(viewBookingRepositoryProvider);
    // DoubleCheck keeps the first result, so every request for the view returns the instance held
    // by the module.
    this.provideViewProvider =
        DoubleCheck.provider(ChangeAgentModule_ProvideViewFactory.create(builder.changeAgentModule));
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
    // Not wrapped in DoubleCheck, so each get builds a new presenter through its factory.
    this.changeAgentPresenterProvider =
        ChangeAgentPresenter_Factory.create(
            changeAgentPresenterMembersInjector, provideViewProvider, getEventBusProvider);
    // The activity and the presenter get the same event-bus provider, so both receive whatever the
    // application component returns.
    this.changeAgentActivityMembersInjector =
        ChangeAgentActivity_MembersInjector.create(changeAgentPresenterProvider, getEventBusProvider);
  }

  @Override
  public void inject(ChangeAgentActivity changeAgentActivity) {
    // Each call runs the whole injection again and assigns a newly built presenter to the
    // activity.
    changeAgentActivityMembersInjector.injectMembers(changeAgentActivity);
  }

  public static final class Builder {
    private ChangeAgentModule changeAgentModule;

    private ApplicationComponent applicationComponent;

    private Builder() {}

    public ChangeAgentComponent build() {
      // Both inputs are checked at build time, so a missing one fails before any provider exists
      // rather than at the first get.
      if (changeAgentModule == null) {
        throw new IllegalStateException(
            ChangeAgentModule.class.getCanonicalName() + " must be set");
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(
            ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerChangeAgentComponent(this);
    }

    /**
     * A null module is rejected right away instead of at build time.
     */
    public Builder changeAgentModule(ChangeAgentModule changeAgentModule) {
      this.changeAgentModule = Preconditions.checkNotNull(changeAgentModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }
}
