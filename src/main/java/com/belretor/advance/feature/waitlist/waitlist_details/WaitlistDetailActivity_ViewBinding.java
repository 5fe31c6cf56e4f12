/*
 * Binds the detail layout's views to the activity's fields, wires click listeners to its handlers,
 * and undoes all of this in unbind. The constructor looks up each required id in source and throws
 * if a view is missing or of the wrong type. The five clickable views are also kept in view fields
 * so unbind can remove their listeners. unbind nulls the activity's fields, detaches the listeners
 * and drops the target, and a second call throws.
 */
package com.belretor.advance.feature.waitlist.waitlist_details;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belretor.advance.R;

public class WaitlistDetailActivity_ViewBinding<T extends WaitlistDetailActivity> implements Unbinder {
  /**
   * Set to null by unbind, which uses it to detect an earlier unbind.
   */
  protected T target;

  /**
   * These five fields hold the clickable views only so unbind can detach their listeners.
   */
  private View view2131820846;

  private View view2131820842;

  private View view2131820615;

  private View view2131820847;

  private View view2131820843;

  public WaitlistDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string names the field in the exception thrown when the id is absent or the
    // view has the wrong type.
    target.product = Utils.findRequiredViewAsType(source, R.id.entry_product, "field 'product'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.entry_date, "field 'date'", TextView.class);
    target.persons = Utils.findRequiredViewAsType(source, R.id.entry_guests, "field 'persons'", TextView.class);
    // Each clickable view is found once, cast for its field, stored for unbind, then given a
    // listener that calls the matching handler.
    view = Utils.findRequiredView(source, R.id.edit_entry, "field 'edit' and method 'onEditCustomerClick'");
    target.edit = Utils.castView(view, R.id.edit_entry, "field 'edit'", TextView.class);
    view2131820846 = view;
    // DebouncingOnClickListener drops further clicks until a posted re-enable runs, so a fast
    // double tap calls the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditCustomerClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.phone, "field 'phone' and method 'onCallClick'");
    target.phone = Utils.castView(view, R.id.phone, "field 'phone'", TextView.class);
    view2131820842 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCallClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.wait_list_email_icon, "field 'email' and method 'onEmailClick'");
    target.email = Utils.castView(view, R.id.wait_list_email_icon, "field 'email'", TextView.class);
    view2131820615 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEmailClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_entry, "field 'delete' and method 'onDeleteClick'");
    target.delete = Utils.castView(view, R.id.delete_entry, "field 'delete'", TextView.class);
    view2131820847 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteClick();
      }
    });
    // The whole card is bound as a CardView, and a tap anywhere on it edits the entry's activity.
    view = Utils.findRequiredView(source, R.id.wait_list_card, "field 'entry_card' and method 'onEditActivityClick'");
    target.entry_card = Utils.castView(view, R.id.wait_list_card, "field 'entry_card'", CardView.class);
    view2131820843 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditActivityClick();
      }
    });
    // The progress bar has no listener, so it is not kept for unbind.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of dereferencing views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After this, view methods such as showLoading or initView would hit null fields, so they must
    // not be called after unbind.
    target.product = null;
    target.date = null;
    target.persons = null;
    target.edit = null;
    target.phone = null;
    target.email = null;
    target.delete = null;
    target.entry_card = null;
    target.progressBar = null;

    view2131820846.setOnClickListener(null);
    view2131820846 = null;
    view2131820842.setOnClickListener(null);
    view2131820842 = null;
    view2131820615.setOnClickListener(null);
    view2131820615 = null;
    view2131820847.setOnClickListener(null);
    view2131820847 = null;
    view2131820843.setOnClickListener(null);
    view2131820843 = null;

    this.target = null;
  }
}
