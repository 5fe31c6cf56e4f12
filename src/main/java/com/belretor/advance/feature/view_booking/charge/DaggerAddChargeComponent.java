/*
 * Builds the object graph for the add-charge screen. A Builder collects an AddChargeModule and an
 * ApplicationComponent, and build() fails if either was never set. The constructor then runs
 * initialize once, which chains providers from the API, cache manager and event bus of the
 * application component, through the repositories, up to the presenter and the activity injector.
 * Only the view provider is wrapped in DoubleCheck, so it is the one binding this component
 * caches. Apart from builder(), inject(AddChargeActivity) is the only public method, and it is how
 * the graph reaches the screen.
 */
package com.belretor.advance.feature.view_booking.charge;

import com.belretor.advance.api.ZoziApi;
import com.belretor.advance.application.ApplicationComponent;
import com.belretor.advance.application.EventBus;
import com.belretor.advance.application.cache.CacheManager;
import com.belretor.advance.repository.BookingItemRepository;
import com.belretor.advance.repository.BookingItemRepository_Factory;
import com.belretor.advance.repository.BookingItemRepository_MembersInjector;
import com.belretor.advance.repository.ProductsRepository;
import com.belretor.advance.repository.ProductsRepository_Factory;
import com.belretor.advance.repository.ProductsRepository_MembersInjector;
import com.belretor.advance.repository.TaxRatesRepository;
import com.belretor.advance.repository.TaxRatesRepository_Factory;
import com.belretor.advance.repository.TaxRatesRepository_MembersInjector;
import com.belretor.advance.repository.UserRepository;
import com.belretor.advance.repository.UserRepository_Factory;
import com.belretor.advance.repository.UserRepository_MembersInjector;
import com.belretor.advance.repository.ViewBookingRepository;
import com.belretor.advance.repository.ViewBookingRepository_Factory;
import com.belretor.advance.repository.ViewBookingRepository_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Holds one provider or members injector per binding; all are assigned in initialize and are not
 * reassigned after construction.
 */
public final class DaggerAddChargeComponent implements AddChargeComponent {
    private Provider<ZoziApi> getZoziAPIProvider;
    private Provider<CacheManager> getCacheManagerProvider;
    private MembersInjector<UserRepository> userRepositoryMembersInjector;
    private Provider<UserRepository> userRepositoryProvider;
    private MembersInjector<TaxRatesRepository> taxRatesRepositoryMembersInjector;
    private Provider<TaxRatesRepository> taxRatesRepositoryProvider;
    private MembersInjector<BookingItemRepository> bookingItemRepositoryMembersInjector;
    private Provider<BookingItemRepository> bookingItemRepositoryProvider;
    private MembersInjector<ProductsRepository> productsRepositoryMembersInjector;
    private Provider<ProductsRepository> productsRepositoryProvider;
    private MembersInjector<ViewBookingRepository> viewBookingRepositoryMembersInjector;
    private Provider<ViewBookingRepository> viewBookingRepositoryProvider;
    private MembersInjector<AddChargePresenter> addChargePresenterMembersInjector;
    /**
     * After initialize this is a DoubleCheck wrapper, so repeated get() calls return the first
     * view the module produced.
     */
    private Provider<MVPAddChargeView> provideViewProvider;
    private Provider<EventBus> getEventBusProvider;
    private Provider<AddChargePresenter> addChargePresenterProvider;
    private MembersInjector<AddChargeActivity> addChargeActivityMembersInjector;

    /**
     * Private, so the only way in is Builder.build(), which has already rejected a missing module
     * or application component; the assert only runs when assertions are enabled.
     */
    private DaggerAddChargeComponent(Builder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Order matters: each create call receives the current value of the provider fields passed to
     * it, so a provider must be assigned before any later line uses it. Moving the
     * userRepositoryProvider assignment below the tax-rate injector, for example, would hand that
     * injector a null provider.
     */
    private void initialize(final Builder builder) {

        this.getZoziAPIProvider = new Factory<ZoziApi>() {
            // The application component is read from the builder when this factory is created, so
            // setting it on the builder again later does not affect this component.
            private final ApplicationComponent applicationComponent = builder.applicationComponent;

            @Override
            public ZoziApi get() {
                // A null from the application component surfaces here as a NullPointerException
                // with this message, at the first get() rather than at build time.
                return Preconditions.checkNotNull(
                        applicationComponent.getZoziAPI(),
                        "Cannot return null from a non-@Nullable component method");
            }
        };

        this.getCacheManagerProvider = new Factory<CacheManager>() {
            private final ApplicationComponent applicationComponent = builder.applicationComponent;

            @Override
            public CacheManager get() {
                return Preconditions.checkNotNull(
                        applicationComponent.getCacheManager(),
                        "Cannot return null from a non-@Nullable component method");
            }
        };

        // User repository fields come from the API and cache providers; its provider is then
        // shared by the tax-rate, booking-item, products and view-booking repositories.
        this.userRepositoryMembersInjector =
                UserRepository_MembersInjector.create(
                        getZoziAPIProvider,
                        getCacheManagerProvider);

        // Each repository factory pairs construction with its members injector, so instances it
        // returns already have their fields filled.
        this.userRepositoryProvider = UserRepository_Factory.create(userRepositoryMembersInjector);

        this.taxRatesRepositoryMembersInjector =
                TaxRatesRepository_MembersInjector.create(
                        getZoziAPIProvider,
                        userRepositoryProvider);

        this.taxRatesRepositoryProvider =
                TaxRatesRepository_Factory.create(taxRatesRepositoryMembersInjector);

        this.bookingItemRepositoryMembersInjector =
                BookingItemRepository_MembersInjector.create(
                        getZoziAPIProvider,
                        userRepositoryProvider);

        this.bookingItemRepositoryProvider =
                BookingItemRepository_Factory.create(bookingItemRepositoryMembersInjector);

        this.productsRepositoryMembersInjector =
                ProductsRepository_MembersInjector.create(
                        getZoziAPIProvider,
                        getCacheManagerProvider,
                        userRepositoryProvider);

        this.productsRepositoryProvider =
                ProductsRepository_Factory.create(productsRepositoryMembersInjector);

        // Needs the booking-item, user and products providers, which is why it is built after all
        // three.
        this.viewBookingRepositoryMembersInjector =
                ViewBookingRepository_MembersInjector.create(
                        getZoziAPIProvider,
                        bookingItemRepositoryProvider,
                        userRepositoryProvider,
                        productsRepositoryProvider);

        this.viewBookingRepositoryProvider =
                ViewBookingRepository_Factory.create(viewBookingRepositoryMembersInjector);

        // The presenter's injected fields come from the tax-rate and view-booking repositories;
        // its view and event bus are passed separately through the factory at construction.
        this.addChargePresenterMembersInjector =
                AddChargePresenter_MembersInjector.create(
                        taxRatesRepositoryProvider,
                        viewBookingRepositoryProvider);

        // The view comes from the module instance set on the builder, so the module decides which
        // view object the presenter gets.
        this.provideViewProvider =
                DoubleCheck.provider(
                        AddChargeModule_ProvideViewFactory.create(builder.addChargeModule));

        this.getEventBusProvider = new Factory<EventBus>() {
            private final ApplicationComponent applicationComponent = builder.applicationComponent;

            @Override
            public EventBus get() {
                return Preconditions.checkNotNull(
                        applicationComponent.getEventBus(),
                        "Cannot return null from a non-@Nullable component method");
            }
        };

        // Combines the presenter's members injector with the cached view and the event bus, so
        // each presenter it returns is built and then field-injected.
        this.addChargePresenterProvider =
                AddChargePresenter_Factory.create(
                        addChargePresenterMembersInjector,
                        provideViewProvider,
                        getEventBusProvider);

        // The activity receives a presenter from the factory above and the same event bus source
        // the presenter uses.
        this.addChargeActivityMembersInjector =
                AddChargeActivity_MembersInjector.create(
                        addChargePresenterProvider,
                        getEventBusProvider);
    }

    @Override
    public void inject(AddChargeActivity activity) {
        // All work is delegated to the members injector built in initialize; the activity passed
        // in is filled in place and nothing is returned.
        addChargeActivityMembersInjector.injectMembers(activity);
    }

    public static final class Builder {
        private AddChargeModule addChargeModule;
        private ApplicationComponent applicationComponent;

        private Builder() {
        }

        /**
         * The module is checked first, so when neither value was set the error names
         * AddChargeModule.
         */
        public AddChargeComponent build() {
            if (addChargeModule == null) {
                throw new IllegalStateException(AddChargeModule.class.getCanonicalName() +
                        " must be set");
            }
            if (applicationComponent == null) {
                throw new IllegalStateException(ApplicationComponent.class.getCanonicalName() +
                        " must be set");
            }
            return new DaggerAddChargeComponent(this);
        }

        public Builder addChargeModule(AddChargeModule addChargeModule) {
            // A null argument fails here with a NullPointerException, so the IllegalStateException
            // in build() only covers a setter that was never called.
            this.addChargeModule = Preconditions.checkNotNull(addChargeModule);
            return this;
        }

        public Builder applicationComponent(ApplicationComponent applicationComponent) {
            this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
            return this;
        }
    }
}
