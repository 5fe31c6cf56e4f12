/*
 * Builds the object graph for the manual card-entry screen. build() requires a ManualEntryModule
 * and an ApplicationComponent, and the constructor calls initialize() once. The API, cache and
 * event bus come lazily from the application component, and repositories are layered on them. The
 * presenter is made from a transaction-repository injector plus the memoized view and the event
 * bus. inject() then fills a ManualEntryActivity through its members injector. Apart from the
 * DoubleCheck-wrapped view, nothing is cached by this component.
 */
package com.belretor.advance.feature.payment.manual_credit_card;

import com.belretor.advance.api.ZoziApi;
import com.belretor.advance.application.ApplicationComponent;
import com.belretor.advance.application.EventBus;
import com.belretor.advance.application.cache.CacheManager;
import com.belretor.advance.repository.TransactionRepository;
import com.belretor.advance.repository.TransactionRepository_Factory;
import com.belretor.advance.repository.TransactionRepository_MembersInjector;
import com.belretor.advance.repository.UserRepository;
import com.belretor.advance.repository.UserRepository_Factory;
import com.belretor.advance.repository.UserRepository_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerManualEntryComponent implements ManualEntryComponent {
  /**
   * DoubleCheck makes this return one MvpManualEntryView per component, taken from the module
   * once.
   */
  private Provider<MvpManualEntryView> provideViewProvider;

  private Provider<EventBus> getEventBusProvider;

  private Provider<ZoziApi> getZoziAPIProvider;

  private Provider<CacheManager> getCacheManagerProvider;

  private MembersInjector<UserRepository> userRepositoryMembersInjector;

  private Provider<UserRepository> userRepositoryProvider;

  private MembersInjector<TransactionRepository> transactionRepositoryMembersInjector;

  private Provider<TransactionRepository> transactionRepositoryProvider;

  private MembersInjector<ManualEntryPresenter> manualEntryPresenterMembersInjector;

  private Provider<ManualEntryPresenter> manualEntryPresenterProvider;

  private MembersInjector<ManualEntryActivity> manualEntryActivityMembersInjector;

  private DaggerManualEntryComponent(Builder builder) {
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
          // Holds the component itself, so each get() re-queries getZoziAPI().
          private final ApplicationComponent applicationComponent =
              builder.applicationComponent;

          @Override
          public ZoziApi get() {
            return Preconditions.checkNotNull(
                applicationComponent.getZoziAPI(), "Cannot return null from a non-@Nullable component method");
          }
        };

    this.getCacheManagerProvider =
        new Factory<CacheManager>() {
          private final ApplicationComponent applicationComponent =
              builder.applicationComponent;

          @Override
          public CacheManager get() {
            // A null cache manager stops here with a NullPointerException instead of being
            // injected into UserRepository.
            return Preconditions.checkNotNull(
                applicationComponent.getCacheManager(), "Cannot return null from a non-@Nullable component method");
          }
        };

    this.userRepositoryMembersInjector =
        UserRepository_MembersInjector.create(getZoziAPIProvider, getCacheManagerProvider);

    this.userRepositoryProvider =
        UserRepository_Factory.create(userRepositoryMembersInjector);

    // The transaction repository depends on the API provider and on the unmemoized user repository
    // provider.
    this.transactionRepositoryMembersInjector =
        TransactionRepository_MembersInjector.create(getZoziAPIProvider, userRepositoryProvider);

    this.transactionRepositoryProvider =
        TransactionRepository_Factory.create(transactionRepositoryMembersInjector);

    // Unlike the credit-card graph, this presenter injector takes only the transaction repository;
    // no user repository is passed to it.
    this.manualEntryPresenterMembersInjector =
            ManualEntryPresenter_MembersInjector.create(transactionRepositoryProvider);

    this.provideViewProvider =
        DoubleCheck.provider(ManualEntryModule_ProvideViewFactory.create(builder.manualEntryModule));

    this.getEventBusProvider =
            new Factory<EventBus>() {
              private final ApplicationComponent applicationComponent = builder.applicationComponent;

              @Override
              public EventBus get() {
                return Preconditions.checkNotNull(
                        applicationComponent.getEventBus(), "Cannot return null from a non-@Nullable component method");
              }
            };

    // The presenter gets the same view instance every time through the DoubleCheck provider above.
    this.manualEntryPresenterProvider =
        ManualEntryPresenter_Factory.create(manualEntryPresenterMembersInjector, provideViewProvider, getEventBusProvider);

    this.manualEntryActivityMembersInjector =
        ManualEntryActivity_MembersInjector.create(manualEntryPresenterProvider, getEventBusProvider);
  }

  @Override
  public void inject(ManualEntryActivity manualEntryActivity) {
    manualEntryActivityMembersInjector.injectMembers(manualEntryActivity);
  }

  public static final class Builder {
    private ManualEntryModule manualEntryModule;

    private ApplicationComponent applicationComponent;

    private Builder() {}

    /**
     * Throws IllegalStateException if either dependency was never supplied; the message is the
     * missing class's canonical name followed by "must be set".
     */
    public ManualEntryComponent build() {
      if (manualEntryModule == null) {
        throw new IllegalStateException(ManualEntryModule.class.getCanonicalName() + " must be set");
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerManualEntryComponent(this);
    }

    /**
     * Rejects null right away, and returns this so calls can be chained before build().
     */
    public Builder manualEntryModule(ManualEntryModule manualEntryModule) {
      this.manualEntryModule = Preconditions.checkNotNull(manualEntryModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }
}
