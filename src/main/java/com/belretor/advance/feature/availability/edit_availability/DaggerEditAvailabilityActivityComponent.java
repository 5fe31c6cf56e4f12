/*
 * Wires the dependencies of the edit-availability screen and injects them into an
 * EditAvailabilityActivity. The Builder collects the screen's module and the application-wide
 * component, and build refuses to continue unless both are set. The constructor then runs
 * initialize once, which creates every provider and members injector in dependency order. Shared
 * services (API, cache manager, event bus) are read from the application component, repositories
 * are layered on top of them, and the presenter factory combines those with the module's view.
 * inject hands the activity to the last members injector built.
 */
package com.belretor.advance.feature.availability.edit_availability;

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

public final class DaggerEditAvailabilityActivityComponent implements EditAvailabilityActivityComponent {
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

  private MembersInjector<EditAvailabilityActivityPresenter>
      editAvailabilityActivityPresenterMembersInjector;

  private Provider<MvpEditAvailabilityActivityView> provideViewProvider;

  private Provider<EventBus> getEventBusProvider;

  private Provider<EditAvailabilityActivityPresenter> editAvailabilityActivityPresenterProvider;

  private MembersInjector<EditAvailabilityActivity> editAvailabilityActivityMembersInjector;

  /**
   * The assert only runs when assertions are enabled; this private constructor is reached only
   * through Builder.build, which has already checked both inputs.
   */
  private DaggerEditAvailabilityActivityComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    // Each of these anonymous factories captures the application component when it is created and
    // asks it again on every get, so nothing is cached at this level; a null result fails at once
    // with a NullPointerException carrying the message below.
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

    // Order matters: each create call receives providers assigned above it, so moving a line
    // before its dependencies would pass a still-null field. Users need API and cache, products
    // need those plus users, booking search needs API and products, and the activity repository
    // needs all four.
    this.userRepositoryMembersInjector =
        UserRepository_MembersInjector.create(
            getZoziAPIProvider, getCacheManagerProvider);

    // Unlike the view provider below, this provider is not wrapped in DoubleCheck.
    this.userRepositoryProvider = UserRepository_Factory.create(userRepositoryMembersInjector);

    this.productsRepositoryMembersInjector =
        ProductsRepository_MembersInjector.create(getZoziAPIProvider, getCacheManagerProvider, userRepositoryProvider);

    this.productsRepositoryProvider =
        ProductsRepository_Factory.create(productsRepositoryMembersInjector);

    this.bookingSearchRepositoryMembersInjector =
        BookingSearchRepository_MembersInjector.create(getZoziAPIProvider, productsRepositoryProvider);

    this.bookingSearchRepositoryProvider =
        BookingSearchRepository_Factory.create(bookingSearchRepositoryMembersInjector);

    this.zoziActivityRepositoryMembersInjector =
        ZoziActivityRepository_MembersInjector.create(
            bookingSearchRepositoryProvider, userRepositoryProvider, productsRepositoryProvider, getZoziAPIProvider);

    this.zoziActivityRepositoryProvider =
        ZoziActivityRepository_Factory.create(zoziActivityRepositoryMembersInjector);

    this.editAvailabilityActivityPresenterMembersInjector =
        EditAvailabilityActivityPresenter_MembersInjector.create(zoziActivityRepositoryProvider, userRepositoryProvider);

    // DoubleCheck keeps the first value returned, so the module's view is fetched once and reused
    // for every presenter this component creates.
    this.provideViewProvider =
        DoubleCheck.provider(
            EditAvailabilityActivityModule_ProvideViewFactory.create(builder.editAvailabilityActivityModule));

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

    // The presenter is built with the view and event bus, and its repository fields are then
    // filled by the presenter members injector created above.
    this.editAvailabilityActivityPresenterProvider =
        EditAvailabilityActivityPresenter_Factory.create(
            editAvailabilityActivityPresenterMembersInjector, provideViewProvider, getEventBusProvider);

    this.editAvailabilityActivityMembersInjector =
        EditAvailabilityActivity_MembersInjector.create(editAvailabilityActivityPresenterProvider, getEventBusProvider);
  }

  @Override
  public void inject(EditAvailabilityActivity editAvailabilityActivity) {
    // Delegates to the members injector assembled in initialize, which takes the presenter and
    // event bus from their providers.
    editAvailabilityActivityMembersInjector.injectMembers(editAvailabilityActivity);
  }

  /**
   * Collects the two required inputs; each setter rejects null at once, and build rejects any
   * input left unset, so a half-configured component is never constructed.
   */
  public static final class Builder {
    private EditAvailabilityActivityModule editAvailabilityActivityModule;

    private ApplicationComponent applicationComponent;

    private Builder() {}

    public EditAvailabilityActivityComponent build() {
      // Checked before construction because initialize reads both fields; without these checks the
      // factories would capture a null module or application component and fail only later.
      if (editAvailabilityActivityModule == null) {
        throw new IllegalStateException(
            EditAvailabilityActivityModule.class.getCanonicalName() + " must be set");
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(
            ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerEditAvailabilityActivityComponent(this);
    }

    public Builder editAvailabilityActivityModule(EditAvailabilityActivityModule editAvailabilityActivityModule) {
      // Preconditions.checkNotNull throws a NullPointerException for a null argument, so the
      // builder never stores null.
      this.editAvailabilityActivityModule = Preconditions.checkNotNull(editAvailabilityActivityModule);
      return this;
    }


    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }
}
