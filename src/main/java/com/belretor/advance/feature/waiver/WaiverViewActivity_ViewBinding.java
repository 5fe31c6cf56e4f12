/*
 * Connects WaiverViewActivity's fields to views found by id under a source view, failing if a
 * required view is missing, and sends clicks on the fab view to the activity's signWaiver method.
 * unbind undoes this: it clears every field it set, detaches the click listener and drops the
 * target, so a second call throws.
 */
package com.belretor.advance.feature.waiver;

import android.support.design.R;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belretor.advance.view.FlexViewPager;

public class WaiverViewActivity_ViewBinding<T extends WaiverViewActivity> implements Unbinder {
  protected T target;

  private View fabView;

  public WaiverViewActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string goes into the error raised when the id is missing or the view has the
    // wrong type.
    target.pager = Utils.findRequiredViewAsType(source, 2131820860, "field 'pager'", FlexViewPager.class);
    // Looked up untyped first because the same view is both stored as fab and given the click
    // listener.
    view = Utils.findRequiredView(source, 2131820825, "field 'fab' and method 'signWaiver'");
    target.fab = Utils.castView(view, 2131820825, "field 'fab'", FloatingActionButton.class);
    // Kept so unbind can detach the listener after target.fab has been cleared.
    fabView = view;
    // The debouncing listener stops rapid repeated taps from each calling signWaiver.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signWaiver();
      }
    });
    target.imgSuccess = Utils.findRequiredViewAsType(source, R.id.image, "field 'imgSuccess'", ImageView.class);
    target.txt1 = Utils.findRequiredViewAsType(source, R.id.text, "field 'txt1'", TextView.class);
    target.txt2 = Utils.findRequiredViewAsType(source, R.id.text2, "field 'txt2'", TextView.class);
    target.txtWaiverTitle = Utils.findRequiredViewAsType(source, 2131821111, "field 'txtWaiverTitle'", TextView.class);
    target.txtWaiverBody = Utils.findRequiredViewAsType(source, 2131821112, "field 'txtWaiverBody'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.pager = null;
    target.fab = null;
    target.imgSuccess = null;
    target.txt1 = null;
    target.txt2 = null;
    target.txtWaiverTitle = null;
    target.txtWaiverBody = null;

    fabView.setOnClickListener(null);
    fabView = null;

    this.target = null;
  }
}
