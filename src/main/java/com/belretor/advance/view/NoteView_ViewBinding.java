/*
 * Sets NoteView's label and value fields to the TextViews with the note ids in the inflated
 * source, and nulls them on unbind. Unbinding also clears the stored target, so a second unbind
 * throws IllegalStateException.
 */
package com.belretor.advance.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belretor.advance.R;

public class NoteView_ViewBinding<T extends NoteView> implements Unbinder {
  protected T target;

  public NoteView_ViewBinding(T target, View source) {
    this.target = target;

    target.labelView = Utils.findRequiredViewAsType(source, R.id.note_label, "field 'labelView'", TextView.class);
    target.editTextView = Utils.findRequiredViewAsType(source, R.id.note_value, "field 'editTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.labelView = null;
    target.editTextView = null;

    this.target = null;
  }
}
