/*
 * Sets ProductsPresenter's two @Inject fields by direct assignment. This works because the fields
 * are package-private and this class shares their package. Each call fetches fresh values from the
 * providers, so whether the repositories are shared depends on how those providers were built.
 */
package com.belretor.advance.feature.products;

import com.belretor.advance.repository.ProductsRepository;
import com.belretor.advance.repository.ZoziActivityRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProductsPresenter_MembersInjector
        implements MembersInjector<ProductsPresenter> {
    private final Provider<ProductsRepository> productsRepositoryProvider;
    private final Provider<ZoziActivityRepository> activityRepositoryProvider;

    public ProductsPresenter_MembersInjector(
            Provider<ProductsRepository> productsRepositoryProvider,
            Provider<ZoziActivityRepository> activityRepositoryProvider) {
        assert productsRepositoryProvider != null;
        this.productsRepositoryProvider = productsRepositoryProvider;
        assert activityRepositoryProvider != null;
        this.activityRepositoryProvider = activityRepositoryProvider;
    }

    public static MembersInjector<ProductsPresenter> create(
            Provider<ProductsRepository> productsRepositoryProvider,
            Provider<ZoziActivityRepository> activityRepositoryProvider) {

        return new ProductsPresenter_MembersInjector(
                productsRepositoryProvider, activityRepositoryProvider);
    }

    @Override
    public void injectMembers(ProductsPresenter instance) {
        // A null instance fails fast with an explicit message instead of a bare dereference error.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Called by ProductsPresenter_Factory right after the constructor returns.
        instance.productsRepository = productsRepositoryProvider.get();
        instance.activityRepository = activityRepositoryProvider.get();
    }
}
