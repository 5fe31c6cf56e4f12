package com.belretor.advance.view;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;

/**
 * Draws the theme's list divider between the rows of a RecyclerView, for the layout manager's
 * orientation.
 */
public class DividerItemDecorator extends DividerItemDecoration {

    public DividerItemDecorator(Context context, int orientation) {
        super(context, orientation);
    }
}
