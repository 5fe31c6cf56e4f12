package com.belretor.advance.feature.waitlist.waitlist_activity;

import com.belretor.advance.api.ZoziApi;
import com.belretor.advance.application.ApplicationComponent;
import com.belretor.advance.application.EventBus;
import com.belretor.advance.application.cache.CacheManager;
import com.belretor.advance.repository.ProductsRepository;
import com.belretor.advance.repository.ProductsRepository_Factory;
import com.belretor.advance.repository.ProductsRepository_MembersInjector;
import com.belretor.advance.repository.UserRepository;
import com.belretor.advance.repository.UserRepository_Factory;
import com.belretor.advance.repository.UserRepository_MembersInjector;
import com.belretor.advance.repository.WaitlistRepository;
import com.belretor.advance.repository.WaitlistRepository_Factory;
import com.belretor.advance.repository.WaitlistRepository_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@javax.annotation.Generated(
        value="dagger.internal.codegen.ComponentProcessor",
        comments="https://google.github.io/dagger"
)
public final class DaggerWaitlistActivityComponent implements WaitlistActivityComponent {
    private Provider<EventBus> getEventBusProvider;

    private Provider<MvpWaitlistActivityView> provideWaitlistEditViewProvider;

    private Provider<WaitlistActivityPresenter> waitlistActivityPresenterProvider;

    private Provider<WaitlistRepository> waitlistRepositoryProvider;

    private Provider<CacheManager> getCacheManagerProvider;

    private Provider<ZoziApi> getZoziAPIProvider;

    private Provider<UserRepository> userRepositoryProvider;

    private Provider<ProductsRepository> productsRepositoryProvider;

    private MembersInjector<WaitlistActivityActivity> waitlistActivityActivityMembersInjector;

    private MembersInjector<WaitlistActivityPresenter> waitlistActivityPresenterMembersInjector;

    private MembersInjector<UserRepository> userRepositoryMembersInjector;

    private MembersInjector<ProductsRepository> productsRepositoryMembersInjector;

    private MembersInjector<WaitlistRepository> waitlistRepositoryMembersInjector;

    private DaggerWaitlistActivityComponent(Builder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(final Builder builder) {
        this.getZoziAPIProvider = new Factory<ZoziApi>() {
            private final ApplicationComponent applicationComponent = builder.applicationComponent;

            @Override
            public ZoziApi get() {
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
        this.userRepositoryMembersInjector =
                UserRepository_MembersInjector.create(getZoziAPIProvider, getCacheManagerProvider);
        this.userRepositoryProvider = UserRepository_Factory.create(userRepositoryMembersInjector);
        this.productsRepositoryMembersInjector =
                ProductsRepository_MembersInjector.create(
                        getZoziAPIProvider, getCacheManagerProvider, userRepositoryProvider);
        this.productsRepositoryProvider =
                ProductsRepository_Factory.create(productsRepositoryMembersInjector);
        this.waitlistRepositoryMembersInjector =
                WaitlistRepository_MembersInjector.create(
                        getZoziAPIProvider,
                        getCacheManagerProvider,
                        userRepositoryProvider,
                        productsRepositoryProvider);
        this.waitlistRepositoryProvider =
                WaitlistRepository_Factory.create(waitlistRepositoryMembersInjector);
        this.waitlistActivityPresenterMembersInjector =
                WaitlistActivityPresenter_MembersInjector.create(waitlistRepositoryProvider);
        this.provideWaitlistEditViewProvider =
                DoubleCheck.provider(
                        WaitlistActivityModule_ProvideWaitlistEditViewFactory.create(
                                builder.waitlistActivityModule));
        this.getEventBusProvider = new Factory<EventBus>() {
            private final ApplicationComponent applicationComponent = builder.applicationComponent;

            @Override
            public EventBus get() {
                return Preconditions.checkNotNull(
                        applicationComponent.getEventBus(),
                        "Cannot return null from a non-@Nullable component method");
            }
        };
        this.waitlistActivityPresenterProvider =
                WaitlistActivityPresenter_Factory.create(
                        waitlistActivityPresenterMembersInjector,
                        provideWaitlistEditViewProvider,
                        getEventBusProvider);
        this.waitlistActivityActivityMembersInjector =
                WaitlistActivityActivity_MembersInjector.create(
                        waitlistActivityPresenterProvider, getEventBusProvider);
    }

    @Override
    public void inject(WaitlistActivityActivity activity) {
        waitlistActivityActivityMembersInjector.injectMembers(activity);
    }

    public static final class Builder {
        private WaitlistActivityModule waitlistActivityModule;

        private ApplicationComponent applicationComponent;

        private Builder() {}

        public WaitlistActivityComponent build() {
            if (waitlistActivityModule == null) {
                throw new IllegalStateException(
                        WaitlistActivityModule.class.getCanonicalName() + " must be set");
            }
            if (applicationComponent == null) {
                throw new IllegalStateException(
                        ApplicationComponent.class.getCanonicalName() + " must be set");
            }
            return new DaggerWaitlistActivityComponent(this);
        }

        public Builder waitlistActivityModule(WaitlistActivityModule waitlistActivityModule) {
            this.waitlistActivityModule = Preconditions.checkNotNull(waitlistActivityModule);
            return this;
        }

        public Builder applicationComponent(ApplicationComponent applicationComponent) {
            this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
            return this;
        }
    }
}
