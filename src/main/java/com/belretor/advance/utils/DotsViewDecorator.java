/*
 * Puts a dot under each calendar day found in a set of booking dates. The set is held by reference
 * and can be swapped with the setter, and a null set shows no dots.
 */
package com.belretor.advance.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;
import com.belretor.advance.R;

import java.util.HashSet;

import org.threeten.bp.LocalDate;

public class DotsViewDecorator implements DayViewDecorator {

    private final Context context;
    /**
     * Not copied, so later changes to the caller's set show on the next decoration pass.
     */
    private HashSet<LocalDate> datesThatHaveBookings;

    public DotsViewDecorator(Context context, HashSet<LocalDate> datesThatHaveBookings) {
        this.context = context;
        this.datesThatHaveBookings = datesThatHaveBookings;
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // A null set decorates nothing. Otherwise the Date is converted through the system zone to
        // match the LocalDate keys.
        return datesThatHaveBookings != null
                && datesThatHaveBookings.contains(DateTimeUtils.dateToLocalDate(day.getDate()));
    }

    @Override
    public void decorate(DayViewFacade view) {
        // The color is resolved from the context on each decorate call.
        view.addSpan(new DotSpan(ContextCompat.getColor(context, R.color.zozi_dark_blue_grey)));
    }

    /**
     * Passing null turns off all dots.
     */
    public void setDatesThatHaveBookings(HashSet<LocalDate> datesThatHaveBookings) {
        this.datesThatHaveBookings = datesThatHaveBookings;
    }
}
