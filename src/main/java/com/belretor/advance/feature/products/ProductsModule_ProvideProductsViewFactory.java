/*
 * Supplies the module's stored MvpProductsView to the injection graph. Each get asks the module
 * again and throws a NullPointerException if the module returns null, so ProductsModule must be
 * built with a non-null view.
 */
package com.belretor.advance.feature.products;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProductsModule_ProvideProductsViewFactory
        implements Factory<MvpProductsView> {
    private final ProductsModule module;

    public ProductsModule_ProvideProductsViewFactory(ProductsModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public MvpProductsView get() {
        return Preconditions.checkNotNull(
                module.provideProductsView(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<MvpProductsView> create(ProductsModule module) {

        return new ProductsModule_ProvideProductsViewFactory(module);
    }
}
