package com.belretor.advance.view;

import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;

/**
 * Declares only the inflation constructor, so it can only be created from XML.
 */
public class FabSheet extends FloatingActionButton {

    public FabSheet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
