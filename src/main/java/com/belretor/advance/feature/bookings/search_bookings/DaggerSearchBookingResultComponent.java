/*
 * Builds the objects for the booking search results screen and fills a
 * SearchBookingResultActivity's presenter and event bus. Providers are wired once in initialize,
 * in dependency order, from two inputs the Builder must receive. The module supplies the view, and
 * the application component supplies the API client, cache manager and event bus. On inject, the
 * activity's injector gets the presenter factory, whose get builds a presenter from the view and
 * event bus and then sets its BookingSearchRepository. That repository's chain runs through the
 * products repository and the user repository down to the API client and cache manager.
 */
package com.belretor.advance.feature.bookings.search_bookings;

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

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerSearchBookingResultComponent implements SearchBookingResultComponent {
  private Provider<MvpSearchBookingResultView> provideViewProvider;

  private Provider<EventBus> getEventBusProvider;

  private MembersInjector<BookingSearchRepository> bookingSearchRepositoryMembersInjector;

  private Provider<ZoziApi> getZoziAPIProvider;

  private Provider<CacheManager> getCacheManagerProvider;

  private MembersInjector<UserRepository> userRepositoryMembersInjector;

  private Provider<UserRepository> userRepositoryProvider;

  private MembersInjector<ProductsRepository> productsRepositoryMembersInjector;

  private Provider<ProductsRepository> productsRepositoryProvider;

  private Provider<BookingSearchRepository> bookingSearchRepositoryProvider;

  private MembersInjector<SearchBookingResultPresenter>
      searchBookingResultPresenterMembersInjector;

  private Provider<SearchBookingResultPresenter> searchBookingResultPresenterProvider;

  private MembersInjector<SearchBookingResultActivity> searchBookingResultActivityMembersInjector;

  /**
   * Private, so instances come only from Builder.build, which has already checked that both inputs
   * are set; the assert runs only when the JVM enables assertions.
   */
  private DaggerSearchBookingResultComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: each provider or injector is created after every provider it takes, so
   * reordering these assignments would pass still-null fields into the create calls.
   */
  private void initialize(final Builder builder) {

    // Adapts the application component's getter into a Provider. The component is copied out of
    // the builder when this factory is built. Each get asks the application component again and
    // throws NullPointerException with this message if it returns null.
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

    // The user repository needs only the API client and the cache manager; its provider is then
    // fed into the products repository injector below.
    this.userRepositoryMembersInjector =
        UserRepository_MembersInjector.create(getZoziAPIProvider, getCacheManagerProvider);

    this.userRepositoryProvider = UserRepository_Factory.create(userRepositoryMembersInjector);

    this.productsRepositoryMembersInjector =
        ProductsRepository_MembersInjector.create(
            getZoziAPIProvider, getCacheManagerProvider, userRepositoryProvider);

    this.productsRepositoryProvider =
        ProductsRepository_Factory.create(productsRepositoryMembersInjector);

    // The booking search repository depends on the products repository, which in turn depends on
    // the user repository, so all of those providers must already exist here.
    this.bookingSearchRepositoryMembersInjector =
        BookingSearchRepository_MembersInjector.create(
            getZoziAPIProvider, productsRepositoryProvider);

    this.bookingSearchRepositoryProvider =
        BookingSearchRepository_Factory.create(bookingSearchRepositoryMembersInjector);

    this.searchBookingResultPresenterMembersInjector =
        SearchBookingResultPresenter_MembersInjector.create(bookingSearchRepositoryProvider);

    // DoubleCheck memoizes the module's provideView result, so every presenter built by this
    // component receives the same view instance.
    this.provideViewProvider =
        DoubleCheck.provider(
            SearchBookingResultModule_ProvideViewFactory.create(builder.searchBookingResultModule));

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

    // Combines the constructor arguments (view and event bus) with the members injector that later
    // sets the presenter's repository field.
    this.searchBookingResultPresenterProvider =
        SearchBookingResultPresenter_Factory.create(
            searchBookingResultPresenterMembersInjector, provideViewProvider, getEventBusProvider);

    this.searchBookingResultActivityMembersInjector =
        SearchBookingResultActivity_MembersInjector.create(
            searchBookingResultPresenterProvider, getEventBusProvider);
  }

  /**
   * Fills the activity's presenter and event bus; the activity calls this in onCreate before it
   * handles its intent.
   */
  @Override
  public void inject(SearchBookingResultActivity searchActivity) {
    searchBookingResultActivityMembersInjector.injectMembers(searchActivity);
  }

  public static final class Builder {
    private SearchBookingResultModule searchBookingResultModule;

    private ApplicationComponent applicationComponent;

    private Builder() {}

    /**
     * Both inputs are required; for example, building without applicationComponent throws
     * IllegalStateException naming ApplicationComponent before any provider is created.
     */
    public SearchBookingResultComponent build() {
      if (searchBookingResultModule == null) {
        throw new IllegalStateException(
            SearchBookingResultModule.class.getCanonicalName() + " must be set");
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(
            ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerSearchBookingResultComponent(this);
    }

    /**
     * Null is rejected at once with NullPointerException, so build's null checks only catch
     * setters that were never called.
     */
    public Builder searchBookingResultModule(SearchBookingResultModule searchBookingResultModule) {
      this.searchBookingResultModule = Preconditions.checkNotNull(searchBookingResultModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }
}
