/*
 * Wires the six views of a booking list row into a BookingItemHolder and clears them again.
 * ButterKnife.bind in the holder's constructor reaches this class by the holder's binary name plus
 * the _ViewBinding suffix. The constructor looks each view up by id in the row, and unbind nulls
 * the same six fields.
 */
package com.belretor.advance.feature.pending;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belretor.advance.R;

public class PendingAdapter$BookingItemHolder_ViewBinding<T extends PendingAdapter.BookingItemHolder> implements Unbinder {
    protected T target;

    public PendingAdapter$BookingItemHolder_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup fails with an exception naming the field if the id is absent from the
        // inflated row, so the row layout must contain all six ids.
        target.activityColor = Utils.findRequiredView(source, R.id.activity_color, "field 'activityColor'");
        target.txtName = Utils.findRequiredViewAsType(source, R.id.name, "field 'txtName'", TextView.class);
        target.txtNoPersons = Utils.findRequiredViewAsType(source, R.id.no_attendees, "field 'txtNoPersons'", TextView.class);
        target.txtDate = Utils.findRequiredViewAsType(source, R.id.date, "field 'txtDate'", TextView.class);
        target.txtActivity = Utils.findRequiredViewAsType(source, R.id.activity_name, "field 'txtActivity'", TextView.class);
        target.txtTime = Utils.findRequiredViewAsType(source, R.id.text_time, "field 'txtTime'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind call, or one made after target was cleared, throws instead of silently
        // doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.activityColor = null;
        target.txtName = null;
        target.txtNoPersons = null;
        target.txtDate = null;
        target.txtActivity = null;
        target.txtTime = null;

        this.target = null;
    }
}
