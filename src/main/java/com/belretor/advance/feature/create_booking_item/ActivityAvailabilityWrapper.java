/*
 * Holds activity availabilities keyed by date and answers which dates exist, the earliest and
 * latest, and the entries for one date. A sorted date list is built lazily and dropped on every
 * add, so the first read after an add sorts once.
 */
package com.belretor.advance.feature.create_booking_item;

import com.belretor.advance.business_model.product.ActivityAvailability;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.threeten.bp.LocalDate;

public class ActivityAvailabilityWrapper {

    private final Map<LocalDate, List<ActivityAvailability>> map;
    /**
     * Null means stale; getAvailableDates rebuilds and stores it.
     */
    private List<LocalDate> cachedCurrentDates;

    public ActivityAvailabilityWrapper() {
        map = new HashMap<>();
    }

    public List<LocalDate> getAvailableDates() {
        final List<LocalDate> dates;
        // Returns the cached list itself, so a caller that modifies it changes what later calls
        // see.
        if (cachedCurrentDates != null) {
            dates = cachedCurrentDates;
        } else {
            dates = new ArrayList<>(map.keySet());
            Collections.sort(dates);
            cachedCurrentDates = dates;
        }
        return dates;
    }

    public List<ActivityAvailability> getActivityAvailabilityForDate(LocalDate date) {
        List<ActivityAvailability> vals = map.get(date);
        // An unknown date yields an immutable empty list, never null.
        if (vals == null) {
            vals = Collections.emptyList();
        }
        return vals;
    }

    public void addActivityAvailabilities(Map<org.threeten.bp.LocalDate, List<ActivityAvailability>> availabilities) {
        // putAll replaces an existing date's list rather than merging: adding {d: [a]} then {d:
        // [b]} leaves [b].
        map.putAll(availabilities);
        cachedCurrentDates = null;
    }

    public LocalDate minDate() {
        List<LocalDate> currentDates = cachedCurrentDates;
        if (currentDates == null) {
            currentDates = getAvailableDates();
        }
        // No dates at all gives null, and so does maxDate.
        return currentDates.isEmpty() ? null : currentDates.get(0);
    }

    public LocalDate maxDate() {
        List<LocalDate> currentDates = cachedCurrentDates;
        if (currentDates == null) {
            currentDates = getAvailableDates();
        }
        return currentDates.isEmpty() ? null : currentDates.get(currentDates.size() - 1);
    }
}
