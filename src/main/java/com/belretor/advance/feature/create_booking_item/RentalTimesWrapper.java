/*
 * Indexes a list of rental slots by start time and keeps the list it is given rather than a copy.
 * getTimes gives the distinct start times in order, and getDurationsForTime joins the durations of
 * every slot with that start.
 */
package com.belretor.advance.feature.create_booking_item;

import com.belretor.advance.business_model.product.RentalDuration;
import com.belretor.advance.business_model.product.RentalTimes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.threeten.bp.LocalTime;

class RentalTimesWrapper {

    private final List<RentalTimes> times;

    RentalTimesWrapper(List<RentalTimes> times) {
        this.times = times;
    }

    /**
     * Example: slots at 10:00, 09:00 and 10:00 give [09:00, 10:00].
     */
    List<LocalTime> getTimes() {
        Set<LocalTime> timeSet = new HashSet<>();
        for (RentalTimes t : times) {
            timeSet.add(t.startTime);
        }
        List<LocalTime> sortedTimes = new ArrayList<>(timeSet);
        Collections.sort(sortedTimes);
        return sortedTimes;
    }

    /**
     * Example: for the slots above, 10:00 returns the durations of both 10:00 slots in list order;
     * a time with no slots returns an empty list.
     */
    List<RentalDuration> getDurationsForTime(LocalTime time) {
        List<RentalDuration> durations = new ArrayList<>();
        for (RentalTimes t : times) {
            if (t.startTime.equals(time)) {
                durations.addAll(t.durations);
            }
        }
        return durations;
    }

}
