/*
 * Converts between threetenbp date types and java.util.Date, formats dates, times and ranges for
 * display, and reads and writes ISO strings. Every conversion and "now" reading uses the system
 * default zone and clock, so results follow the device settings. getStartDate builds on
 * daysAfterToday, and the range methods build on formatDate, formatTime and formatDateTime.
 * Pattern formatters are created on each call, and only ZONED_DATE_TIME_FORMATTER is kept as
 * shared state.
 */
package com.belretor.advance.utils;

import android.content.Context;

import com.belretor.advance.R;
import com.belretor.advance.business_model.product.Product;

import java.util.Date;

import org.threeten.bp.Duration;
import org.threeten.bp.Instant;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.LocalTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.format.DateTimeFormatterBuilder;
import org.threeten.bp.temporal.ChronoUnit;

public class DateTimeUtils {

    /**
     * The single 'd' accepts a day with or without a leading zero, and 'Z' expects an offset of
     * the form +HHMM, such as +0100.
     */
    private static final DateTimeFormatter ZONED_DATE_TIME_FORMATTER =
            DateTimeFormatter.ofPattern("yyyy-MM-d'T'HH:mm:ssZ");

    public static long daysAfterToday(LocalDate date) {
        // Counts whole calendar days from the current date, so a future date gives a positive
        // number and a past one a negative number. For example, a date two days from today gives
        // 2.
        return ChronoUnit.DAYS.between(LocalDate.now(), date);
    }

    public static Date localDateToDate(LocalDate localDate) {
        // Takes midnight of the date in the system default zone, so the same LocalDate gives
        // different instants on devices in different zones.
        return new Date(localDate.atStartOfDay()
                .atZone(ZoneId.systemDefault())
                .toInstant()
                .toEpochMilli());
    }

    public static LocalDate dateToLocalDate(Date date) {
        // The inverse of localDateToDate: the instant is placed in the system zone and its time of
        // day is dropped.
        return Instant.ofEpochMilli(date.getTime()).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    public static String getStartDate(Context context, LocalDate start, DateTimeFormatter dateFormatter) {
        String startDate;
        // Only a difference of -1, 0 or 1 gets a word. For example, a start three days ahead falls
        // through to the formatter.
        long daysDifferent = daysAfterToday(start);
        if (daysDifferent == 0) {
            startDate = context.getString(R.string.today);
        } else if (daysDifferent == 1) {
            startDate = context.getString(R.string.tomorrow);
        } else if (daysDifferent == -1) {
            startDate = context.getString(R.string.yesterday);
        } else {
            startDate = start.format(dateFormatter);
        }
        return startDate;
    }

    public static String getDuration(LocalDateTime startDateTime, LocalDateTime endDateTime, Product product) {
        String duration = "";
        switch (product.productType) {
            case RENTAL_DAILY:
                // The end is pushed one day later so both the first and last day are counted. For
                // example, a start at 10:00 and an end at 10:00 two days later gives 3 and "3d".
                // An end time earlier in the day than the start time loses one day, because only
                // complete days count.
                long days = ChronoUnit.DAYS.between(startDateTime, endDateTime.plusDays(1));
                duration += String.valueOf(days) + "d";
                break;
            case RENTAL_NIGHTLY:
                // Counts complete days between start and end. For example, an end two days after
                // the start at the same time gives "2n".
                long nights = ChronoUnit.DAYS.between(startDateTime, endDateTime);
                duration += String.valueOf(nights) + "n";
                break;
            default:
                // Takes whole hours first and then the minutes left after adding those hours to
                // the start. For example, 9:00 to 10:45 gives hours 1 and minutes 45, which
                // formats as "1h 45m". Equal times give an empty string, and 30 minutes alone
                // gives "30m".
                long hours = ChronoUnit.HOURS.between(startDateTime, endDateTime);
                long minutes = ChronoUnit.MINUTES.between(startDateTime.plusHours(hours), endDateTime);
                if (hours > 0) {
                    duration += hours + "h";
                }
                if (minutes > 0) {
                    if (hours > 0) duration += " ";
                    duration += minutes + "m";
                }
                break;
        }
        return duration;
    }

    public static String getDateTimeBounds(LocalDateTime startDateTime, LocalDateTime endDateTime, String timeLabel) {
        String bounds;
        // Needs at least 24 hours between the two values, not just different dates. For example,
        // 22:00 to 08:00 the next day is under a day and falls to the next branch.
        if (ChronoUnit.DAYS.between(startDateTime, endDateTime) >= 1) {
            bounds = formatDateTime(startDateTime) + " - " + formatDateTime(endDateTime);
        } else if (!startDateTime.toLocalTime().equals(endDateTime.toLocalTime())) {
            // A non-null timeLabel replaces the whole time part, so the end time is not shown.
            if (timeLabel != null) {
                bounds = formatDate(startDateTime.toLocalDate()) + ", " + timeLabel;
            } else {
                bounds = formatDateTime(startDateTime) + " " + "\u2013" + " " + formatTime(endDateTime.toLocalTime());
            }
        } else {
            // Under a day apart with the same time of day: only the start date is shown.
            bounds = formatDate(startDateTime.toLocalDate());
        }
        return bounds;
    }

    public static String getFullDateTimeBounds(LocalDateTime startDateTime, LocalDateTime endDateTime) {
        String bounds;
        // Uses the same 24-hour threshold as getDateTimeBounds, but always shows the times.
        if (ChronoUnit.DAYS.between(startDateTime, endDateTime) >= 1) {
            bounds = formatDateTime(startDateTime) + " " + "\u2013" + " " + formatDateTime(endDateTime);
        } else {
            bounds = formatDateTime(startDateTime) + " " + "\u2013" + " " + formatTime(endDateTime.toLocalTime());
        }
        return bounds;
    }

    public static String localDateToIsoString(LocalDate localDate) {
        // Null passes through as null instead of throwing, and the same holds for the two methods
        // below.
        return localDate == null ? null : localDate.format(DateTimeFormatter.ISO_LOCAL_DATE);
    }

    public static String localTimeToIsoString(LocalTime localTime) {
        return localTime == null ? null : localTime.format(DateTimeFormatter.ISO_LOCAL_TIME);
    }

    public static String localDateTimeToIsoString(LocalDateTime localDateTime) {
        // Truncating drops fractional seconds, so 10:15:30.5 is written as ...T10:15:30.
        return localDateTime == null ? null : localDateTime
                .truncatedTo(ChronoUnit.SECONDS)
                .format(DateTimeFormatter.ISO_LOCAL_DATE_TIME);
    }

    public static String formatDate(LocalDate localDate) {
        // The day of week, short month, day and year come out in the default locale, with names
        // such as "Tue" and "Mar" in English.
        DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern("E, MMM d, y");
        return localDate.format(dateFormatter);
    }

    public static String formatShortDateTime(LocalDateTime dateTime) {
        DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern("E, MMM d, y, h:mma");
        return dateTime.format(dateFormatter);
    }

    public static LocalDateTime getLDTFromZDT(String zonedDateTime) {
        // The text must match ZONED_DATE_TIME_FORMATTER or a DateTimeParseException is thrown. The
        // offset is dropped, and the wall time is kept as written without being converted to the
        // device zone.
        ZonedDateTime zdt = ZonedDateTime.parse(zonedDateTime, ZONED_DATE_TIME_FORMATTER);
        return zdt.toLocalDateTime();
    }

    public static String formatTime(LocalTime localTime) {
        DateTimeFormatter timeFormatter = DateTimeFormatter.ofPattern("h:mma");
        return localTime.format(timeFormatter);
    }

    public static String formatDateTime(LocalDateTime dateTime) {
        return formatDate(dateTime.toLocalDate()) + ", " + formatTime(dateTime.toLocalTime());
    }

    public static String formatDurationHours(Context ctx, Duration duration) {
        // The hour count is truncated before use, so 90 minutes gives 1. That number picks the
        // plural form and also fills the format argument.
        int hours = (int) duration.toHours();
        return ctx.getResources().getQuantityString(R.plurals.hours, hours, hours);
    }

    public static String isoOffsetTodayDateTime() {
        // Gives the current time in the system zone to the second, with an offset such as +01:00.
        return ZonedDateTime.now().truncatedTo(ChronoUnit.SECONDS).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
    }

    // Parses an ISO local date-time followed by an offset in "+HHmm" form
    public static LocalDateTime parseWithOffset(String isoDateTimeWithOffset) {
        // A zero offset is printed as empty text. The offset is read only so that it is consumed.
        DateTimeFormatter dateTimeFormatter = new DateTimeFormatterBuilder()
                .append(DateTimeFormatter.ISO_LOCAL_DATE_TIME)
                .appendOffset("+HHmm", "")
                .toFormatter();
        // LocalDateTime.parse keeps the wall time as written and does not shift it by the parsed
        // offset.
        return LocalDateTime.parse(isoDateTimeWithOffset, dateTimeFormatter);
    }

    public static boolean isBeforeNow(LocalDateTime localDateTime) {
        // Compares with the current wall time in the system zone, so the same value can be past on
        // one device and future on another.
        return localDateTime.isBefore(LocalDateTime.now());
    }
}
