/*
 * Dagger component that injects a ViewBookingActivity from a graph of providers built once, at
 * construction. The Builder requires a ViewBookingModule and an ApplicationComponent. initialize
 * wires adapters that pull the API client, cache manager and event bus from the
 * ApplicationComponent, stacks repository providers on top of them, and finally feeds the
 * repositories, a cached view and the event bus into the presenter provider and the activity
 * injector. inject only runs that finished activity injector, so the assignment order in
 * initialize matters: each provider must exist before anything that receives it is created.
 */
package com.belretor.advance.feature.view_booking;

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
import com.belretor.advance.repository.TransactionRepository;
import com.belretor.advance.repository.TransactionRepository_Factory;
import com.belretor.advance.repository.TransactionRepository_MembersInjector;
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

public final class DaggerViewBookingComponent implements ViewBookingComponent {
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

  private MembersInjector<TransactionRepository> transactionRepositoryMembersInjector;

  private Provider<TransactionRepository> transactionRepositoryProvider;

  private MembersInjector<CreateBookingRepository> createBookingRepositoryMembersInjector;

  private Provider<CreateBookingRepository> createBookingRepositoryProvider;

  private MembersInjector<ViewBookingPresenter> viewBookingPresenterMembersInjector;

  private Provider<MVPViewBookingView> provideViewProvider;

  private Provider<EventBus> getEventBusProvider;

  private Provider<ViewBookingPresenter> viewBookingPresenterProvider;

  private MembersInjector<ViewBookingActivity> viewBookingActivityMembersInjector;

  /**
   * Only the Builder creates instances, and only after build has checked both dependencies, so
   * initialize can read them without null checks.
   */
  private DaggerViewBookingComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // Adapters like this one keep the application component and call its getter on every get. A
    // null result is rejected with a NullPointerException from Preconditions.checkNotNull.
    this.getZoziAPIProvider = new Factory<ZoziApi>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;

      @Override
      public ZoziApi get() {
        return Preconditions.checkNotNull(
            applicationComponent.getZoziAPI(),
            "Cannot return null from a non-@Nullable component method");
      }
    };
    this.getCacheManagerProvider = new Factory<CacheManager>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;

      @Override
      public CacheManager get() {
        return Preconditions.checkNotNull(
            applicationComponent.getCacheManager(),
            "Cannot return null from a non-@Nullable component method");
      }
    };
    // UserRepository is wired first because the booking item, products, view booking, transaction
    // and create-booking repositories below all receive userRepositoryProvider.
    this.userRepositoryMembersInjector =
        UserRepository_MembersInjector.create(getZoziAPIProvider, getCacheManagerProvider);
    // Each repository provider is paired with its members injector. None of these providers is
    // wrapped in DoubleCheck, so this component does not cache repository instances between calls.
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
    // The view booking repository depends on three providers made above, which is why it follows
    // the booking item and products repositories.
    this.viewBookingRepositoryMembersInjector =
        ViewBookingRepository_MembersInjector.create(
            getZoziAPIProvider,
            bookingItemRepositoryProvider,
            userRepositoryProvider,
            productsRepositoryProvider);
    this.viewBookingRepositoryProvider =
        ViewBookingRepository_Factory.create(viewBookingRepositoryMembersInjector);
    this.transactionRepositoryMembersInjector =
        TransactionRepository_MembersInjector.create(getZoziAPIProvider, userRepositoryProvider);
    this.transactionRepositoryProvider =
        TransactionRepository_Factory.create(transactionRepositoryMembersInjector);
    this.createBookingRepositoryMembersInjector =
        CreateBookingRepository_MembersInjector.create(
            getZoziAPIProvider, getCacheManagerProvider, userRepositoryProvider);
    this.createBookingRepositoryProvider =
        CreateBookingRepository_Factory.create(createBookingRepositoryMembersInjector);
    // The presenter's members injector receives four repository providers; the presenter provider
    // below takes it together with the view and event bus providers.
    this.viewBookingPresenterMembersInjector =
        ViewBookingPresenter_MembersInjector.create(
            viewBookingRepositoryProvider,
            userRepositoryProvider,
            transactionRepositoryProvider,
            createBookingRepositoryProvider);
    // DoubleCheck wraps the module's view factory, so every get on this component returns the
    // first view the module produced, and each presenter created here shares it.
    this.provideViewProvider =
        DoubleCheck.provider(
            ViewBookingModule_ProvideViewFactory.create(builder.viewBookingModule));
    // The event bus adapter is created here because the presenter provider just below is the first
    // thing that needs it.
    this.getEventBusProvider = new Factory<EventBus>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;

      @Override
      public EventBus get() {
        return Preconditions.checkNotNull(
            applicationComponent.getEventBus(),
            "Cannot return null from a non-@Nullable component method");
      }
    };
    this.viewBookingPresenterProvider =
        ViewBookingPresenter_Factory.create(
            viewBookingPresenterMembersInjector, provideViewProvider, getEventBusProvider);
    // Last step: the activity injector is built from the finished presenter provider, and it is
    // the only field that inject uses.
    this.viewBookingActivityMembersInjector =
        ViewBookingActivity_MembersInjector.create(viewBookingPresenterProvider, getEventBusProvider);
  }

  /**
   * Presenter and event bus values are obtained at injection time from the providers set up in
   * initialize.
   */
  @Override
  public void inject(ViewBookingActivity viewBookingActivity) {
    viewBookingActivityMembersInjector.injectMembers(viewBookingActivity);
  }

  public static final class Builder {
    private ViewBookingModule viewBookingModule;

    private ApplicationComponent applicationComponent;

    private Builder() {
    }

    /**
     * Both dependencies are checked here, and the IllegalStateException names the missing type, so
     * a half-configured builder fails now rather than inside a provider later.
     */
    public ViewBookingComponent build() {
      if (viewBookingModule == null) {
        throw new IllegalStateException(ViewBookingModule.class.getCanonicalName() + " must be set");
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerViewBookingComponent(this);
    }

    public Builder viewBookingModule(ViewBookingModule viewBookingModule) {
      // The setters reject null immediately and return this for chaining; calling one twice keeps
      // the last value.
      this.viewBookingModule = Preconditions.checkNotNull(viewBookingModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }
}
