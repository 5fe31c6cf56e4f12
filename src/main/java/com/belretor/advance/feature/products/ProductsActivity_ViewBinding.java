/*
 * ButterKnife binding that looks up the activity's RecyclerView and ProgressBar in the given root
 * view, and nulls both fields in unbind().
 */
package com.belretor.advance.feature.products;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belretor.advance.R;

/**
 * Binds the product list and its progress bar. unbind() clears them again.
 */
public class ProductsActivity_ViewBinding<T extends ProductsActivity> implements Unbinder {
  protected T target;

  public ProductsActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Throws IllegalStateException if a view with this id is missing or is of another type.
    target.recyclerList = Utils.findRequiredViewAsType(source, R.id.recycler_list, "field 'recyclerList'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind() throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerList = null;
    target.progressBar = null;

    this.target = null;
  }
}
