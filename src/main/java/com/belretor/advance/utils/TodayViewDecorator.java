/*
 * Highlights the current day in a calendar by setting a background drawable on it. The drawable is
 * loaded once from a resource id with the context's theme.
 */
package com.belretor.advance.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import org.threeten.bp.LocalDate;

public class TodayViewDecorator implements DayViewDecorator {

    private final Drawable todayBg;

    public TodayViewDecorator(Context context, int drawableResId) {
        // Loaded once here and reused for every decoration.
        todayBg = ResourcesCompat.getDrawable(context.getResources(), drawableResId, context.getTheme());
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        LocalDate date = DateTimeUtils.dateToLocalDate(day.getDate());
        // The current date is read on each check, so the highlight follows the device clock
        // whenever decorators are evaluated again.
        return date.equals(LocalDate.now());
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setBackgroundDrawable(todayBg);
    }
}
