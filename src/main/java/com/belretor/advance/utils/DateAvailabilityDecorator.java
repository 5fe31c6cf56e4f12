/*
 * Marks calendar days that have availability in a MaterialCalendarView by giving them a selector
 * background. Callers supply dates through setDatesThatHaveAvailabilities, and the calendar asks
 * shouldDecorate for each day, then calls decorate on the days that pass.
 */
package com.belretor.advance.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.belretor.advance.R;

import java.util.ArrayList;
import java.util.List;

import org.threeten.bp.LocalDate;

public class DateAvailabilityDecorator implements DayViewDecorator {

    private final Drawable availableDrawable;
    /**
     * Only grows: setDatesThatHaveAvailabilities adds to it and nothing here removes dates.
     */
    private List<LocalDate> datesThatHaveAvailabilities = new ArrayList<>();

    public DateAvailabilityDecorator(Context applicationContext) {
        // The drawable is loaded once and shared by every decorated day.
        availableDrawable = ResourcesCompat.getDrawable(applicationContext.getResources(), R.drawable.calendar_view_selector, null);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // Days before today are never decorated, even if listed. A listed day is matched by
        // converting it with DateTimeUtils.dateToLocalDate and checking the list.
        return !day.isBefore(CalendarDay.today()) && this.datesThatHaveAvailabilities != null && datesThatHaveAvailabilities.contains(DateTimeUtils.dateToLocalDate(day.getDate()));
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setBackgroundDrawable(availableDrawable);
    }

    /**
     * Appends the dates without clearing earlier ones, so repeated calls add up and may hold
     * duplicates; a null list throws NullPointerException.
     */
    public void setDatesThatHaveAvailabilities(List<LocalDate> dates) {
        datesThatHaveAvailabilities.addAll(dates);
    }
}
