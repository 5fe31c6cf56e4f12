/*
 * Wires the object graph for WaitlistCustomerActivity. The builder requires both a
 * WaitlistCustomerModule and an ApplicationComponent. initialize then creates providers in
 * dependency order: ZoziApi, CacheManager and EventBus come from the application component,
 * UserRepository builds on the first two, ProductsRepository adds the user repository, and
 * WaitlistRepository adds products. The presenter is built from the waitlist repository, the view
 * and the bus. inject then fills the activity with a presenter and the bus.
 */
package com.belretor.advance.feature.waitlist.waitlist_customer;

import com.belretor.advance.api.ZoziApi;
import com.belretor.advance.application.ApplicationComponent;
import com.belretor.advance.application.EventBus;
import com.belretor.advance.application.cache.CacheManager;
import com.belretor.advance.repository.ProductsRepository;
import com.belretor.advance.repository.ProductsRepository_Factory;
import com.belretor.advance.repository.ProductsRepository_MembersInjector;
import com.belretor.advance.repository.UserRepository;
import com.belretor.advance.repository.UserRepository_Factory;
import com.belretor.advance.repository.UserRepository_MembersInjector;
import com.belretor.advance.repository.WaitlistRepository;
import com.belretor.advance.repository.WaitlistRepository_Factory;
import com.belretor.advance.repository.WaitlistRepository_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerWaitlistCustomerComponent implements WaitlistCustomerComponent {
  /**
   * Each provider field is assigned once in initialize and only read afterwards.
   */
  private Provider<ZoziApi> getZoziAPIProvider;

  private Provider<CacheManager> getCacheManagerProvider;

  private MembersInjector<UserRepository> userRepositoryMembersInjector;

  private Provider<UserRepository> userRepositoryProvider;

  private MembersInjector<ProductsRepository> productsRepositoryMembersInjector;

  private Provider<ProductsRepository> productsRepositoryProvider;

  private MembersInjector<WaitlistRepository> waitlistRepositoryMembersInjector;

  private Provider<WaitlistRepository> waitlistRepositoryProvider;

  private MembersInjector<WaitlistCustomerPresenter> waitlistCustomerPresenterMembersInjector;

  private Provider<MvpWaitlistCustomerView> provideWaitlistCustomerViewProvider;

  private Provider<EventBus> getEventBusProvider;

  private Provider<WaitlistCustomerPresenter> waitlistCustomerPresenterProvider;

  private MembersInjector<WaitlistCustomerActivity> waitlistCustomerActivityMembersInjector;

  /**
   * Private, so instances only come from Builder.build, which has already checked that both
   * dependencies are set.
   */
  private DaggerWaitlistCustomerComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    this.getZoziAPIProvider =
        new Factory<ZoziApi>() {
          // Captures the application component when initialize runs; get() forwards to it and
          // throws a NullPointerException with this message if it returns null.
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
    // Order matters: each create call reads provider fields assigned above it, and moving a line
    // up would pass a null field.
    this.userRepositoryMembersInjector =
        UserRepository_MembersInjector.create(getZoziAPIProvider, getCacheManagerProvider);
    this.userRepositoryProvider = UserRepository_Factory.create(userRepositoryMembersInjector);
    this.productsRepositoryMembersInjector =
        ProductsRepository_MembersInjector.create(
            getZoziAPIProvider, getCacheManagerProvider, userRepositoryProvider);
    this.productsRepositoryProvider =
        ProductsRepository_Factory.create(productsRepositoryMembersInjector);
    this.waitlistRepositoryMembersInjector =
        WaitlistRepository_MembersInjector.create(
            getZoziAPIProvider, getCacheManagerProvider, userRepositoryProvider, productsRepositoryProvider);
    this.waitlistRepositoryProvider =
        WaitlistRepository_Factory.create(waitlistRepositoryMembersInjector);
    this.waitlistCustomerPresenterMembersInjector =
        WaitlistCustomerPresenter_MembersInjector.create(waitlistRepositoryProvider);
    // DoubleCheck caches the first result, so this component supplies one view instance; it is the
    // only provider wrapped that way here.
    this.provideWaitlistCustomerViewProvider =
        DoubleCheck.provider(
            WaitlistCustomerModule_ProvideWaitlistCustomerViewFactory.create(
                builder.waitlistCustomerModule));
    // Same pattern as the ZoziApi and CacheManager providers; the bus is shared by the presenter
    // and the activity.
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
    // Each get() goes through the presenter factory with the cached view and the bus from the
    // application component.
    this.waitlistCustomerPresenterProvider =
        WaitlistCustomerPresenter_Factory.create(
            waitlistCustomerPresenterMembersInjector,
            provideWaitlistCustomerViewProvider,
            getEventBusProvider);
    // The activity receives both a presenter and the same bus provider.
    this.waitlistCustomerActivityMembersInjector =
        WaitlistCustomerActivity_MembersInjector.create(
            waitlistCustomerPresenterProvider, getEventBusProvider);
  }

  @Override
  public void inject(WaitlistCustomerActivity activity) {
    // Only entry point of the component; every field the activity needs is set here.
    waitlistCustomerActivityMembersInjector.injectMembers(activity);
  }

  public static final class Builder {
    private ApplicationComponent applicationComponent;

    private WaitlistCustomerModule waitlistCustomerModule;

    private Builder() {}

    /**
     * Both setters reject null through Preconditions.checkNotNull, so these checks only fail when
     * a setter was never called.
     */
    public WaitlistCustomerComponent build() {
      if (waitlistCustomerModule == null) {
        throw new IllegalStateException(
            WaitlistCustomerModule.class.getCanonicalName() + " must be set");
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(
            ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerWaitlistCustomerComponent(this);
    }

    public Builder waitlistCustomerModule(WaitlistCustomerModule waitlistCustomerModule) {
      this.waitlistCustomerModule = Preconditions.checkNotNull(waitlistCustomerModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }
}
