/*
 * Builds the dependency graph for the payment-history screen from a PaymentHistoryModule and an
 * ApplicationComponent supplied through the builder. The module's view is cached by DoubleCheck,
 * and the event bus is fetched from the application component on each request. Both feed the
 * presenter factory, and inject passes the activity to a members injector that sets its presenter
 * and event bus.
 */
package com.belretor.advance.feature.view_booking.payment_history;

import com.belretor.advance.application.ApplicationComponent;
import com.belretor.advance.application.EventBus;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerPaymentHistoryComponent implements PaymentHistoryComponent {
  private Provider<MvpPaymentHistoryView> provideViewProvider;

  private Provider<EventBus> getEventBusProvider;

  private Provider<PaymentHistoryPresenter> paymentHistoryPresenterProvider;

  private MembersInjector<PaymentHistoryActivity> paymentHistoryActivityMembersInjector;

  private DaggerPaymentHistoryComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    this.provideViewProvider =
        DoubleCheck.provider(
            PaymentHistoryModule_ProvideViewFactory.create(builder.paymentHistoryModule));

    // Calls the ApplicationComponent on every get and throws NullPointerException if it returns
    // null.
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

    // The presenter has no injected members of its own, so a no-op injector is passed, and its
    // view and event bus arrive only through its constructor.
    this.paymentHistoryPresenterProvider =
        PaymentHistoryPresenter_Factory.create(
            MembersInjectors.<PaymentHistoryPresenter>noOp(),
            provideViewProvider,
            getEventBusProvider);

    this.paymentHistoryActivityMembersInjector =
        PaymentHistoryActivity_MembersInjector.create(
            paymentHistoryPresenterProvider, getEventBusProvider);
  }

  @Override
  public void inject(PaymentHistoryActivity view) {
    paymentHistoryActivityMembersInjector.injectMembers(view);
  }

  public static final class Builder {
    private PaymentHistoryModule paymentHistoryModule;

    private ApplicationComponent applicationComponent;

    private Builder() {}

    /**
     * Both parts must be set first; if either is missing, this throws IllegalStateException naming
     * its class.
     */
    public PaymentHistoryComponent build() {
      if (paymentHistoryModule == null) {
        throw new IllegalStateException(
            PaymentHistoryModule.class.getCanonicalName() + " must be set");
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(
            ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerPaymentHistoryComponent(this);
    }

    public Builder paymentHistoryModule(PaymentHistoryModule paymentHistoryModule) {
      // Null is rejected here, so the checks in build only catch a setter that was never called.
      this.paymentHistoryModule = Preconditions.checkNotNull(paymentHistoryModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }
}
