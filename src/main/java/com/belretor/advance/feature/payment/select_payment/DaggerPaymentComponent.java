/*
 * Builds the object graph for the payment screen. Construction wires a chain of providers: it
 * pulls the API client, cache manager and event bus from a parent ApplicationComponent, builds
 * user and transaction repositories on top of them, then builds a PaymentPresenter bound to the
 * module's view and, last, an injector for PaymentActivity. The nested Builder must receive both a
 * PaymentModule and an ApplicationComponent before build(). inject() then fills the activity's
 * presenter and event bus fields from that chain.
 */
package com.belretor.advance.feature.payment.select_payment;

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

public final class DaggerPaymentComponent implements PaymentComponent {
  private Provider<ZoziApi> getZoziAPIProvider;

  private Provider<CacheManager> getCacheManagerProvider;

  private MembersInjector<UserRepository> userRepositoryMembersInjector;

  private Provider<UserRepository> userRepositoryProvider;

  private MembersInjector<TransactionRepository> transactionRepositoryMembersInjector;

  private Provider<TransactionRepository> transactionRepositoryProvider;

  private MembersInjector<PaymentPresenter> paymentPresenterMembersInjector;

  private Provider<MvpPaymentView> provideViewProvider;

  private Provider<EventBus> getEventBusProvider;

  private Provider<PaymentPresenter> paymentPresenterProvider;

  private MembersInjector<PaymentActivity> paymentActivityMembersInjector;

  /**
   * Only reachable through Builder.build(), which has already checked both dependencies; the
   * assert runs only when assertions are enabled.
   */
  private DaggerPaymentComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters here: each create call receives the current value of the fields passed to it, so
   * every provider must be assigned before a later step uses it. Moving a step up would hand null
   * to the factory that needs it. The chain runs API and cache, then user repository, transaction
   * repository, presenter injector, view, event bus, presenter and finally the activity injector.
   */
  private void initialize(final Builder builder) {

    this.getZoziAPIProvider =
        new Factory<ZoziApi>() {
          // The parent component is copied into the anonymous factory when it is created, so later
          // changes to the builder have no effect. get() asks the parent again on every call and
          // throws NullPointerException with the given message if it returns null.
          private final ApplicationComponent applicationComponent = builder.applicationComponent;

          @Override
          public ZoziApi get() {
            return Preconditions.checkNotNull(
                applicationComponent.getZoziAPI(), "Cannot return null from a non-@Nullable component method");
          }
        };

    this.getCacheManagerProvider =
        new Factory<CacheManager>() {
          // Same pattern as the API provider: a null cache manager from the parent fails when
          // get() is called, not at build time.
          private final ApplicationComponent applicationComponent = builder.applicationComponent;

          @Override
          public CacheManager get() {
            return Preconditions.checkNotNull(
                applicationComponent.getCacheManager(),
                "Cannot return null from a non-@Nullable component method");
          }
        };

    // UserRepository instances receive their API client and cache manager from these two providers
    // through member injection.
    this.userRepositoryMembersInjector =
        UserRepository_MembersInjector.create(getZoziAPIProvider, getCacheManagerProvider);

    this.userRepositoryProvider = UserRepository_Factory.create(userRepositoryMembersInjector);

    this.transactionRepositoryMembersInjector =
        TransactionRepository_MembersInjector.create(getZoziAPIProvider, userRepositoryProvider);

    this.transactionRepositoryProvider =
        TransactionRepository_Factory.create(transactionRepositoryMembersInjector);

    this.paymentPresenterMembersInjector =
        PaymentPresenter_MembersInjector.create(transactionRepositoryProvider);

    // DoubleCheck memoizes the module's view, so every presenter built by this component shares
    // one MvpPaymentView, the activity handed to PaymentModule.
    this.provideViewProvider = DoubleCheck.provider(PaymentModule_ProvideViewFactory.create(builder.paymentModule));

    this.getEventBusProvider =
        new Factory<EventBus>() {
          private final ApplicationComponent applicationComponent = builder.applicationComponent;

          @Override
          public EventBus get() {
            return Preconditions.checkNotNull(
                applicationComponent.getEventBus(), "Cannot return null from a non-@Nullable component method");
          }
        };

    // The presenter gets its members, the transaction repository, through its injector, and gets
    // the view and event bus as factory inputs.
    this.paymentPresenterProvider =
        PaymentPresenter_Factory.create(
            paymentPresenterMembersInjector, provideViewProvider, getEventBusProvider);

    this.paymentActivityMembersInjector =
        PaymentActivity_MembersInjector.create(paymentPresenterProvider, getEventBusProvider);
  }

  /**
   * Sets the presenter and event bus fields on the activity; it must run before anything on the
   * activity touches presenter.
   */
  @Override
  public void inject(PaymentActivity paymentActivity) {
    paymentActivityMembersInjector.injectMembers(paymentActivity);
  }

  public static final class Builder {
    private PaymentModule paymentModule;

    private ApplicationComponent applicationComponent;

    private Builder() {}

    /**
     * Both dependencies are required, and a missing one is reported by its canonical class name as
     * an IllegalStateException. Passing null to a setter fails earlier with a
     * NullPointerException.
     */
    public PaymentComponent build() {
      if (paymentModule == null) {
        throw new IllegalStateException(PaymentModule.class.getCanonicalName() + " must be set");
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(
            ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerPaymentComponent(this);
    }

    public Builder paymentModule(PaymentModule paymentModule) {
      this.paymentModule = Preconditions.checkNotNull(paymentModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }
}
