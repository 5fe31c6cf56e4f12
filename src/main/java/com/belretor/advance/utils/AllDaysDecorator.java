/*
 * Calendar decorator that loads one drawable and sets it as the selection background of every day.
 */
package com.belretor.advance.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

/**
 * Gives every day of the calendar the same selection drawable.
 */
public class AllDaysDecorator implements DayViewDecorator {

    private final Drawable dayBg;

    public AllDaysDecorator(Context context, int drawableResId) {
        // Loaded once, with the context's theme so that theme attributes in the drawable resolve.
        // The same Drawable object is then handed to every day.
        dayBg = ResourcesCompat.getDrawable(context.getResources(), drawableResId, context.getTheme());
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // True for every day, so the calendar calls decorate for all of them.
        return true;
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setSelectionDrawable(dayBg);
    }
}
