/*
 * Converts the API's rental start-time options into RentalTimes, one per start time, each holding
 * a RentalDuration for every length option offered at that time. A duration records its length and
 * unit counts, and the total is the sum of available, blocked and booked units. Output order
 * follows input order.
 */
package com.belretor.advance.transform;

import com.belretor.advance.api.rentaltimes.RentalLengthOptionApiModel;
import com.belretor.advance.api.rentaltimes.RentalTimeOptionApiModel;
import com.belretor.advance.business_model.product.RentalDuration;
import com.belretor.advance.business_model.product.RentalTimes;

import java.util.ArrayList;
import java.util.List;

import org.threeten.bp.Duration;
import org.threeten.bp.LocalTime;

public class TransformRentalTimesApiModel {

    /**
     * Needs a non-null list, and each option needs a non-null rentalLengthOptions list; an empty
     * input gives an empty list.
     */
    public static List<RentalTimes> toRentalTimes(List<RentalTimeOptionApiModel> apiRentalTimeOptions) {

        List<RentalTimes> result = new ArrayList<>();
        for(RentalTimeOptionApiModel apiRentalTimeOption : apiRentalTimeOptions) {

            // LocalTime.parse takes ISO-8601 text such as "09:30" and throws
            // DateTimeParseException on any other format.
            LocalTime startTime = LocalTime.parse(apiRentalTimeOption.startTime);
            List<RentalDuration> durations = new ArrayList<>();
            for(RentalLengthOptionApiModel lengthOption : apiRentalTimeOption.rentalLengthOptions) {
                Duration duration = Duration.ofMinutes(lengthOption.lengthInMinutes);

                // Total capacity is every unit in any state: 3 available, 1 blocked and 2 booked
                // give 6 total with 3 still bookable.
                int totalUnits = lengthOption.noAvailableUnits + lengthOption.noBlockedUnits + lengthOption.noBookedUnits;

                durations.add(new RentalDuration(duration, totalUnits, lengthOption.noAvailableUnits));
            }

            RentalTimes availability = new RentalTimes(startTime, durations);
            result.add(availability);
        }

        return result;
    }
}
