/*
 * Builds a BookingEntry for one booking search result by copying the API entry's fields and adding
 * check-in, waiver, type and colour settings from its Product. Person categories with a positive
 * quantity become LineTotals, and pickup, start and end times are parsed into LocalDateTime. The
 * custom availability label is kept only when flagged, and the duration text comes from
 * DateTimeUtils using start, end and product.
 */
package com.belretor.advance.transform;

import com.belretor.advance.api.booking.LineTotalApiModel;
import com.belretor.advance.api.search_booking.BookingEntryApiModel;
import com.belretor.advance.business_model.LineTotal;
import com.belretor.advance.business_model.booking_item.BookingEntry;
import com.belretor.advance.business_model.product.Product;
import com.belretor.advance.utils.DateTimeUtils;

import java.util.ArrayList;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.format.DateTimeFormatter;

public class TransformBookingSearchEntry {
    public static BookingEntry transformEntryApiModel(BookingEntryApiModel model, Product product) {
        BookingEntry entry = new BookingEntry();

        entry.productName = model.product;
        entry.noPersons = model.noPersons;
        entry.noPersonsCheckedIn = model.noPersonsCheckedIn;
        entry.isCheckinRequired = product.checkInRequired;
        entry.noWaiversAccepted = model.noWaiversAccepted;
        entry.isWaiverRequired = product.waiverRequired;
        entry.lastName = model.lastName;
        entry.firstName = model.firstName;
        entry.bookingStatus = TransformBookingApiModel.getBookingStatus(model.bookingStatus);
        entry.bookingCode = model.bookingCode;
        entry.bookingId = model.bookingID;
        entry.bookingItemId = model.bookingItemID;
        entry.pickupLocation = model.pickupLocation;
        entry.hasOfficeNotes = model.hasOfficeNotes;
        entry.hasCustomerComments = model.hasCustomerComments;
        entry.totalAmount = model.totalAmount;
        entry.balanceAmount = model.balanceAmount;

        if(model.personCategories != null) {
            entry.personCategories = new ArrayList<>();
            for(LineTotalApiModel lineModel : model.personCategories) {
                // Categories with zero or negative quantity are skipped, so the list holds only
                // booked categories.
                if(lineModel.quantity > 0) {
                    LineTotal lineEntry = new LineTotal();
                    lineEntry.label = lineModel.label;
                    lineEntry.quantity = lineModel.quantity;

                    entry.personCategories.add(lineEntry);
                }
            }
        }

        if(model.pickupTime != null) {
            DateTimeFormatter pickupFormatter = DateTimeFormatter.ofPattern("yyyy-MM-d HH:mm:ss");
            // Everything from the first period onward, such as a fractional-seconds suffix like
            // ".000", is cut off before parsing. The pattern also accepts a single-digit day.
            entry.pickupDateTime = LocalDateTime.parse(model.pickupTime.substring(0, model.pickupTime.indexOf(".")), pickupFormatter);
        }

        // Start and end must be ISO local date-times and, unlike pickupTime, are parsed without a
        // null check.
        entry.startDateTime = LocalDateTime.parse(model.startDateTime, DateTimeFormatter.ISO_LOCAL_DATE_TIME);
        entry.endDateTime = LocalDateTime.parse(model.endDateTime, DateTimeFormatter.ISO_LOCAL_DATE_TIME);
        entry.productType = product.productType;
        // A null flag counts as false, so the label is then null.
        Boolean hasCustomLabel = (model.isAvailabilityLabelCustom != null && model.isAvailabilityLabelCustom) ? true : false;
        entry.label = hasCustomLabel ? model.availabilityLabel : null;

        // Falls back to a fixed colour string when the product has none.
        entry.color = (product.color != null) ? product.color : "ff8200";

        entry.bookingDurationText = DateTimeUtils.getDuration(entry.startDateTime, entry.endDateTime, product);

        return entry;
    }
}
