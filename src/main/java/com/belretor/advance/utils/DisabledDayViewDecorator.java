/*
 * Disables calendar days that are not in a set of available dates. When disableDaysBeforeToday is
 * true, days before today are disabled in any case and that check comes first. "Today" is read
 * lazily and cached, and setAvailableDates clears the cache.
 */
package com.belretor.advance.utils;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.threeten.bp.LocalDate;

public class DisabledDayViewDecorator implements DayViewDecorator {

    private boolean disableDaysBeforeToday = false;
    /**
     * Starts empty, so every day is disabled until setAvailableDates is called.
     */
    private Set<LocalDate> dates = Collections.emptySet();
    private CalendarDay today = null;

    public void setAvailableDates(List<LocalDate> dates) {
        // Copies the list into a set for fast lookup, and a null list throws. Clearing today makes
        // the next check read the current date again.
        this.dates = new HashSet<>(dates);
        today = null;
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        boolean decorate = true;
        if (disableDaysBeforeToday) {
            // Calculate today lazily
            if (today == null) {
                today = CalendarDay.today();
            }
            if (day.isBefore(today)) {
                return decorate;
            }
        }

        // The calendar's Date is turned into a LocalDate through the system zone before the
        // lookup.
        if (dates.contains(DateTimeUtils.dateToLocalDate(day.getDate()))) {
            decorate = false;
        }
        return decorate;
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setDaysDisabled(true);
    }
}
