/*
 * Wires the credit-card screen's object graph. A Builder collects a CreditCardModule and an
 * ApplicationComponent, and build() checks that both are set. The constructor then runs
 * initialize() once to chain the providers. The API client, cache manager and event bus are
 * fetched from the ApplicationComponent on demand, and the repositories and presenter are
 * assembled on top of them. inject() hands the result to a CreditCardActivity. Only the view
 * provider is wrapped in DoubleCheck, so the view is the one object this component holds on to.
 */
package com.belretor.advance.feature.payment.credit_card;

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

public final class DaggerCreditCardComponent implements CreditCardComponent {
  /**
   * Memoized through DoubleCheck in initialize(), so the module is asked for its view at most once
   * per component instance.
   */
  private Provider<MvpCreditCardView> provideViewProvider;

  private Provider<EventBus> getEventBusProvider;

  private Provider<ZoziApi> getZoziAPIProvider;

  private Provider<CacheManager> getCacheManagerProvider;

  private MembersInjector<UserRepository> userRepositoryMembersInjector;

  private Provider<UserRepository> userRepositoryProvider;

  private MembersInjector<TransactionRepository> transactionRepositoryMembersInjector;

  private Provider<TransactionRepository> transactionRepositoryProvider;

  private MembersInjector<CreditCardPresenter> creditCardPresenterMembersInjector;

  private Provider<CreditCardPresenter> creditCardPresenterProvider;

  private MembersInjector<CreditCardActivity> creditCardActivityMembersInjector;

  private DaggerCreditCardComponent(Builder builder) {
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
          // Keeps the component, not its result, so every get() asks the application component
          // again.
          private final ApplicationComponent applicationComponent =
              builder.applicationComponent;

          @Override
          public ZoziApi get() {
            // A null from the application component fails here with a NullPointerException
            // carrying this message, instead of reaching a repository as a null field.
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
            return Preconditions.checkNotNull(
                applicationComponent.getCacheManager(), "Cannot return null from a non-@Nullable component method");
          }
        };

    this.userRepositoryMembersInjector =
        UserRepository_MembersInjector.create(getZoziAPIProvider, getCacheManagerProvider);

    // Not wrapped in DoubleCheck, so this component keeps no UserRepository instance of its own
    // between the transaction repository and the presenter.
    this.userRepositoryProvider =
        UserRepository_Factory.create(userRepositoryMembersInjector);

    this.transactionRepositoryMembersInjector =
        TransactionRepository_MembersInjector.create(getZoziAPIProvider, userRepositoryProvider);

    this.transactionRepositoryProvider =
        TransactionRepository_Factory.create(transactionRepositoryMembersInjector);

    this.creditCardPresenterMembersInjector =
        CreditCardPresenter_MembersInjector.create(transactionRepositoryProvider, userRepositoryProvider);

    // Because of DoubleCheck, every presenter this component produces receives the same
    // MvpCreditCardView.
    this.provideViewProvider =
        DoubleCheck.provider(CreditCardModule_ProvideViewFactory.create(builder.creditCardModule));

    this.getEventBusProvider =
            new Factory<EventBus>() {
              private final ApplicationComponent applicationComponent = builder.applicationComponent;

              @Override
              public EventBus get() {
                return Preconditions.checkNotNull(
                        applicationComponent.getEventBus(), "Cannot return null from a non-@Nullable component method");
              }
            };

    // Combines the presenter's field injection with the memoized view and the event bus provider.
    this.creditCardPresenterProvider =
        CreditCardPresenter_Factory.create(creditCardPresenterMembersInjector, provideViewProvider, getEventBusProvider);

    this.creditCardActivityMembersInjector =
        CreditCardActivity_MembersInjector.create(creditCardPresenterProvider, getEventBusProvider);
  }

  @Override
  public void inject(CreditCardActivity act) {
    creditCardActivityMembersInjector.injectMembers(act);
  }

  public static final class Builder {
    private CreditCardModule creditCardModule;

    private ApplicationComponent applicationComponent;

    private Builder() {}

    /**
     * Both setters must be called before build(). If one is missing, build() throws
     * IllegalStateException naming that class; for example, skipping applicationComponent(...)
     * produces a message ending in "ApplicationComponent must be set".
     */
    public CreditCardComponent build() {
      if (creditCardModule == null) {
        throw new IllegalStateException(CreditCardModule.class.getCanonicalName() + " must be set");
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerCreditCardComponent(this);
    }

    /**
     * Null is rejected here through checkNotNull, so the checks in build() only catch a setter
     * that was never called. Returning this allows chained calls.
     */
    public Builder creditCardModule(CreditCardModule creditCardModule) {
      this.creditCardModule = Preconditions.checkNotNull(creditCardModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }
}
