/*
 * Builds a ProductsPresenter in two steps. First it calls the constructor with the view and event
 * bus taken from their providers. Then it hands the new object to the members injector, which
 * fills its repository fields. Each get creates a new presenter and asks the providers again.
 */
package com.belretor.advance.feature.products;

import com.belretor.advance.application.EventBus;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class ProductsPresenter_Factory
        implements Factory<ProductsPresenter> {
    /**
     * Applied only after construction, so the presenter's constructor cannot use the injected
     * repositories.
     */
    private final MembersInjector<ProductsPresenter>
            productsPresenterMembersInjector;
    private final Provider<MvpProductsView> viewProvider;
    private final Provider<EventBus> eventBusProvider;

    public ProductsPresenter_Factory(
            MembersInjector<ProductsPresenter> productsPresenterMembersInjector,
            Provider<MvpProductsView> viewProvider,
            Provider<EventBus> eventBusProvider) {
        assert productsPresenterMembersInjector != null;
        this.productsPresenterMembersInjector = productsPresenterMembersInjector;
        assert viewProvider != null;
        this.viewProvider = viewProvider;
        assert eventBusProvider != null;
        this.eventBusProvider = eventBusProvider;
    }

    @Override
    public ProductsPresenter get() {
        // injectMembers returns the same instance it injected, and get hands that instance back.
        return MembersInjectors.injectMembers(
                productsPresenterMembersInjector,
                new ProductsPresenter(viewProvider.get(), eventBusProvider.get()));
    }

    public static Factory<ProductsPresenter> create(
            MembersInjector<ProductsPresenter> productsPresenterMembersInjector,
            Provider<MvpProductsView> viewProvider,
            Provider<EventBus> eventBusProvider) {

        return new ProductsPresenter_Factory(
                productsPresenterMembersInjector, viewProvider, eventBusProvider);
    }
}
