/*
 * Formats the calendar's month title as the full month name and year in the default locale, and
 * wraps the text in a span with the given typeface.
 */
package com.belretor.advance.utils;

import android.graphics.Typeface;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.format.TitleFormatter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import uk.co.chrisjenx.calligraphy.CalligraphyUtils;

public class FontTitleFormatter implements TitleFormatter {

    /**
     * The locale is fixed when this formatter is built. SimpleDateFormat keeps internal state, so
     * one instance should not be shared across threads.
     */
    private final DateFormat dateFormat = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
    private final Typeface typeface;

    public FontTitleFormatter(Typeface typeface) {
        this.typeface = typeface;
    }

    @Override
    public CharSequence format(CalendarDay day) {
        String text = dateFormat.format(day.getDate());
        CharSequence formattedText = CalligraphyUtils.applyTypefaceSpan(text, typeface);
        return formattedText;
    }
}
