/*
 * Calendar decorator that adds a typeface span to the label of every day.
 */
package com.belretor.advance.utils;

import android.graphics.Typeface;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import uk.co.chrisjenx.calligraphy.CalligraphyTypefaceSpan;

/**
 * Draws the number of every day in the given typeface.
 */
public class FontDayViewDecorator implements DayViewDecorator {

    private final Typeface typeface;

    public FontDayViewDecorator(Typeface typeface) {
        this.typeface = typeface;
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // True for every day, so every day gets the typeface.
        return true;
    }

    @Override
    public void decorate(DayViewFacade view) {
        // Each call creates a new span that wraps the same Typeface held in the field.
        view.addSpan(new CalligraphyTypefaceSpan(typeface));
    }
}
