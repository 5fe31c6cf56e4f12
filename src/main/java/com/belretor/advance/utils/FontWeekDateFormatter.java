/*
 * Gives the calendar's weekday headers as narrow names in the default locale, each wrapped in a
 * span with the given typeface.
 */
package com.belretor.advance.utils;

import android.graphics.Typeface;

import com.prolificinteractive.materialcalendarview.format.WeekDayFormatter;

import java.util.Locale;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.format.TextStyle;

import uk.co.chrisjenx.calligraphy.CalligraphyUtils;

public class FontWeekDateFormatter implements WeekDayFormatter {

    private final Typeface typeface;

    public FontWeekDateFormatter(Typeface typeface) {
        this.typeface = typeface;
    }

    @Override
    public CharSequence format(int dayOfWeek) {
        String text = "";
        // The calendar numbers days 1 to 7 starting at Sunday, like java.util.Calendar, while
        // DayOfWeek starts at Monday. That is why each value is mapped here by hand instead of
        // using DayOfWeek.of. A value outside 1 to 7 leaves the text empty.
        switch (dayOfWeek) {
            case 1:
                // NARROW gives a single letter in most locales, such as "S" in English.
                text = DayOfWeek.SUNDAY.getDisplayName(TextStyle.NARROW, Locale.getDefault());
                break;
            case 2:
                text = DayOfWeek.MONDAY.getDisplayName(TextStyle.NARROW, Locale.getDefault());
                break;
            case 3:
                text = DayOfWeek.TUESDAY.getDisplayName(TextStyle.NARROW, Locale.getDefault());
                break;
            case 4:
                text = DayOfWeek.WEDNESDAY.getDisplayName(TextStyle.NARROW, Locale.getDefault());
                break;
            case 5:
                text = DayOfWeek.THURSDAY.getDisplayName(TextStyle.NARROW, Locale.getDefault());
                break;
            case 6:
                text = DayOfWeek.FRIDAY.getDisplayName(TextStyle.NARROW, Locale.getDefault());
                break;
            case 7:
                text = DayOfWeek.SATURDAY.getDisplayName(TextStyle.NARROW, Locale.getDefault());
                break;
        }
        // An empty text from an unknown day still gets a span, so a value is always returned.
        CharSequence formattedText = CalligraphyUtils.applyTypefaceSpan(text, typeface);
        return formattedText;
    }
}
