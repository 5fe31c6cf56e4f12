/*
 * Builds the object graph for the waitlist screen. A Builder collects a WaitlistModule and an
 * ApplicationComponent, and build() refuses to proceed if either is missing. The constructor then
 * wires providers so each exists before anything that takes it. The API client, cache manager and
 * event bus are pulled from the ApplicationComponent through small Factory adapters; repositories
 * and the presenter come from per-type factories and members injectors; the view comes from the
 * module. inject() finally fills a WaitlistActivity's presenter and event bus from these
 * providers.
 */
package com.belretor.advance.feature.waitlist;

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

@SuppressWarnings("unchecked")
public final class DaggerWaitlistComponent implements WaitlistComponent {
  /**
   * Feeds the activity's presenter field; it is assigned near the end of initialize() because it
   * needs the presenter injector, the view provider and the event bus provider first.
   */
  private Provider<WaitlistPresenter> waitlistPresenterProvider;

  private MembersInjector<WaitlistActivity> waitlistActivityMembersInjector;

  private Provider<ZoziApi> getZoziAPIProvider;

  private MembersInjector<WaitlistRepository> waitlistRepositoryMembersInjector;

  private Provider<CacheManager> getCacheManagerProvider;

  private MembersInjector<UserRepository> userRepositoryMembersInjector;

  private Provider<UserRepository> userRepositoryProvider;

  private MembersInjector<ProductsRepository> productsRepositoryMembersInjector;

  private Provider<ProductsRepository> productsRepositoryProvider;

  private Provider<WaitlistRepository> waitlistRepositoryProvider;

  private MembersInjector<WaitlistPresenter> waitlistPresenterMembersInjector;

  /**
   * Wrapped in DoubleCheck.provider, so the module's view is obtained once and the same instance
   * is returned on later get() calls.
   */
  private Provider<MvpWaitlistView> provideViewProvider;

  private Provider<EventBus> getEventBusProvider;

  /**
   * Private, so instances only come from Builder.build(), which has already checked that both
   * inputs are set.
   */
  private DaggerWaitlistComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Assignment order matters: each create() captures the providers passed to it at that moment, so
   * a dependency assigned later would be passed as null. For example, userRepositoryProvider must
   * exist before the product and waitlist repository injectors that take it.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // Defers to the application component on every get(). The component is copied into a field
    // when the anonymous class is created, and a null result fails here with the given message
    // instead of reaching the repositories.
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

    // Same deferred, null-checked lookup as the API provider, for the shared cache manager.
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

    // The user repository needs only the API and cache providers. It is wired first because both
    // the product and waitlist repositories depend on it.
    this.userRepositoryMembersInjector =
        UserRepository_MembersInjector.create(getZoziAPIProvider, getCacheManagerProvider);

    this.userRepositoryProvider = UserRepository_Factory.create(userRepositoryMembersInjector);

      this.productsRepositoryMembersInjector =
              ProductsRepository_MembersInjector.create(
                      getZoziAPIProvider, getCacheManagerProvider, userRepositoryProvider);

      this.productsRepositoryProvider =
              ProductsRepository_Factory.create(productsRepositoryMembersInjector);

      // The waitlist repository takes the API, cache, user and product providers, so it can only
      // be wired after all four exist.
      this.waitlistRepositoryMembersInjector =
        WaitlistRepository_MembersInjector.create(
            getZoziAPIProvider, getCacheManagerProvider, userRepositoryProvider,productsRepositoryProvider);

    this.waitlistRepositoryProvider =
        WaitlistRepository_Factory.create(waitlistRepositoryMembersInjector);

    // Fills the presenter's repository fields; it is handed to the presenter factory below
    // together with the view and event bus providers.
    this.waitlistPresenterMembersInjector =
        WaitlistPresenter_MembersInjector.create(waitlistRepositoryProvider, userRepositoryProvider);

    this.provideViewProvider =
        DoubleCheck.provider(WaitlistModule_ProvideViewFactory.create(builder.waitlistModule));

    // Third application-level service, using the same deferred, null-checked lookup; both the
    // presenter factory and the activity injector use it.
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

    this.waitlistPresenterProvider =
        WaitlistPresenter_Factory.create(
            waitlistPresenterMembersInjector, provideViewProvider, getEventBusProvider);

    // Wired last because it consumes the presenter provider, which itself needs everything above.
    this.waitlistActivityMembersInjector =
        WaitlistActivity_MembersInjector.create(waitlistPresenterProvider, getEventBusProvider);
  }

  /**
   * The only entry point: sets the activity's presenter and event bus through the base-activity
   * injection helpers.
   */
  @Override
  public void inject(WaitlistActivity view) {
    waitlistActivityMembersInjector.injectMembers(view);
  }

  public static final class Builder {
    private WaitlistModule waitlistModule;

    private ApplicationComponent applicationComponent;

    private Builder() {}

    /**
     * Both inputs are required. A missing one throws IllegalStateException naming its class;
     * calling build() with only applicationComponent set reports WaitlistModule.
     */
    public WaitlistComponent build() {
      if (waitlistModule == null) {
        throw new IllegalStateException(WaitlistModule.class.getCanonicalName() + " must be set");
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerWaitlistComponent(this);
    }

    /**
     * Null is rejected here at once, so the checks in build() only catch a setter that was never
     * called.
     */
    public Builder waitlistModule(WaitlistModule waitlistModule) {
      this.waitlistModule = Preconditions.checkNotNull(waitlistModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }
}
