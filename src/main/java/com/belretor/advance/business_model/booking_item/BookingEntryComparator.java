/*
 * Supplies BookingEntry orderings as enum constants, each comparing on one key, and a factory that
 * chains several of them into a single Comparator. The chained comparator asks each given key in
 * turn and returns the first non-zero answer, so argument order sets priority and a tie on every
 * key leaves entries equal. For example, getComparator(STATUS_CONFIRMED, START_DATE, LAST_NAME)
 * puts confirmed entries first, then orders by start time, then by last name.
 */
package com.belretor.advance.business_model.booking_item;

import com.belretor.advance.business_model.booking.Booking;
import com.belretor.advance.utils.TextUtils;

import java.util.Comparator;

public enum BookingEntryComparator implements Comparator<BookingEntry> {

    DAILY_OR_NIGHTLY_RENTALS {
        @Override
        public int compare(BookingEntry lhs, BookingEntry rhs) {
            // Daily or nightly rentals sort first: a rental lhs against a non-rental rhs gives 0 -
            // 1 = -1; productType must be non-null on both entries.
            return (rhs.productType.isRentalDailyOrNightly() ? 1 : 0) -
                    (lhs.productType.isRentalDailyOrNightly() ? 1 : 0);
        }
    },
    START_DATE {
        @Override
        public int compare(BookingEntry lhs, BookingEntry rhs) {
            // Earliest start first; both startDateTime values must be non-null.
            return lhs.startDateTime.compareTo(rhs.startDateTime);
        }
    },
    LAST_NAME {
        @Override
        public int compare(BookingEntry lhs, BookingEntry rhs) {
            // Ascending by last name, ignoring case, through the app's TextUtils helper.
            return TextUtils.compareStringsIgnoreCase(lhs.lastName, rhs.lastName);
        }
    },
    FIRST_NAME {
        @Override
        public int compare(BookingEntry lhs, BookingEntry rhs) {
            return TextUtils.compareStringsIgnoreCase(lhs.firstName, rhs.firstName);
        }
    },
    STATUS_CONFIRMED {
        @Override
        public int compare(BookingEntry lhs, BookingEntry rhs) {
            // CONFIRMED sorts ahead of other statuses. Equal statuses, or two other ones, tie, so
            // the next chained key decides.
            return lhs.bookingStatus == rhs.bookingStatus ? 0 :
                    lhs.bookingStatus == Booking.Status.CONFIRMED ? -1 :
                    rhs.bookingStatus == Booking.Status.CONFIRMED ? 1 : 0;
        }
    },
    /**
     * Same pattern as STATUS_CONFIRMED with PENDING first, so a PENDING lhs against a CONFIRMED
     * rhs gives -1 here but 1 there.
     */
    STATUS_PENDING {
        @Override
        public int compare(BookingEntry lhs, BookingEntry rhs) {
            return lhs.bookingStatus == rhs.bookingStatus ? 0 :
                    lhs.bookingStatus == Booking.Status.PENDING ? -1 :
                    rhs.bookingStatus == Booking.Status.PENDING ? 1 : 0;
        }
    };

    // Chains the given comparators; the first non-zero result wins.
    public static Comparator<BookingEntry> getComparator(final BookingEntryComparator... multipleOptions) {
        return new Comparator<BookingEntry>() {
            @Override
            public int compare(BookingEntry o1, BookingEntry o2) {
                // With no options the loop is skipped and every pair compares as 0, so a stable
                // sort keeps the input order.
                for (BookingEntryComparator option : multipleOptions) {
                    int result = option.compare(o1, o2);
                    if (result != 0) {
                        return result;
                    }
                }
                return 0;
            }
        };
    }
}
