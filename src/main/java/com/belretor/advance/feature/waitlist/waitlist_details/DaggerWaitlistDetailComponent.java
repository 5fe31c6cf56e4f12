/*
 * Builds the object graph for the waitlist detail screen and injects it into a
 * WaitlistDetailActivity. A Builder must receive both a WaitlistDetailModule and an
 * ApplicationComponent before build() will construct the component. initialize then wires every
 * provider once. API, cache manager and event bus are pulled from the ApplicationComponent on
 * demand. The user, products and waitlist repositories are chained so each later one receives the
 * earlier ones, and the presenter is made from those repositories plus the module's view. inject()
 * hands the presenter and event bus providers to the activity's fields.
 */
package com.belretor.advance.feature.waitlist.waitlist_details;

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

public final class DaggerWaitlistDetailComponent implements WaitlistDetailComponent {
  private Provider<ZoziApi> getZoziAPIProvider;

  private Provider<CacheManager> getCacheManagerProvider;

  private MembersInjector<UserRepository> userRepositoryMembersInjector;

  private Provider<UserRepository> userRepositoryProvider;

  private MembersInjector<ProductsRepository> productsRepositoryMembersInjector;

  private Provider<ProductsRepository> productsRepositoryProvider;

  private MembersInjector<WaitlistRepository> waitlistRepositoryMembersInjector;

  private Provider<WaitlistRepository> waitlistRepositoryProvider;

  private MembersInjector<WaitlistDetailPresenter> waitlistDetailPresenterMembersInjector;

  private Provider<MvpWaitlistDetailView> provideViewProvider;

  private Provider<EventBus> getEventBusProvider;

  private Provider<WaitlistDetailPresenter> waitlistDetailPresenterProvider;

  private MembersInjector<WaitlistDetailActivity> waitlistDetailActivityMembersInjector;

  /**
   * Private, so instances come only from Builder.build(), after its null checks have passed.
   */
  private DaggerWaitlistDetailComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * The order of assignments matters: each factory captures the provider fields passed to it at
   * creation time, so a field read before its assignment would be captured as null. For example,
   * userRepositoryProvider must exist before the products and waitlist injectors are created.
   */
  private void initialize(final Builder builder) {

    // Each anonymous Factory copies the builder's applicationComponent into its own final field,
    // so it does not hold on to the builder. Every get() asks the component again with no caching
    // here, and throws NullPointerException with the given message if the component returns null.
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

    this.userRepositoryMembersInjector =
        UserRepository_MembersInjector.create(getZoziAPIProvider, getCacheManagerProvider);

    // Not wrapped in DoubleCheck here, unlike the view provider below.
    this.userRepositoryProvider = UserRepository_Factory.create(userRepositoryMembersInjector);

    this.productsRepositoryMembersInjector =
        ProductsRepository_MembersInjector.create(
            getZoziAPIProvider, getCacheManagerProvider, userRepositoryProvider);

    this.productsRepositoryProvider =
        ProductsRepository_Factory.create(productsRepositoryMembersInjector);

    this.waitlistRepositoryMembersInjector =
        WaitlistRepository_MembersInjector.create(
            getZoziAPIProvider,
            getCacheManagerProvider,
            userRepositoryProvider,
            productsRepositoryProvider);

    this.waitlistRepositoryProvider =
        WaitlistRepository_Factory.create(waitlistRepositoryMembersInjector);

    // The presenter's injected members are the waitlist and user repositories; the view and event
    // bus are passed separately to its factory.
    this.waitlistDetailPresenterMembersInjector =
        WaitlistDetailPresenter_MembersInjector.create(
            waitlistRepositoryProvider, userRepositoryProvider);

    // DoubleCheck.provider memoizes, so the view from the module is fetched once and reused for
    // the whole lifetime of this component.
    this.provideViewProvider =
        DoubleCheck.provider(WaitlistDetailModule_ProvideViewFactory.create(builder.waitlistDetailModule));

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

    this.waitlistDetailPresenterProvider =
        WaitlistDetailPresenter_Factory.create(
            waitlistDetailPresenterMembersInjector, provideViewProvider, getEventBusProvider);

    // The activity injector receives the presenter and event bus providers; everything above
    // exists only to feed these two.
    this.waitlistDetailActivityMembersInjector =
        WaitlistDetailActivity_MembersInjector.create(
            waitlistDetailPresenterProvider, getEventBusProvider);
  }

  @Override
  public void inject(WaitlistDetailActivity view) {
    waitlistDetailActivityMembersInjector.injectMembers(view);
  }

  public static final class Builder {
    private WaitlistDetailModule waitlistDetailModule;

    private ApplicationComponent applicationComponent;

    private Builder() {}

    /**
     * Both parts are required. A missing one throws IllegalStateException naming its canonical
     * class name, for example the WaitlistDetailModule class name followed by " must be set".
     */
    public WaitlistDetailComponent build() {
      if (waitlistDetailModule == null) {
        throw new IllegalStateException(
            WaitlistDetailModule.class.getCanonicalName() + " must be set");
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(
            ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerWaitlistDetailComponent(this);
    }

    /**
     * Null is rejected at once by checkNotNull, so build() only sees null when this setter was
     * never called; it returns this so calls can be chained.
     */
    public Builder waitlistDetailModule(WaitlistDetailModule waitlistDetailModule) {
      this.waitlistDetailModule = Preconditions.checkNotNull(waitlistDetailModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }
}
