/*
 * Converts calendar entries from the API into an ActivityAvailability or a ZoziActivityInfo, and
 * turns a ZoziActivityInfo back into a CalendarEntryApiModel. Both inbound methods parse the ISO
 * local start and end strings and keep the availability label only when the entry flags it as
 * custom. Guides go through TransformGuideApiModel inbound and TransformGuideModel outbound. The
 * outbound mapping fills only notes, person limits, times, product id, subtitle and guides.
 */
package com.belretor.advance.transform;

import com.belretor.advance.api.calendar.CalendarEntryApiModel;
import com.belretor.advance.api.calendar.GuideApiModel;
import com.belretor.advance.business_model.Guide;
import com.belretor.advance.business_model.booking.ZoziActivityInfo;
import com.belretor.advance.business_model.product.ActivityAvailability;
import com.belretor.advance.business_model.product.Product;
import com.belretor.advance.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.List;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.format.DateTimeFormatter;

public class TransformCalendarEntryApiModel {

    /**
     * Start and end are split into date and time parts for the constructor. No formatter is
     * passed, so both strings must be ISO local date-times.
     */
    public static ActivityAvailability toProductAvailability(CalendarEntryApiModel calendarApiModel) {
        LocalDateTime start = LocalDateTime.parse(calendarApiModel.startDateTime);
        LocalDateTime end = LocalDateTime.parse(calendarApiModel.endDateTime);

        ActivityAvailability activityAvailability = new ActivityAvailability(calendarApiModel.productID,
                calendarApiModel.availabilityID, start.toLocalDate(), start.toLocalTime(), end.toLocalDate(), end.toLocalTime());

        // A null or false flag leaves the label as ActivityAvailability sets it.
        if (calendarApiModel.isAvailabilityLabelCustom != null && calendarApiModel.isAvailabilityLabelCustom) {
            activityAvailability.label = calendarApiModel.availabilityLabel;
        }

        activityAvailability.maxPersons = calendarApiModel.maxPersons;
        activityAvailability.availablePersons = calendarApiModel.available;
        return activityAvailability;
    }

    /**
     * The given product is stored as is rather than looked up. calendarEntry.guides must be
     * non-null, because it is sized and iterated without a check.
     */
    public static ZoziActivityInfo toZoziActivity(CalendarEntryApiModel calendarEntry, Product product) {
        ZoziActivityInfo zoziActivityInfo = new ZoziActivityInfo();
        zoziActivityInfo.checkedIn = calendarEntry.noPersonsCheckedIn;

        zoziActivityInfo.maxPersons = calendarEntry.maxPersons;
        zoziActivityInfo.minPersons = calendarEntry.minPersons;
        zoziActivityInfo.available = calendarEntry.available;
        zoziActivityInfo.reserved = calendarEntry.reserved;

        zoziActivityInfo.activitySubtitle = calendarEntry.activitySubtitle;

        zoziActivityInfo.startTime = LocalDateTime.parse(calendarEntry.startDateTime, DateTimeFormatter.ISO_LOCAL_DATE_TIME);
        zoziActivityInfo.endTime = LocalDateTime.parse(calendarEntry.endDateTime, DateTimeFormatter.ISO_LOCAL_DATE_TIME);
        zoziActivityInfo.availabilityId = calendarEntry.availabilityID;

        zoziActivityInfo.product = product;
        zoziActivityInfo.notes = calendarEntry.notes;

        Boolean hasCustomLabel = (calendarEntry.isAvailabilityLabelCustom != null && calendarEntry.isAvailabilityLabelCustom) ? true : false;
        zoziActivityInfo.label = hasCustomLabel ? calendarEntry.availabilityLabel : null;

        // The converted guides keep the order of the API list.
        ArrayList<Guide> guides = new ArrayList<>(calendarEntry.guides.size());
        for(GuideApiModel guide : calendarEntry.guides) {
            guides.add(TransformGuideApiModel.toGuide(guide));
        }
        zoziActivityInfo.guides = guides;

        zoziActivityInfo.isBlocked = calendarEntry.blocked;
        return zoziActivityInfo;
    }

    /**
     * Availability id, label, block flag and the available, reserved and checked-in counts are not
     * written back. activity.product and activity.guides must be non-null.
     */
    public static CalendarEntryApiModel fromZoziActivity(ZoziActivityInfo activity) {
        CalendarEntryApiModel apiModel = new CalendarEntryApiModel();
        apiModel.notes = activity.notes;
        apiModel.maxPersons = activity.maxPersons;
        apiModel.minPersons = activity.minPersons;
        apiModel.startDateTime = DateTimeUtils.localDateTimeToIsoString(activity.startTime);
        apiModel.endDateTime = DateTimeUtils.localDateTimeToIsoString(activity.endTime);
        apiModel.productID = activity.product.productId;
        apiModel.activitySubtitle = activity.activitySubtitle;
        List<GuideApiModel> guides = new ArrayList<>();
        for (Guide aGuide : activity.guides) {
            guides.add(TransformGuideModel.toGuideApiModel(aGuide));
        }
        apiModel.guides = guides;
        return apiModel;
    }
}
