/*
 * Wires the dependencies of the payment-unsuccessful screen. The builder collects a
 * PaymentUnsuccessfulModule and an ApplicationComponent, and build() checks both before
 * constructing the component. initialize() then chains providers: the view comes from the module,
 * the EventBus from the application component, the presenter from both, and the activity injector
 * from the presenter and EventBus providers. inject() hands an activity to that injector, so
 * build() must run before any injection.
 */
package com.belretor.advance.feature.payment.payment_unsuccessful;

import com.belretor.advance.application.ApplicationComponent;
import com.belretor.advance.application.EventBus;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerPaymentUnsuccessfulComponent implements PaymentUnsuccessfulComponent {
  /**
   * Wrapped in DoubleCheck, so every caller within this component gets the one view instance the
   * module first returns.
   */
  private Provider<MvpPaymentUnsuccessfulView> provideViewProvider;

  private Provider<EventBus> getEventBusProvider;

  private Provider<PaymentUnsuccessfulPresenter> paymentUnsuccessfulPresenterProvider;

  private MembersInjector<PaymentUnsuccessfulActivity> paymentUnsuccessfulActivityMembersInjector;

  private DaggerPaymentUnsuccessfulComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    this.provideViewProvider = DoubleCheck.provider(
        PaymentUnsuccessfulModule_ProvideViewFactory.create(builder.paymentUnsuccessfulModule));

    // Each get() asks the application component again rather than caching. If that call returns
    // null, it fails with a NullPointerException carrying the message below.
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

    // Set up after the view and EventBus providers because it captures both. It is not memoized,
    // so each get() builds a new presenter.
    this.paymentUnsuccessfulPresenterProvider =
        PaymentUnsuccessfulPresenter_Factory.create(
            MembersInjectors.<PaymentUnsuccessfulPresenter>noOp(),
            provideViewProvider,
            getEventBusProvider);

    // Comes last because it needs the presenter provider assigned just above.
    this.paymentUnsuccessfulActivityMembersInjector =
        PaymentUnsuccessfulActivity_MembersInjector.create(
            paymentUnsuccessfulPresenterProvider, getEventBusProvider);
  }

  @Override
  public void inject(final PaymentUnsuccessfulActivity paymentUnsuccessfulActivity) {
    paymentUnsuccessfulActivityMembersInjector.injectMembers(paymentUnsuccessfulActivity);
  }

  public static final class Builder {
    private PaymentUnsuccessfulModule paymentUnsuccessfulModule;

    private ApplicationComponent applicationComponent;

    private Builder() {}

    /**
     * Both dependencies are required, and a missing one fails here with IllegalStateException
     * naming its class. The setters below already reject null arguments.
     */
    public PaymentUnsuccessfulComponent build() {
      if (paymentUnsuccessfulModule == null) {
        throw new IllegalStateException(
            PaymentUnsuccessfulModule.class.getCanonicalName() + " must be set");
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(
            ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerPaymentUnsuccessfulComponent(this);
    }

    public Builder paymentUnsuccessfulModule(PaymentUnsuccessfulModule paymentUnsuccessfulModule) {
      this.paymentUnsuccessfulModule = Preconditions.checkNotNull(paymentUnsuccessfulModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }
}
