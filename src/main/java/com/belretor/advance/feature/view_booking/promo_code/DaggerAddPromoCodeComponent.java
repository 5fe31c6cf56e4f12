/*
 * Wires the promo code screen's objects from an application component and the screen's module. The
 * builder checks that both are set. The constructor runs initialize once to link providers and
 * members injectors in dependency order, and inject then fills an activity through them. Every
 * repository is wired with one shared user repository provider. The presenter needs the view
 * booking and create booking repositories, the module's view and the event bus. The anonymous
 * factories read from the application component only when their get() runs.
 */
package com.belretor.advance.feature.view_booking.promo_code;

import com.belretor.advance.api.ZoziApi;
import com.belretor.advance.application.ApplicationComponent;
import com.belretor.advance.application.EventBus;
import com.belretor.advance.application.cache.CacheManager;
import com.belretor.advance.repository.BookingItemRepository;
import com.belretor.advance.repository.BookingItemRepository_Factory;
import com.belretor.advance.repository.BookingItemRepository_MembersInjector;
import com.belretor.advance.repository.CreateBookingRepository;
import com.belretor.advance.repository.CreateBookingRepository_Factory;
import com.belretor.advance.repository.CreateBookingRepository_MembersInjector;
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

public final class DaggerAddPromoCodeComponent implements AddPromoCodeComponent {
  /**
   * The injectors and providers below are assigned only in initialize, in an order where later
   * ones capture earlier ones.
   */
  private MembersInjector<UserRepository> userRepositoryMembersInjector;

  private Provider<UserRepository> userRepositoryProvider;

  private MembersInjector<BookingItemRepository> bookingItemRepositoryMembersInjector;

  private Provider<BookingItemRepository> bookingItemRepositoryProvider;

  private MembersInjector<ProductsRepository> productsRepositoryMembersInjector;

  private Provider<ProductsRepository> productsRepositoryProvider;

  private MembersInjector<ViewBookingRepository> viewBookingRepositoryMembersInjector;

  private Provider<ViewBookingRepository> viewBookingRepositoryProvider;

  private MembersInjector<CreateBookingRepository> createBookingRepositoryMembersInjector;

  private Provider<CreateBookingRepository> createBookingRepositoryProvider;

  private MembersInjector<AddPromoCodePresenter> addPromoCodePresenterMembersInjector;

  /**
   * Wrapped in DoubleCheck, so every request during this component's life returns the same view
   * object.
   */
  private Provider<MvpPromoCodeView> provideViewProvider;

  /**
   * Not cached: each get() asks the application component again.
   */
  private Provider<EventBus> getEventBusProvider;

  /**
   * Unscoped, so each get() builds a fresh presenter.
   */
  private Provider<AddPromoCodePresenter> addPromoCodePresenterProvider;

  private MembersInjector<AddPromoCodeActivity> addPromoCodeActivityMembersInjector;

  /**
   * Private, so instances come only from Builder.build, which has already checked both inputs.
   */
  private DaggerAddPromoCodeComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Each assignment reads fields set earlier in this method. For example,
   * bookingItemRepositoryMembersInjector takes userRepositoryProvider, so the user repository must
   * be wired first.
   */
  private void initialize(final Builder builder) {
    this.userRepositoryMembersInjector =
        UserRepository_MembersInjector.create(
            new Factory<ZoziApi>() {
              // The component is copied into a field when this factory is created, so changing the
              // builder later does not affect it.
              private final ApplicationComponent applicationComponent =
                  builder.applicationComponent;

              @Override
              public ZoziApi get() {
                // A null from the application component becomes a NullPointerException with this
                // message, instead of a null API being handed to the repository.
                return Preconditions.checkNotNull(
                    applicationComponent.getZoziAPI(),
                    "Cannot return null from a non-@Nullable component method");
              }
            },
            new Factory<CacheManager>() {
              private final ApplicationComponent applicationComponent =
                  builder.applicationComponent;

              @Override
              public CacheManager get() {
                return Preconditions.checkNotNull(
                    applicationComponent.getCacheManager(),
                    "Cannot return null from a non-@Nullable component method");
              }
            });
    // Used by all four other repositories below, so it must exist before them.
    this.userRepositoryProvider = UserRepository_Factory.create(userRepositoryMembersInjector);
    this.bookingItemRepositoryMembersInjector =
        BookingItemRepository_MembersInjector.create(
            new Factory<ZoziApi>() {
              private final ApplicationComponent applicationComponent =
                  builder.applicationComponent;

              @Override
              public ZoziApi get() {
                return Preconditions.checkNotNull(
                    applicationComponent.getZoziAPI(),
                    "Cannot return null from a non-@Nullable component method");
              }
            },
            userRepositoryProvider);
    // Needed by the view booking repository wiring further down.
    this.bookingItemRepositoryProvider =
        BookingItemRepository_Factory.create(bookingItemRepositoryMembersInjector);
    this.productsRepositoryMembersInjector =
        ProductsRepository_MembersInjector.create(
            new Factory<ZoziApi>() {
              private final ApplicationComponent applicationComponent =
                  builder.applicationComponent;

              @Override
              public ZoziApi get() {
                return Preconditions.checkNotNull(
                    applicationComponent.getZoziAPI(),
                    "Cannot return null from a non-@Nullable component method");
              }
            },
            new Factory<CacheManager>() {
              private final ApplicationComponent applicationComponent =
                  builder.applicationComponent;

              @Override
              public CacheManager get() {
                return Preconditions.checkNotNull(
                    applicationComponent.getCacheManager(),
                    "Cannot return null from a non-@Nullable component method");
              }
            },
            userRepositoryProvider);
    // Also used by the view booking repository, the only repository here that depends on three
    // other repositories.
    this.productsRepositoryProvider =
        ProductsRepository_Factory.create(productsRepositoryMembersInjector);
    this.viewBookingRepositoryMembersInjector =
        ViewBookingRepository_MembersInjector.create(
            new Factory<ZoziApi>() {
              private final ApplicationComponent applicationComponent =
                  builder.applicationComponent;

              @Override
              public ZoziApi get() {
                return Preconditions.checkNotNull(
                    applicationComponent.getZoziAPI(),
                    "Cannot return null from a non-@Nullable component method");
              }
            },
            bookingItemRepositoryProvider,
            userRepositoryProvider,
            productsRepositoryProvider);
    // This provider is what fills bookingRepo on the presenter.
    this.viewBookingRepositoryProvider =
        ViewBookingRepository_Factory.create(viewBookingRepositoryMembersInjector);
    // Uses the same API and cache sources as the user and products repositories, plus the user
    // repository provider.
    this.createBookingRepositoryMembersInjector =
        CreateBookingRepository_MembersInjector.create(
            new Factory<ZoziApi>() {
              private final ApplicationComponent applicationComponent =
                  builder.applicationComponent;

              @Override
              public ZoziApi get() {
                return Preconditions.checkNotNull(
                    applicationComponent.getZoziAPI(),
                    "Cannot return null from a non-@Nullable component method");
              }
            },
            new Factory<CacheManager>() {
              private final ApplicationComponent applicationComponent =
                  builder.applicationComponent;

              @Override
              public CacheManager get() {
                return Preconditions.checkNotNull(
                    applicationComponent.getCacheManager(),
                    "Cannot return null from a non-@Nullable component method");
              }
            },
            userRepositoryProvider);
    this.createBookingRepositoryProvider =
        CreateBookingRepository_Factory.create(createBookingRepositoryMembersInjector);
    // Takes the view booking repository provider first, then the create booking one, matching the
    // injector's parameter order.
    this.addPromoCodePresenterMembersInjector =
        AddPromoCodePresenter_MembersInjector.create(
            viewBookingRepositoryProvider, createBookingRepositoryProvider);
    // The module passed to the builder is the only source of the view.
    this.provideViewProvider =
        DoubleCheck.provider(AddPromoCodeModule_ProvideViewFactory.create(builder.addPromoCodeModule));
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
    // The arguments follow the factory's order: members injector, view, event bus.
    this.addPromoCodePresenterProvider =
        AddPromoCodePresenter_Factory.create(
            addPromoCodePresenterMembersInjector, provideViewProvider, getEventBusProvider);
    // The activity injector reuses the presenter's event bus provider, so both ask the application
    // component on each request.
    this.addPromoCodeActivityMembersInjector =
        AddPromoCodeActivity_MembersInjector.create(addPromoCodePresenterProvider, getEventBusProvider);
  }

  @Override
  public void inject(AddPromoCodeActivity addPromoCodeActivity) {
    // Delegates to the activity injector built in initialize; injecting a null activity throws
    // there.
    addPromoCodeActivityMembersInjector.injectMembers(addPromoCodeActivity);
  }

  /**
   * Collects the two required inputs. The setters reject null right away, and build rejects any
   * input left unset.
   */
  public static final class Builder {
    private AddPromoCodeModule addPromoCodeModule;

    private ApplicationComponent applicationComponent;

    private Builder() {}

    /**
     * For example, setting only the module and calling build throws IllegalStateException naming
     * ApplicationComponent as the missing input.
     */
    public AddPromoCodeComponent build() {
      if (addPromoCodeModule == null) {
        throw new IllegalStateException(AddPromoCodeModule.class.getCanonicalName() + " must be set");
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(
            ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerAddPromoCodeComponent(this);
    }

    public Builder addPromoCodeModule(AddPromoCodeModule addPromoCodeModule) {
      // Passing null throws a NullPointerException here rather than failing later in build.
      this.addPromoCodeModule = Preconditions.checkNotNull(addPromoCodeModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }
}
