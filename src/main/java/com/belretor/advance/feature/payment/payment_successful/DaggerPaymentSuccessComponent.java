/*
 * Wires up the payment success screen. The builder takes a PaymentSuccessModule and an
 * ApplicationComponent, and build refuses to proceed if either is unset. initialize then chains
 * providers: the presenter factory gets the module's view, the application's event bus and a
 * repository injector, and the activity injector gets the presenter factory and the bus. inject
 * hands the activity to that injector, which sets its presenter and event bus.
 */
package com.belretor.advance.feature.payment.payment_successful;

import com.belretor.advance.application.ApplicationComponent;
import com.belretor.advance.application.EventBus;
import com.belretor.advance.repository.PaymentSuccessRepository_Factory;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerPaymentSuccessComponent implements PaymentSuccessComponent {
  private Provider<MvpPaymentSuccessView> provideViewProvider;

  private MembersInjector<PaymentSuccessPresenter> paymentSuccessPresenterMembersInjector;

  private Provider<EventBus> getEventBusProvider;

  private Provider<PaymentSuccessPresenter> paymentSuccessPresenterProvider;

  private MembersInjector<PaymentSuccessActivity> paymentSuccessActivityMembersInjector;

  private DaggerPaymentSuccessComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    // The repository factory needs nothing from the builder, so this injector is built first.
    this.paymentSuccessPresenterMembersInjector =
        PaymentSuccessPresenter_MembersInjector.create(
            PaymentSuccessRepository_Factory.create());

    // DoubleCheck caches the first value, so every consumer in this component gets the same view
    // instance from the module.
    this.provideViewProvider =
        DoubleCheck.provider(
            PaymentSuccessModule_ProvideViewFactory.create(builder.paymentSuccessModule));

    // Each get reads the event bus from the application component and throws if that returns null.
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

    // The presenter provider is not cached, so each request builds a new presenter.
    this.paymentSuccessPresenterProvider =
        PaymentSuccessPresenter_Factory.create(
            paymentSuccessPresenterMembersInjector, provideViewProvider, getEventBusProvider);

    this.paymentSuccessActivityMembersInjector =
        PaymentSuccessActivity_MembersInjector.create(
            paymentSuccessPresenterProvider, getEventBusProvider);
  }

  @Override
  public void inject(PaymentSuccessActivity paymentSuccessActivity) {
    paymentSuccessActivityMembersInjector.injectMembers(paymentSuccessActivity);
  }

  public static final class Builder {
    private PaymentSuccessModule paymentSuccessModule;

    private ApplicationComponent applicationComponent;

    private Builder() {}

    public PaymentSuccessComponent build() {
      // Both checks report the missing part by its class name. The setters reject null outright,
      // so these checks trigger only when a setter was never called.
      if (paymentSuccessModule == null) {
        throw new IllegalStateException(
            PaymentSuccessModule.class.getCanonicalName() + " must be set");
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(
            ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerPaymentSuccessComponent(this);
    }

    public Builder paymentSuccessModule(PaymentSuccessModule paymentSuccessModule) {
      this.paymentSuccessModule = Preconditions.checkNotNull(paymentSuccessModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }
}
