/*
 * Wires the waiver participants screen. Its Builder collects a WaiverParticipantsModule and an
 * ApplicationComponent. initialize chains providers from API and cache access up through
 * UserRepository, WaiverRepository and the presenter to the activity injector. ZoziApi,
 * CacheManager and EventBus are fetched from the application component on each request, and the
 * view comes from the module and is created once. inject then fills a WaiverParticipantsActivity
 * from this chain.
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

public final class DaggerWaiverParticipantsComponent implements WaiverParticipantsComponent {
  private Provider<ZoziApi> getZoziAPIProvider;

  private Provider<CacheManager> getCacheManagerProvider;

  private MembersInjector<UserRepository> userRepositoryMembersInjector;

  private Provider<UserRepository> userRepositoryProvider;

  private MembersInjector<WaiverRepository> waiverRepositoryMembersInjector;

  private Provider<WaiverRepository> waiverRepositoryProvider;

  private MembersInjector<WaiverParticipantsPresenter> waiverParticipantsPresenterMembersInjector;

  private Provider<WaiverParticipantsMvpView> provideViewProvider;

  private Provider<EventBus> getEventBusProvider;

  private Provider<WaiverParticipantsPresenter> waiverParticipantsPresenterProvider;

  private MembersInjector<WaiverParticipantsActivity> waiverParticipantsActivityMembersInjector;

  /**
   * Private, so instances come only from Builder.build, which has already checked both inputs.
   */
  private DaggerWaiverParticipantsComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // Each anonymous factory copies the application component reference from the builder into its
    // own field when it is created, so the component no longer needs the builder afterwards. Every
    // get() asks the application component again and rejects a null result with a
    // NullPointerException.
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

    // The order matters because each create call takes providers built just above it. API and
    // cache feed UserRepository, the API and UserRepository feed WaiverRepository, and that feeds
    // the presenter injector.
    this.userRepositoryMembersInjector =
        UserRepository_MembersInjector.create(getZoziAPIProvider, getCacheManagerProvider);

    this.userRepositoryProvider = UserRepository_Factory.create(userRepositoryMembersInjector);

    this.waiverRepositoryMembersInjector =
        WaiverRepository_MembersInjector.create(getZoziAPIProvider, userRepositoryProvider);

    this.waiverRepositoryProvider = WaiverRepository_Factory.create(waiverRepositoryMembersInjector);

    this.waiverParticipantsPresenterMembersInjector =
        WaiverParticipantsPresenter_MembersInjector.create(waiverRepositoryProvider);

    // DoubleCheck computes the module's view once and reuses it, so every presenter made by this
    // component gets the same view object.
    this.provideViewProvider =
        DoubleCheck.provider(
            WaiverParticipantsModule_ProvideViewFactory.create(builder.waiverParticipantsModule));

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

    // Unlike the view provider, this one is not wrapped in DoubleCheck, so nothing is cached at
    // this level.
    this.waiverParticipantsPresenterProvider =
        WaiverParticipantsPresenter_Factory.create(
            waiverParticipantsPresenterMembersInjector, provideViewProvider, getEventBusProvider);

    this.waiverParticipantsActivityMembersInjector =
        WaiverParticipantsActivity_MembersInjector.create(
            waiverParticipantsPresenterProvider, getEventBusProvider);
  }

  @Override
  public void inject(WaiverParticipantsActivity view) {
    waiverParticipantsActivityMembersInjector.injectMembers(view);
  }

  public static final class Builder {
    private WaiverParticipantsModule waiverParticipantsModule;

    private ApplicationComponent applicationComponent;

    private Builder() {}

    /**
     * Both inputs are required, and a missing one throws IllegalStateException naming its class.
     * The setters already reject null arguments, so this check only catches a setter that was
     * never called.
     */
    public WaiverParticipantsComponent build() {
      if (waiverParticipantsModule == null) {
        throw new IllegalStateException(
            WaiverParticipantsModule.class.getCanonicalName() + " must be set");
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(
            ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerWaiverParticipantsComponent(this);
    }

    /**
     * Returns the builder for chaining; calling it twice keeps the last module.
     */
    public Builder waiverParticipantsModule(
        WaiverParticipantsModule waiverParticipantsModule) {
      this.waiverParticipantsModule = Preconditions.checkNotNull(waiverParticipantsModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }
}
