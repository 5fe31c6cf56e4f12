/*
 * Builds the object graph for the edit-customer-info screen. A Builder takes an
 * EditCustomerInfoModule and an ApplicationComponent, and build() refuses to proceed without both.
 * initialize then links providers from the application component's API, cache manager and event
 * bus, through the user, booking-item, products, view-booking and create-booking repositories, to
 * the presenter and finally the activity injector. Only the view binding is wrapped in DoubleCheck
 * and so cached by this component. inject(EditCustomerInfoActivity) is the method through which
 * the graph reaches the screen.
 */
package com.belretor.advance.feature.view_booking.customer;

import com.belretor.advance.api.ZoziApi;
import com.belretor.advance.application.ApplicationComponent;
import com.belretor.advance.application.EventBus;
import com.belretor.advance.application.cache.CacheManager;
import com.belretor.advance.repository.BookingItemRepository;
import com.belretor.advance.repository.BookingItemRepository_Factory;
import com.belretor.advance.repository.BookingItemRepository_MembersInjector;
import com.belretor.advance.repository.CreateBookingRepository;
import com.belretor.advance.repository.CreateBookingRepository_Factory;
import com.belretor.advance.repository.CreateBookingRepository_MembersInjector;
import com.belretor.advance.repository.ProductsRepository;
import com.belretor.advance.repository.ProductsRepository_Factory;
import com.belretor.advance.repository.ProductsRepository_MembersInjector;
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
 * Each field is set once in initialize; the providers are kept so that later create calls and
 * inject can draw from them.
 */
public final class DaggerEditCustomerInfoComponent implements EditCustomerInfoComponent {
    private Provider<ZoziApi> getZoziAPIProvider;
    private Provider<CacheManager> getCacheManagerProvider;
    private MembersInjector<UserRepository> userRepositoryMembersInjector;
    private Provider<UserRepository> userRepositoryProvider;
    private MembersInjector<BookingItemRepository> bookingItemRepositoryMembersInjector;
    private Provider<BookingItemRepository> bookingItemRepositoryProvider;
    private MembersInjector<ProductsRepository> productsRepositoryMembersInjector;
    private Provider<ProductsRepository> productsRepositoryProvider;
    private MembersInjector<ViewBookingRepository> viewBookingRepositoryMembersInjector;
    private Provider<ViewBookingRepository> viewBookingRepositoryProvider;
    private MembersInjector<CreateBookingRepository> createBookingRepositoryMembersInjector;
    private Provider<CreateBookingRepository> createBookingRepositoryProvider;
    private MembersInjector<EditCustomerInfoPresenter> editCustomerInfoPresenterMembersInjector;
    /**
     * Wrapped in DoubleCheck, so every presenter this component builds is given the same view
     * instance.
     */
    private Provider<MvpEditCustomerInfoView> provideViewProvider;
    private Provider<EventBus> getEventBusProvider;
    private Provider<EditCustomerInfoPresenter> editCustomerInfoPresenterProvider;
    private MembersInjector<EditCustomerInfoActivity> editCustomerInfoActivityMembersInjector;

    /**
     * Reached only through Builder.build(), after both required values are checked; the assert is
     * active only with assertions enabled.
     */
    private DaggerEditCustomerInfoComponent(Builder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Providers must be assigned before they are passed to a later create call, because the create
     * call receives the field's value at that point; reordering these steps can leave a null
     * inside a factory.
     */
    private void initialize(final Builder builder) {

        this.getZoziAPIProvider = new Factory<ZoziApi>() {
            // Captured from the builder when the factory object is created, so later changes to
            // the builder leave this component unchanged.
            private final ApplicationComponent applicationComponent = builder.applicationComponent;

            @Override
            public ZoziApi get() {
                // A null from the application component becomes a NullPointerException carrying
                // this message, raised at get() time and not during build().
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

        // The user repository provider built from this is reused by every other repository below,
        // so it must be set first.
        this.userRepositoryMembersInjector =
                UserRepository_MembersInjector.create(
                        getZoziAPIProvider,
                        getCacheManagerProvider);

        this.userRepositoryProvider = UserRepository_Factory.create(userRepositoryMembersInjector);

        // Booking-item and products repositories are needed by the view-booking repository, so
        // both are wired before it.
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

        // Depends on the API plus the booking-item, user and products providers, all assigned
        // above.
        this.viewBookingRepositoryMembersInjector =
                ViewBookingRepository_MembersInjector.create(
                        getZoziAPIProvider,
                        bookingItemRepositoryProvider,
                        userRepositoryProvider,
                        productsRepositoryProvider);

        this.viewBookingRepositoryProvider =
                ViewBookingRepository_Factory.create(viewBookingRepositoryMembersInjector);

        // Uses the same API, cache and user providers as the products repository but has no
        // dependency on the view-booking chain.
        this.createBookingRepositoryMembersInjector =
                CreateBookingRepository_MembersInjector.create(
                        getZoziAPIProvider,
                        getCacheManagerProvider,
                        userRepositoryProvider);

        this.createBookingRepositoryProvider =
                CreateBookingRepository_Factory.create(createBookingRepositoryMembersInjector);

        // The presenter's injected fields are the view-booking and create-booking repositories;
        // the view and event bus reach it through its factory instead.
        this.editCustomerInfoPresenterMembersInjector =
                EditCustomerInfoPresenter_MembersInjector.create(
                        viewBookingRepositoryProvider,
                        createBookingRepositoryProvider);

        // The module set on the builder supplies the view; DoubleCheck keeps the first result for
        // later calls.
        this.provideViewProvider =
                DoubleCheck.provider(
                        EditCustomerInfoModule_ProvideViewFactory.create(
                                builder.editCustomerInfoModule));

        // Created after the presenter injector because only the presenter factory and the activity
        // injector consume it.
        this.getEventBusProvider = new Factory<EventBus>() {
            private final ApplicationComponent applicationComponent = builder.applicationComponent;

            @Override
            public EventBus get() {
                return Preconditions.checkNotNull(
                        applicationComponent.getEventBus(),
                        "Cannot return null from a non-@Nullable component method");
            }
        };

        // Each presenter it returns is constructed with the cached view and the event bus, then
        // has its repository fields injected.
        this.editCustomerInfoPresenterProvider =
                EditCustomerInfoPresenter_Factory.create(
                        editCustomerInfoPresenterMembersInjector,
                        provideViewProvider,
                        getEventBusProvider);

        // Gives the activity a presenter from the factory above and the same event bus source the
        // presenter receives.
        this.editCustomerInfoActivityMembersInjector =
                EditCustomerInfoActivity_MembersInjector.create(
                        editCustomerInfoPresenterProvider,
                        getEventBusProvider);
    }

    @Override
    public void inject(EditCustomerInfoActivity activity) {
        // Fills the activity's fields in place through the injector prepared in initialize.
        editCustomerInfoActivityMembersInjector.injectMembers(activity);
    }

    public static final class Builder {
        private EditCustomerInfoModule editCustomerInfoModule;
        private ApplicationComponent applicationComponent;

        private Builder() {
        }

        /**
         * The module is checked before the application component, so with both missing the message
         * names EditCustomerInfoModule.
         */
        public EditCustomerInfoComponent build() {
            if (editCustomerInfoModule == null) {
                throw new IllegalStateException(EditCustomerInfoModule.class.getCanonicalName() +
                        " must be set");
            }
            if (applicationComponent == null) {
                throw new IllegalStateException(ApplicationComponent.class.getCanonicalName() +
                        " must be set");
            }
            return new DaggerEditCustomerInfoComponent(this);
        }

        public Builder editCustomerInfoModule(EditCustomerInfoModule editCustomerInfoModule) {
            // Null is rejected right away with a NullPointerException, so build() only sees values
            // that were never set.
            this.editCustomerInfoModule = Preconditions.checkNotNull(editCustomerInfoModule);
            return this;
        }

        public Builder applicationComponent(ApplicationComponent applicationComponent) {
            this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
            return this;
        }
    }
}
