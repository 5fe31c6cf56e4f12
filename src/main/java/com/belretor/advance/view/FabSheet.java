/*
 * Floating action button that the material sheet FAB library can move. show(x, y) sets the
 * translation first and then runs the button's own show, so the button appears at the requested
 * offset.
 */
package com.belretor.advance.view;

import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;

import com.gordonwong.materialsheetfab.AnimatedFab;

public class FabSheet extends FloatingActionButton implements AnimatedFab {

    public FabSheet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void show(float translationX, float translationY) {
        setTranslationX(translationX);
        setTranslationY(translationY);
        show();
    }
}
