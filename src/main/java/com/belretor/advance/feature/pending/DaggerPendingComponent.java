/*
 * Wires the pending-bookings screen. The Builder collects a PendingModule and an
 * ApplicationComponent. initialize chains providers from the application's API, cache and event
 * bus through the user, products and booking search repositories into a PendingPresenter provider.
 * inject then hands that presenter and the event bus to a PendingActivity. All providers are
 * assigned once in the constructor and only read afterwards, and only the view provider is
 * memoised.
 */
package com.belretor.advance.feature.pending;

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

public final class DaggerPendingComponent implements PendingComponent {
  private Provider<MvpPendingView> provideViewProvider;

  private Provider<ZoziApi> getZoziAPIProvider;

  private Provider<CacheManager> getCacheManagerProvider;

  private MembersInjector<UserRepository> userRepositoryMembersInjector;

  private Provider<UserRepository> userRepositoryProvider;

  private MembersInjector<ProductsRepository> productsRepositoryMembersInjector;

  private Provider<ProductsRepository> productsRepositoryProvider;

  private MembersInjector<BookingSearchRepository> bookingSearchRepositoryMembersInjector;

  private Provider<BookingSearchRepository> bookingSearchRepositoryProvider;

  private MembersInjector<PendingPresenter> pendingPresenterMembersInjector;

  private Provider<EventBus> getEventBusProvider;

  private Provider<PendingPresenter> pendingPresenterProvider;

  private MembersInjector<PendingActivity> pendingActivityMembersInjector;

  /**
   * Private, so instances come only from Builder.build, which has already checked both
   * dependencies.
   */
  private DaggerPendingComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // Each adapter asks the application component on every get() and rejects a null result instead
    // of caching it.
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

    // Order matters: each create call captures provider references, so every provider must be
    // assigned before the line that passes it on, or a null would be captured.
    this.userRepositoryMembersInjector =
        UserRepository_MembersInjector.create(getZoziAPIProvider, getCacheManagerProvider);

    this.userRepositoryProvider = UserRepository_Factory.create(userRepositoryMembersInjector);

    // Products depends on the user repository and booking search on products, giving the chain:
    // API and cache to user, user to products, products to booking search.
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

    this.pendingPresenterMembersInjector =
        PendingPresenter_MembersInjector.create(bookingSearchRepositoryProvider);

    // DoubleCheck makes the module's view a single instance per component, so every presenter
    // built here gets the same view.
    this.provideViewProvider =
        DoubleCheck.provider(PendingModule_ProvideViewFactory.create(builder.pendingModule));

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

    // The presenter gets the view and event bus for its constructor, and the members injector for
    // its booking search repository.
    this.pendingPresenterProvider =
        PendingPresenter_Factory.create(
            pendingPresenterMembersInjector, provideViewProvider, getEventBusProvider);

    // The event bus goes both to the presenter and, through this injector, to the activity itself.
    this.pendingActivityMembersInjector =
        PendingActivity_MembersInjector.create(pendingPresenterProvider, getEventBusProvider);
  }

  /**
   * Each call fills the given activity; calling it again supplies presenter and event bus from the
   * providers again.
   */
  @Override
  public void inject(PendingActivity view) {
    pendingActivityMembersInjector.injectMembers(view);
  }

  public static final class Builder {
    private PendingModule pendingModule;

    private ApplicationComponent applicationComponent;

    private Builder() {}

    /**
     * Both setters must be called before build; a missing one throws IllegalStateException naming
     * that type.
     */
    public PendingComponent build() {
      if (pendingModule == null) {
        throw new IllegalStateException(PendingModule.class.getCanonicalName() + " must be set");
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(
            ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerPendingComponent(this);
    }

    /**
     * A null argument is rejected at once rather than at build time.
     */
    public Builder pendingModule(PendingModule pendingModule) {
      this.pendingModule = Preconditions.checkNotNull(pendingModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }
}
