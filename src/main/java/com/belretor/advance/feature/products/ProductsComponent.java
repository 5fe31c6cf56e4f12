/*
 * Builds the products screen's graph from the application component and ProductsModule, and
 * injects a ProductsActivity.
 */
package com.belretor.advance.feature.products;

import com.belretor.advance.application.ApplicationComponent;

import dagger.Component;

@Component(
        dependencies = ApplicationComponent.class,
        modules = ProductsModule.class
)
public interface ProductsComponent {
    void inject(ProductsActivity activity);
}
