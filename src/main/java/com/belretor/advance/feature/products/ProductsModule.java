/*
 * Hands the MvpProductsView given at construction to the graph, returning that same object on
 * every request.
 */
package com.belretor.advance.feature.products;

import dagger.Module;
import dagger.Provides;

@Module
public class ProductsModule {
    private MvpProductsView view;

    public ProductsModule(MvpProductsView view) {
        this.view = view;
    }

    @Provides
    public MvpProductsView provideProductsView() {
        return view;
    }

}
