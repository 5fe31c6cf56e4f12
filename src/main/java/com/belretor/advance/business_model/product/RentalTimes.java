/*
 * Pairs a rental start time with the durations offered from it; the list reference is stored as
 * passed, without copying.
 */
package com.belretor.advance.business_model.product;

import java.util.List;

import org.threeten.bp.LocalTime;

public class RentalTimes {
    public final LocalTime startTime;
    public final List<RentalDuration> durations;

    public RentalTimes(LocalTime startTime, List<RentalDuration> durations) {
        this.startTime = startTime;
        this.durations = durations;
    }
}
