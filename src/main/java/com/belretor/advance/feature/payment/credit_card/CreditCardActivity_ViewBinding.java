/*
 * Connects CreditCardActivity's view fields to views in the given layout and wires the manual
 * entry button to manualEntryClick; unbind undoes all of it. Construction must come after the
 * layout is in place, since every lookup requires its view.
 */
package com.belretor.advance.feature.payment.credit_card;

import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belretor.advance.R;

public class CreditCardActivity_ViewBinding<T extends CreditCardActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can clear the click listener on the same button.
   */
  private View view2131820759;

  public CreditCardActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description strings appear in the error raised when a required view is missing.
    view = Utils.findRequiredView(source, R.id.fab_manual_entry, "field 'fab_manual_entry' and method 'manualEntryClick'");
    target.fab_manual_entry = Utils.castView(view, R.id.fab_manual_entry, "field 'fab_manual_entry'", FloatingActionButton.class);
    view2131820759 = view;
    // The debouncing listener drops taps that arrive before the previous one is handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.manualEntryClick();
      }
    });
    // Each lookup also checks the widget class, so a mismatch fails here rather than at first use.
    target.coord_layout_parent = Utils.findRequiredViewAsType(source, R.id.coord_layout_parent, "field 'coord_layout_parent'", CoordinatorLayout.class);
    target.status_layout = Utils.findRequiredViewAsType(source, R.id.status_layout, "field 'status_layout'", LinearLayout.class);
    target.progress_layout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'progress_layout'", LinearLayout.class);
    target.status_image = Utils.findRequiredViewAsType(source, R.id.status_image, "field 'status_image'", ImageView.class);
    target.reader_connected_status = Utils.findRequiredViewAsType(source, R.id.reader_connected_status, "field 'reader_connected_status'", TextView.class);
    target.progress_bar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progress_bar'", ProgressBar.class);
    target.progress_text = Utils.findRequiredViewAsType(source, R.id.progress_text, "field 'progress_text'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.fab_manual_entry = null;
    target.coord_layout_parent = null;
    target.status_layout = null;
    target.progress_layout = null;
    target.status_image = null;
    target.reader_connected_status = null;
    target.progress_bar = null;
    target.progress_text = null;

    // Removing the listener stops the button calling into the activity after unbinding.
    view2131820759.setOnClickListener(null);
    view2131820759 = null;

    this.target = null;
  }
}
