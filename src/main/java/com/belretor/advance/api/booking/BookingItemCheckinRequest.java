/*
 * Wraps a list of booking-item check-ins to send in a request.
 */
package com.belretor.advance.api.booking;

import java.util.List;

public class BookingItemCheckinRequest {

    public List<BookingItemCheckinApiModel> checkIns;
}
