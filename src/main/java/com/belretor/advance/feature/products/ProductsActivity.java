/*
 * Shows a searchable list of products and, when one is tapped, opens a caller-chosen screen with
 * the product added to a caller-supplied bundle. displayProductsList packs the next screen's
 * class, that bundle and an optional filter into intent extras, and initFromBundle reads them back
 * under the same keys. onCreate binds the views, builds the DaggerProductsComponent to inject the
 * presenter, then asks the presenter for products through the stored filter. Typing in the toolbar
 * search box forwards each change to the presenter, which answers through the MvpProductsView
 * methods.
 */
package com.belretor.advance.feature.products;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belretor.advance.R;
import com.belretor.advance.application.BaseApplication;
import com.belretor.advance.base.BaseActivity;
import com.belretor.advance.business_model.product.Product;
import com.belretor.advance.utils.AnalyticsUtils;
import com.belretor.advance.utils.Utils;
import com.belretor.advance.view.DividerItemDecorator;

import java.io.Serializable;
import java.util.List;

import rx.functions.Func1;

public class ProductsActivity extends BaseActivity<ProductsPresenter> implements SearchView.OnQueryTextListener,
        MvpProductsView {

    @BindView(R.id.recycler_list)
    RecyclerView recyclerList;
    @BindView(R.id.progress)
    ProgressBar progressBar;
    private LinearLayoutManager layoutManager;
    private ProductsAdapter adapter;
    /**
     * Passed to presenter.getProducts; null when the caller passed no filter.
     */
    private Func1<List<Product>, List<Product>> filterFunc1;
    private Class nextActivityClass;
    private Bundle nextActivityBundle;

    /**
     * The filter travels as a Serializable extra, so it must be both Serializable and a Func1.
     * Passing a Serializable that is not a Func1 throws ClassCastException before any activity
     * starts, while null is allowed.
     */
    public static void displayProductsList(Context ctx,
                                           Serializable filterFunc1,
                                           Class<? extends BaseActivity> nextActivityClass,
                                           Bundle nextActivityBundle) {
        if (filterFunc1 != null && !(filterFunc1 instanceof Func1)) {
            throw new ClassCastException("Class must implement RxJavas Func1 interface!");
        }
        Intent intent = new Intent(ctx, ProductsActivity.class);
        // These keys must match the ones read in initFromBundle.
        intent.putExtra("com.belretor.advance.feature.products.next_screen", nextActivityClass);
        intent.putExtra("com.belretor.advance.feature.products.extras_bundle", nextActivityBundle);
        intent.putExtra("com.belretor.advance.feature.products.filter_products", filterFunc1);
        ctx.startActivity(intent);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_products);

        initViews();

        // presenter stays null until this chain calls inject, so it must come before getProducts.
        DaggerProductsComponent.builder()
                .applicationComponent(BaseApplication.getApplicationComponent())
                .productsModule(new ProductsModule(this))
                .build().inject(this);

        presenter.getProducts(filterFunc1);
        AnalyticsUtils.sendScreen(tracker, AnalyticsUtils.PRODUCTS_SCREEN);
    }

    @Override
    protected void initFromBundle(Bundle bundle) {
        // Uses the same key strings that displayProductsList writes; a missing key leaves the
        // field null.
        filterFunc1 = (Func1<List<Product>, List<Product>>) bundle.getSerializable("com.belretor.advance.feature.products.filter_products");
        nextActivityClass = (Class) bundle.getSerializable("com.belretor.advance.feature.products.next_screen");
        nextActivityBundle = bundle.getBundle("com.belretor.advance.feature.products.extras_bundle");
    }

    private void initViews() {
        // Must run after setContentView in onCreate, since ButterKnife looks the bound views up in
        // the content view.
        ButterKnife.bind(this);
        // use this setting to improve performance if you know that changes in content do not change the layout size
        // of the RecyclerView
        recyclerList.setHasFixedSize(true);

        // use a linear layout manager
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerList.setLayoutManager(layoutManager);

        // The adapter receives this activity, and its product list is replaced later through
        // populateProducts.
        adapter = new ProductsAdapter(this);
        recyclerList.setAdapter(adapter);
        recyclerList.setItemAnimator(new DefaultItemAnimator());
        recyclerList.addItemDecoration(new DividerItemDecorator(recyclerList.getContext(),
                layoutManager.getOrientation()));
    }

    @Override
    public void onProductClicked(Product product) {
        Utils.hideSoftKeyboard(recyclerList);
        Intent nextActivityIntent = new Intent(this, nextActivityClass);
        // The same bundle object is reused across taps, so each tap overwrites the selected
        // product under this key before the next screen is started.
        nextActivityBundle.putParcelable("com.belretor.advance.feature.products.selected_product", product);
        nextActivityIntent.putExtras(nextActivityBundle);
        startActivity(nextActivityIntent);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the screen stays open unless the presenter decides
        // to call exit.
        presenter.handleOnBackKeyPressed();
    }

    @Override
    public void setupToolbar(Toolbar toolbar) {
        super.setupToolbar(toolbar);
        toolbar.inflateMenu(R.menu.booking_search_menu);
        toolbar.setNavigationIcon(R.drawable.ic_blue_back);
        MenuItem searchItem = toolbar.getMenu().findItem(R.id.action_search);

        setupSearch(searchItem);
    }

    private void setupSearch(MenuItem searchItem) {
        SearchView searchView =
                (SearchView) MenuItemCompat.getActionView(searchItem);
        // Show the search field expanded instead of as an icon
        searchView.setIconifiedByDefault(false);
        // With no submit button and onQueryTextSubmit returning false, searching relies only on
        // text changes.
        searchView.setSubmitButtonEnabled(false);
        searchView.setOnQueryTextListener(this);
        searchView.setQueryHint(getString(R.string.activity_search));
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves SearchView to apply its default submit handling.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Runs on every keystroke, including when the text is cleared to empty; returning true
        // marks the change as handled.
        presenter.searchProducts(newText);
        return true;
    }

    @Override
    public void showProgress(Boolean showProgress) {
        progressBar.setVisibility(showProgress ? View.VISIBLE : View.GONE);
    }

    @Override
    public void populateProducts(List<Product> products) {
        adapter.setProductList(products);
        // The whole list is redrawn because the adapter's list is replaced rather than changed
        // item by item.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showError(String errorMessage) {
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void exit() {
        // Finishes the activity, playing a shared-element return transition where the platform
        // supports one.
        ActivityCompat.finishAfterTransition(this);
    }
}
