/*
 * Wires the object graph for the add-discount screen from an AddDiscountModule and an
 * ApplicationComponent that are supplied through the builder. The API client, cache manager and
 * event bus are fetched from the ApplicationComponent each time a provider is asked. The
 * repositories are layered on top of them, with each one taking the providers built before it. The
 * presenter receives the view-booking repository, the module's view and the event bus, and inject
 * hands an AddDiscountActivity to a members injector that sets its presenter and event bus. Only
 * the view provider is wrapped in DoubleCheck, so it alone returns one cached instance.
 */
package com.belretor.advance.feature.view_booking.discount;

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

public final class DaggerAddDiscountComponent implements AddDiscountComponent {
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

  private MembersInjector<AddDiscountPresenter> addDiscountPresenterMembersInjector;

  /**
   * Wrapped in DoubleCheck below, so every presenter this component creates gets the same view
   * instance from the module.
   */
  private Provider<MVPAddDiscountView> provideViewProvider;

  private Provider<EventBus> getEventBusProvider;

  private Provider<AddDiscountPresenter> addDiscountPresenterProvider;

  private MembersInjector<AddDiscountActivity> addDiscountActivityMembersInjector;

  private DaggerAddDiscountComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // Each application-level provider captures the ApplicationComponent when the graph is built
    // and calls it on every get. A null result throws NullPointerException with the message below
    // instead of letting null enter the graph.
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

    // Order matters: each create call reads provider fields assigned earlier in this method, so
    // moving a step ahead of its inputs would pass it a still-null field.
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

    // Sits at the top of the repository chain and depends on the API provider plus all three
    // repository providers built above.
    this.viewBookingRepositoryMembersInjector =
        ViewBookingRepository_MembersInjector.create(
            getZoziAPIProvider,
            bookingItemRepositoryProvider,
            userRepositoryProvider,
            productsRepositoryProvider);

    this.viewBookingRepositoryProvider =
        ViewBookingRepository_Factory.create(viewBookingRepositoryMembersInjector);

    // The presenter's injected member is only the view-booking repository; its view and event bus
    // reach it through the factory below instead.
    this.addDiscountPresenterMembersInjector =
        AddDiscountPresenter_MembersInjector.create(viewBookingRepositoryProvider);

    this.provideViewProvider =
        DoubleCheck.provider(AddDiscountModule_ProvideViewFactory.create(builder.addDiscountModule));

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

    this.addDiscountPresenterProvider =
        AddDiscountPresenter_Factory.create(
            addDiscountPresenterMembersInjector, provideViewProvider, getEventBusProvider);

    // The activity receives a presenter provider and the event bus, the last two links of the
    // chain.
    this.addDiscountActivityMembersInjector =
        AddDiscountActivity_MembersInjector.create(addDiscountPresenterProvider, getEventBusProvider);
  }

  @Override
  public void inject(AddDiscountActivity addDiscountActivity) {
    addDiscountActivityMembersInjector.injectMembers(addDiscountActivity);
  }

  public static final class Builder {
    private AddDiscountModule addDiscountModule;

    private ApplicationComponent applicationComponent;

    private Builder() {}

    /**
     * Both the module and the application component are required; if either was never set, this
     * throws IllegalStateException naming the missing class.
     */
    public AddDiscountComponent build() {
      if (addDiscountModule == null) {
        throw new IllegalStateException(AddDiscountModule.class.getCanonicalName() + " must be set");
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerAddDiscountComponent(this);
    }

    public Builder addDiscountModule(AddDiscountModule addDiscountModule) {
      // A null argument is rejected here, at the setter call, so build's checks only catch a
      // setter that was never called.
      this.addDiscountModule = Preconditions.checkNotNull(addDiscountModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }
}
