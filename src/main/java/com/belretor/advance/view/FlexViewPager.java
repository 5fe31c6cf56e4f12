/*
 * ViewPager whose swiping can be switched off from XML, and which can step back one page on
 * request. When swipeable is false, both touch handlers return false without calling the base
 * class, so drags are neither intercepted nor turned into page changes.
 */
package com.belretor.advance.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.belretor.advance.R;

public class FlexViewPager extends ViewPager {
    private boolean swipeable = true;

    public FlexViewPager(Context context) {
        super(context);
    }

    public FlexViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlexViewPager);
        // Reads the first attribute of the FlexViewPager styleable and defaults to true when it is
        // not set. The one-argument constructor always keeps the default true.
        swipeable = a.getBoolean(0, true);
        a.recycle();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return swipeable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return swipeable && super.onTouchEvent(ev);
    }

    /**
     * Returns true when it moved back a page, so the caller can consume the back press. On the
     * first page it returns false and leaves the page unchanged.
     */
    public boolean handleOnBackKeyPressed() {
        boolean result;

        if (getCurrentItem() > 0) {
            setCurrentItem(getCurrentItem() - 1);
            result = true;
        } else {
            result = false;
        }

        return result;
    }
}
