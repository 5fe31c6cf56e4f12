/*
 * Lists what a products screen must offer its presenter: show products, handle a chosen product,
 * toggle progress, show errors and close.
 */
package com.belretor.advance.feature.products;

import com.belretor.advance.base.MvpView;
import com.belretor.advance.business_model.product.Product;

import java.util.List;

public interface MvpProductsView extends MvpView {
    void populateProducts(List<Product> products);

    void onProductClicked(Product product);

    void showProgress(Boolean showProgress);

    void showError(String errorMessage);

    void exit();
}
