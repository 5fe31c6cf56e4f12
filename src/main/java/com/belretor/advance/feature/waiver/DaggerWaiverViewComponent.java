/*
 * Wires the waiver view screen. Its Builder takes a WaiverViewModule and an ApplicationComponent,
 * and initialize links providers so that the API, cache manager and event bus come from the
 * application component. Repositories are built from those, the presenter from the repository, the
 * view and the bus, and finally the activity injector. The view provider caches its first result.
 * inject hands a WaiverViewActivity to that injector.
 */
package com.belretor.advance.feature.waiver;

import com.belretor.advance.api.ZoziApi;
import com.belretor.advance.application.ApplicationComponent;
import com.belretor.advance.application.EventBus;
import com.belretor.advance.application.cache.CacheManager;
import com.belretor.advance.repository.UserRepository;
import com.belretor.advance.repository.UserRepository_Factory;
import com.belretor.advance.repository.UserRepository_MembersInjector;
import com.belretor.advance.repository.WaiverRepository;
import com.belretor.advance.repository.WaiverRepository_Factory;
import com.belretor.advance.repository.WaiverRepository_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerWaiverViewComponent implements WaiverViewComponent {
  private Provider<ZoziApi> getZoziAPIProvider;

  private Provider<CacheManager> getCacheManagerProvider;

  private MembersInjector<UserRepository> userRepositoryMembersInjector;

  private Provider<UserRepository> userRepositoryProvider;

  private MembersInjector<WaiverRepository> waiverRepositoryMembersInjector;

  private Provider<WaiverRepository> waiverRepositoryProvider;

  private MembersInjector<WaiverViewPresenter> waiverViewPresenterMembersInjector;

  private Provider<WaiverViewMvpView> provideViewProvider;

  private Provider<EventBus> getEventBusProvider;

  private Provider<WaiverViewPresenter> waiverViewPresenterProvider;

  private MembersInjector<WaiverViewActivity> waiverViewActivityMembersInjector;

  /**
   * Reached only through Builder.build, after both inputs have been verified.
   */
  private DaggerWaiverViewComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // The captured application component is read on every get(), and a null return from any
    // accessor throws NullPointerException with the stated message.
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

    // Built bottom-up: UserRepository needs the API and cache providers, and WaiverRepository
    // needs the API and the UserRepository provider, so these lines cannot be reordered past their
    // inputs.
    this.userRepositoryMembersInjector =
        UserRepository_MembersInjector.create(getZoziAPIProvider, getCacheManagerProvider);

    this.userRepositoryProvider = UserRepository_Factory.create(userRepositoryMembersInjector);

    this.waiverRepositoryMembersInjector =
        WaiverRepository_MembersInjector.create(getZoziAPIProvider, userRepositoryProvider);

    this.waiverRepositoryProvider = WaiverRepository_Factory.create(waiverRepositoryMembersInjector);

    this.waiverViewPresenterMembersInjector =
        WaiverViewPresenter_MembersInjector.create(waiverRepositoryProvider);

    // Memoised through DoubleCheck, so all presenters from this component share one view instance
    // from the module.
    this.provideViewProvider =
        DoubleCheck.provider(WaiverViewModule_ProvideViewFactory.create(builder.waiverViewModule));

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

    // The presenter provider combines the repository-filling injector with the cached view and the
    // application event bus.
    this.waiverViewPresenterProvider =
        WaiverViewPresenter_Factory.create(
            waiverViewPresenterMembersInjector, provideViewProvider, getEventBusProvider);

    this.waiverViewActivityMembersInjector =
        WaiverViewActivity_MembersInjector.create(waiverViewPresenterProvider, getEventBusProvider);
  }

  @Override
  public void inject(WaiverViewActivity view) {
    waiverViewActivityMembersInjector.injectMembers(view);
  }

  public static final class Builder {
    private WaiverViewModule waiverViewModule;

    private ApplicationComponent applicationComponent;

    private Builder() {}

    /**
     * Throws IllegalStateException when either input was never set; the setters themselves reject
     * null with a NullPointerException.
     */
    public WaiverViewComponent build() {
      if (waiverViewModule == null) {
        throw new IllegalStateException(WaiverViewModule.class.getCanonicalName() + " must be set");
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(
            ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerWaiverViewComponent(this);
    }

    /**
     * Returns the builder for chaining; a second call replaces the earlier module.
     */
    public Builder waiverViewModule(WaiverViewModule waiverViewModule) {
      this.waiverViewModule = Preconditions.checkNotNull(waiverViewModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }
}
