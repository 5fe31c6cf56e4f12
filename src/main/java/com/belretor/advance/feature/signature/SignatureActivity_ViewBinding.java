/*
 * ButterKnife binding for SignatureActivity. The constructor looks up views in the source view,
 * assigns three of the activity's fields, and attaches debounced click listeners that call
 * captureSignature, clearSignature and cancelScreen. unbind reverses this by nulling the fields,
 * detaching the listeners and dropping the target, so a binding can be cleared only once.
 */
package com.belretor.advance.feature.signature;

import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belretor.advance.R;
import com.belretor.advance.view.CaptureSignatureView;

public class SignatureActivity_ViewBinding<T extends SignatureActivity> implements Unbinder {
  /**
   * Held until unbind; a null target marks the binding as already cleared.
   */
  protected T target;

  private View fabView;

  private View txtClearSignatureView;

  /**
   * The cancel view is kept only so its listener can be detached later; the activity has no field
   * for it.
   */
  private View cancelScreenView;

  public SignatureActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not found under source, and this description string
    // names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.fab, "field 'fab' and method 'captureSignature'");
    target.fab = Utils.castView(view, R.id.fab, "field 'fab'", FloatingActionButton.class);
    fabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.captureSignature();
      }
    });
    target.captureSignatureView = Utils.findRequiredViewAsType(source, R.id.capture_signature, "field 'captureSignatureView'", CaptureSignatureView.class);
    view = Utils.findRequiredView(source, R.id.txt_clear_signature, "field 'txtClearSignature' and method 'clearSignature'");
    target.txtClearSignature = Utils.castView(view, R.id.txt_clear_signature, "field 'txtClearSignature'", TextView.class);
    txtClearSignatureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearSignature();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_screen, "method 'cancelScreen'");
    cancelScreenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelScreen();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time throws here rather than dereferencing the already-nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.fab = null;
    target.captureSignatureView = null;
    target.txtClearSignature = null;

    fabView.setOnClickListener(null);
    fabView = null;
    txtClearSignatureView.setOnClickListener(null);
    txtClearSignatureView = null;
    cancelScreenView.setOnClickListener(null);
    cancelScreenView = null;

    this.target = null;
  }
}
