/*
 * Assembles the object graph for the products screen and injects it into a ProductsActivity. The
 * Builder must receive a ProductsModule and an ApplicationComponent. build then runs initialize
 * once, which chains the providers so that each one receives only providers already created above
 * it. Three providers read the API, the cache manager and the event bus from the application
 * component, and four repositories are layered on top of them. The presenter combines two
 * repositories with the module's view and the event bus. inject hands the activity to a members
 * injector that fills its presenter and event bus.
 */
package com.belretor.advance.feature.products;

import com.belretor.advance.api.ZoziApi;
import com.belretor.advance.application.ApplicationComponent;
import com.belretor.advance.application.EventBus;
import com.belretor.advance.application.cache.CacheManager;
import com.belretor.advance.repository.BookingSearchRepository;
import com.belretor.advance.repository.BookingSearchRepository_Factory;
import com.belretor.advance.repository.BookingSearchRepository_MembersInjector;
import com.belretor.advance.repository.ProductsRepository;
import com.belretor.advance.repository.ProductsRepository_Factory;
import com.belretor.advance.repository.ProductsRepository_MembersInjector;
import com.belretor.advance.repository.UserRepository;
import com.belretor.advance.repository.UserRepository_Factory;
import com.belretor.advance.repository.UserRepository_MembersInjector;
import com.belretor.advance.repository.ZoziActivityRepository;
import com.belretor.advance.repository.ZoziActivityRepository_Factory;
import com.belretor.advance.repository.ZoziActivityRepository_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerProductsComponent implements ProductsComponent {
  /**
   * These fields hold the provider and injector chain built in initialize; none of them changes
   * after construction.
   */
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
  private MembersInjector<ProductsPresenter> productsPresenterMembersInjector;
  private Provider<MvpProductsView> provideProductsViewProvider;
  private Provider<EventBus> getEventBusProvider;
  private Provider<ProductsPresenter> productsPresenterProvider;
  private MembersInjector<ProductsActivity> productsActivityMembersInjector;

  private DaggerProductsComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // Each call asks the application component again and throws a NullPointerException with this
    // message if it returns null, rather than passing null into a repository.
    this.getZoziAPIProvider =
        new Factory<ZoziApi>() {
          // Read from the builder when the factory object is created in initialize, so later
          // changes to the builder do not reach it.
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

    // UserRepository gets the API and the cache manager. It must be set up before
    // ProductsRepository, whose injector takes userRepositoryProvider.
    this.userRepositoryMembersInjector =
        UserRepository_MembersInjector.create(getZoziAPIProvider, getCacheManagerProvider);

    this.userRepositoryProvider = UserRepository_Factory.create(userRepositoryMembersInjector);

    this.productsRepositoryMembersInjector =
        ProductsRepository_MembersInjector.create(
            getZoziAPIProvider, getCacheManagerProvider, userRepositoryProvider);

    this.productsRepositoryProvider =
        ProductsRepository_Factory.create(productsRepositoryMembersInjector);

    // Order matters along the chain: ProductsRepository feeds BookingSearchRepository, and all
    // three feed ZoziActivityRepository together with the API. Moving a step above its inputs
    // would pass it a null provider.
    this.bookingSearchRepositoryMembersInjector =
        BookingSearchRepository_MembersInjector.create(
            getZoziAPIProvider, productsRepositoryProvider);

    this.bookingSearchRepositoryProvider =
        BookingSearchRepository_Factory.create(bookingSearchRepositoryMembersInjector);

    this.zoziActivityRepositoryMembersInjector =
        ZoziActivityRepository_MembersInjector.create(
            bookingSearchRepositoryProvider,
            userRepositoryProvider,
            productsRepositoryProvider,
            getZoziAPIProvider);

    this.zoziActivityRepositoryProvider =
        ZoziActivityRepository_Factory.create(zoziActivityRepositoryMembersInjector);

    this.productsPresenterMembersInjector =
        ProductsPresenter_MembersInjector.create(
            productsRepositoryProvider, zoziActivityRepositoryProvider);

    // DoubleCheck memoizes the module's view, so every presenter built by this component receives
    // the same view instance.
    this.provideProductsViewProvider =
        DoubleCheck.provider(
            ProductsModule_ProvideProductsViewFactory.create(builder.productsModule));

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

    // The presenter factory constructs with the view and the event bus, then uses
    // productsPresenterMembersInjector to fill fields from the two repository providers.
    this.productsPresenterProvider =
        ProductsPresenter_Factory.create(
            productsPresenterMembersInjector,
            provideProductsViewProvider,
            getEventBusProvider);

    this.productsActivityMembersInjector =
        ProductsActivity_MembersInjector.create(productsPresenterProvider, getEventBusProvider);
  }

  @Override
  public void inject(ProductsActivity activity) {
    // Sets the activity's presenter and event bus; call it before the activity uses either.
    productsActivityMembersInjector.injectMembers(activity);
  }

  public static final class Builder {
    private ProductsModule productsModule;

    private ApplicationComponent applicationComponent;

    private Builder() {}

    /**
     * Both inputs are required, and a missing one throws IllegalStateException naming its class;
     * calling build without productsModule, for example, names ProductsModule.
     */
    public ProductsComponent build() {
      if (productsModule == null) {
        throw new IllegalStateException(
            ProductsModule.class.getCanonicalName() + " must be set");
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(
            ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerProductsComponent(this);
    }

    public Builder productsModule(ProductsModule productsModule) {
      // A null argument is rejected here with a NullPointerException rather than later in build.
      this.productsModule = Preconditions.checkNotNull(productsModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }
}
