// Stand-in for the app's backend (not served): activity availabilities and their counters and
// check-ins, guide availability, and rental units, time slots and day availability.
package backend;

import com.belretor.advance.api.booking.BookingApiModel;
import com.belretor.advance.api.booking.BookingItemApiModel;
import com.belretor.advance.api.calendar.AvailabilityCheckinsApiModel;
import com.belretor.advance.api.calendar.AvailabilityCheckinsBookingApiModel;
import com.belretor.advance.api.calendar.CalendarEntryApiModel;
import com.belretor.advance.api.calendar.GuideApiModel;
import com.belretor.advance.api.calendar_availability.CalendarAvailabilityApiModel;
import com.belretor.advance.api.calendar_availability.DayAvailabilityApiModel;
import com.belretor.advance.api.products.UnitApiModel;
import com.belretor.advance.api.rentaltimes.RentalLengthOptionApiModel;
import com.belretor.advance.api.rentaltimes.RentalTimeOptionApiModel;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import static backend.BackendServer.bad;
import static backend.BackendServer.conflict;
import static backend.BackendServer.copy;
import static backend.BackendServer.notFound;

final class Calendars {
    /** Live items on an availability, optionally leaving one booking out. */
    static List<Object[]> liveItems(Store s, long availabilityID, Long exceptBooking) {
        List<Object[]> out = new ArrayList<>();
        for (BookingApiModel b : s.bookings.values()) {
            if (!Bookings.live(b.status) || Objects.equals(b.bookingID, exceptBooking)) continue;
            for (BookingItemApiModel it : b.bookingItems)
                if (Long.valueOf(availabilityID).equals(it.availabilityID)) out.add(new Object[]{b, it});
        }
        return out;
    }

    static int reserved(Store s, long availabilityID, Long exceptBooking) {
        int n = 0;
        for (Object[] o : liveItems(s, availabilityID, exceptBooking)) n += Pricing.persons((BookingItemApiModel) o[1]);
        return n;
    }

    static CalendarEntryApiModel stored(Store s, long id) {
        CalendarEntryApiModel a = s.avails.get(id);
        if (a == null) throw notFound("Availability " + id + " was not found");
        return a;
    }

    /** The entry with every derived counter filled in. */
    static CalendarEntryApiModel entry(Store s, CalendarEntryApiModel stored) {
        CalendarEntryApiModel a = copy(stored, CalendarEntryApiModel.class);
        Store.Product p = s.product(a.productID);
        long[] cats = new long[9];
        int reserved = 0, checkedIn = 0;
        for (Object[] o : liveItems(s, a.availabilityID, null)) {
            BookingItemApiModel it = (BookingItemApiModel) o[1];
            reserved += Pricing.persons(it);
            checkedIn += it.noPersonsCheckedIn;
            for (int i = 1; i <= 8; i++) cats[i] += Pricing.count(it, i);
        }
        a.reserved = reserved;
        a.available = Math.max(0, a.maxPersons - reserved);
        a.maxCapacity = a.maxPersons;
        a.capacityLimited = true;
        a.utilization = a.maxPersons == 0 ? 0L : Math.round(100.0 * reserved / a.maxPersons);
        a.noPersonsCheckedIn = checkedIn;
        a.noPersons1 = cats[1]; a.noPersons2 = cats[2]; a.noPersons3 = cats[3]; a.noPersons4 = cats[4];
        a.noPersons5 = cats[5]; a.noPersons6 = cats[6]; a.noPersons7 = cats[7]; a.noPersons8 = cats[8];
        a.allDay = false;
        a.label = p.api.name;
        for (GuideApiModel g : a.guides) fillGuide(s, g, a, p, "assigned");
        return a;
    }

    private static void fillGuide(Store s, GuideApiModel g, CalendarEntryApiModel a, Store.Product p, String status) {
        Store.User u = s.user(g.userID);
        g.name = u == null ? "Unknown guide" : u.api.firstName + " " + u.api.lastName;
        g.status = status;
        g.availabilityID = a.availabilityID.intValue();
        g.productID = (int) p.api.productID;
        g.productName = p.api.name;
        g.startDateTime = a.startDateTime;
        g.endDateTime = a.endDateTime;
    }

    static List<CalendarEntryApiModel> list(Store s, Map<String, String> q) {
        LocalDate from = q.get("startDate") == null ? null : LocalDate.parse(q.get("startDate"));
        LocalDate to = q.get("endDate") == null ? null : LocalDate.parse(q.get("endDate"));
        Set<Long> products = null;
        if (q.get("productIDs") != null) {
            products = new HashSet<>();
            for (String id : q.get("productIDs").split(",")) if (!id.trim().isEmpty()) products.add(Long.valueOf(id.trim()));
        }
        boolean deleted = "true".equals(q.get("includeDeleted")), bookable = "true".equals(q.get("bookableOnly"));
        List<CalendarEntryApiModel> out = new ArrayList<>();
        for (CalendarEntryApiModel a : s.avails.values()) {
            LocalDate d = Store.ldt(a.startDateTime).toLocalDate();
            if (from != null && d.isBefore(from) || to != null && d.isAfter(to)) continue;
            if (products != null && !products.contains(a.productID)) continue;
            if (!deleted && "deleted".equals(a.status) || bookable && !Boolean.TRUE.equals(a.customerBookable)) continue;
            out.add(entry(s, a));
        }
        out.sort(Comparator.comparing((CalendarEntryApiModel a) -> a.startDateTime).thenComparing(a -> a.availabilityID));
        return out;
    }

    private static List<GuideApiModel> guides(Store s, List<GuideApiModel> in, List<GuideApiModel> old) {
        List<GuideApiModel> out = new ArrayList<>();
        Set<Long> seen = new HashSet<>();
        for (GuideApiModel g : in) {
            Store.User u = g.userID == null ? null : s.user(g.userID);
            if (u == null || !u.api.isGuide) throw bad("User " + g.userID + " is not a guide");
            if (!seen.add(g.userID)) continue;
            GuideApiModel kept = null;
            if (old != null) for (GuideApiModel o : old) if (o.userID.equals(g.userID)) kept = o;
            out.add(kept != null ? kept : s.assign(g.userID));
        }
        return out;
    }

    private static void check(Store s, CalendarEntryApiModel a) {
        Store.Product p = s.product(a.productID);
        if (!p.activity()) throw bad(p.api.name + " is not an activity");
        LocalDateTime st, en;
        try {
            st = Store.ldt(a.startDateTime);
            en = Store.ldt(a.endDateTime);
        } catch (RuntimeException e) {
            throw bad("Please give a valid start and end time");
        }
        if (st == null || en == null || en.isBefore(st)) throw bad("The end time must not be before the start time");
        if (a.minPersons == null || a.maxPersons == null || a.minPersons < 1 || a.minPersons > a.maxPersons)
            throw bad("Minimum persons must be at least 1 and not more than maximum persons");
    }

    static long create(Store s, CalendarEntryApiModel in) {
        if (in == null) throw bad("An availability is required");
        check(s, in);
        CalendarEntryApiModel a = s.avail(s.product(in.productID), Store.ldt(in.startDateTime), in.maxPersons, in.minPersons);
        a.startDateTime = Store.iso(Store.ldt(in.startDateTime));
        a.endDateTime = Store.iso(Store.ldt(in.endDateTime));
        a.notes = in.notes;
        a.activitySubtitle = in.activitySubtitle;
        if (in.availabilityLabel != null) {
            a.availabilityLabel = in.availabilityLabel;
            a.isAvailabilityLabelCustom = true;
        }
        if (in.customerBookable != null) a.customerBookable = in.customerBookable;
        try {
            a.guides = guides(s, in.guides == null ? List.of() : in.guides, null);
        } catch (RuntimeException e) {
            s.avails.remove(a.availabilityID);
            throw e;
        }
        return a.availabilityID;
    }

    static long edit(Store s, long id, CalendarEntryApiModel in) {
        CalendarEntryApiModel old = stored(s, id);
        if ("deleted".equals(old.status)) throw conflict("This availability has been deleted");
        if (in == null) throw bad("An availability is required");
        CalendarEntryApiModel a = copy(old, CalendarEntryApiModel.class);
        if (in.productID != null && !in.productID.equals(a.productID)) throw bad("An availability can't move to another product");
        if (in.startDateTime != null) a.startDateTime = in.startDateTime;
        if (in.endDateTime != null) a.endDateTime = in.endDateTime;
        if (in.minPersons != null) a.minPersons = in.minPersons;
        if (in.maxPersons != null) a.maxPersons = in.maxPersons;
        if (in.notes != null) a.notes = in.notes;
        if (in.activitySubtitle != null) a.activitySubtitle = in.activitySubtitle;
        if (in.availabilityLabel != null) {
            a.availabilityLabel = in.availabilityLabel;
            a.isAvailabilityLabelCustom = in.isAvailabilityLabelCustom == null || in.isAvailabilityLabelCustom;
        }
        if (in.customerBookable != null) a.customerBookable = in.customerBookable;
        check(s, a);
        a.startDateTime = Store.iso(Store.ldt(a.startDateTime));
        a.endDateTime = Store.iso(Store.ldt(a.endDateTime));
        int reserved = reserved(s, id, null);
        if (a.maxPersons < reserved) throw conflict("Capacity can't go below the " + reserved + " seats already booked");
        if (in.guides != null) a.guides = guides(s, in.guides, old.guides);
        a.edited = true;
        s.avails.put(id, a);
        return id;
    }

    static long delete(Store s, long id) {
        CalendarEntryApiModel a = stored(s, id);
        if (!liveItems(s, id, null).isEmpty()) throw conflict("This availability has bookings; cancel or move them first");
        a.status = "deleted";
        return id;
    }

    // ------------------------------------------------------------------ check-ins

    static AvailabilityCheckinsApiModel checkins(Store s, long id) {
        CalendarEntryApiModel a = stored(s, id);
        AvailabilityCheckinsApiModel c = new AvailabilityCheckinsApiModel();
        c.availabilityID = id;
        c.productID = a.productID;
        c.noPersons = 0;
        c.noPersonsCheckedIn = 0;
        c.bookings = new ArrayList<>();
        for (Object[] o : liveItems(s, id, null)) {
            BookingApiModel b = (BookingApiModel) o[0];
            BookingItemApiModel it = (BookingItemApiModel) o[1];
            AvailabilityCheckinsBookingApiModel e = new AvailabilityCheckinsBookingApiModel();
            e.bookingCode = b.bookingCode;
            e.bookingID = b.bookingID.intValue();
            e.bookingItemID = it.bookingItemID.intValue();
            e.noPersons = Pricing.persons(it);
            e.noPersonsCheckedIn = it.noPersonsCheckedIn;
            e.checkInDateTime = s.lastCheckIn.get(it.bookingItemID);
            c.noPersons += e.noPersons;
            c.noPersonsCheckedIn += e.noPersonsCheckedIn;
            c.bookings.add(e);
        }
        return c;
    }

    static AvailabilityCheckinsApiModel putCheckins(Store s, long id, AvailabilityCheckinsApiModel in) {
        stored(s, id);
        Map<Integer, BookingItemApiModel> items = new HashMap<>();
        for (Object[] o : liveItems(s, id, null)) {
            BookingItemApiModel it = (BookingItemApiModel) o[1];
            items.put(it.bookingItemID.intValue(), it);
        }
        if (in != null && in.bookings != null) {
            for (AvailabilityCheckinsBookingApiModel e : in.bookings) {
                BookingItemApiModel it = items.get(e.bookingItemID);
                if (it == null) throw bad("Booking item " + e.bookingItemID + " is not on this availability");
                int n = e.noPersonsCheckedIn == null ? 0 : e.noPersonsCheckedIn;
                Bookings.setCheckedIn(s, it, n, e.checkInDateTime == null ? null : Bookings.checkInTime(e.checkInDateTime));
            }
        }
        return checkins(s, id);
    }

    // ------------------------------------------------------------------ guides

    static List<GuideApiModel> guideAvailability(Store s, String start, String end) {
        LocalDateTime st, en;
        try {
            st = LocalDateTime.parse(start);
            en = LocalDateTime.parse(end);
        } catch (RuntimeException e) {
            throw bad("Please give a start and an end time");
        }
        List<GuideApiModel> out = new ArrayList<>();
        for (Store.User u : s.users) {
            if (!u.api.isGuide) continue;
            int before = out.size();
            for (CalendarEntryApiModel a : s.avails.values()) {
                if ("deleted".equals(a.status) || !overlaps(a.startDateTime, a.endDateTime, st, en)) continue;
                for (GuideApiModel g : a.guides) {
                    if (!g.userID.equals(u.api.userID)) continue;
                    GuideApiModel c = copy(g, GuideApiModel.class);
                    fillGuide(s, c, a, s.product(a.productID), "assigned");
                    out.add(c);
                }
            }
            for (Store.TimeOff off : s.timeOff) {
                if (off.userID != u.api.userID || !off.start.isBefore(en) || !st.isBefore(off.end)) continue;
                GuideApiModel g = guide(u, "unavailable");
                g.startDateTime = Store.iso(off.start);
                g.endDateTime = Store.iso(off.end);
                out.add(g);
            }
            if (out.size() == before) out.add(guide(u, "available"));
        }
        return out;
    }

    private static boolean overlaps(String a0, String a1, LocalDateTime st, LocalDateTime en) {
        LocalDateTime s0 = Store.ldt(a0), s1 = Store.ldt(a1);
        return s0.isBefore(en) && st.isBefore(s1.isAfter(s0) ? s1 : s0.plusSeconds(1));
    }

    private static GuideApiModel guide(Store.User u, String status) {
        GuideApiModel g = new GuideApiModel();
        g.userID = u.api.userID;
        g.name = u.api.firstName + " " + u.api.lastName;
        g.status = status;
        return g;
    }

    // ------------------------------------------------------------------ rentals

    /** Active units of p not held by a live item over [from, to). */
    static List<UnitApiModel> freeUnits(Store s, Store.Product p, LocalDateTime from, LocalDateTime to) {
        List<UnitApiModel> out = new ArrayList<>();
        for (UnitApiModel u : p.api.associatedUnits) {
            if (!"active".equals(u.status)) continue;
            boolean busy = false;
            for (BookingApiModel b : s.bookings.values()) {
                if (!Bookings.live(b.status)) continue;
                for (BookingItemApiModel it : b.bookingItems) {
                    for (UnitApiModel iu : it.units) busy |= iu.unitID == u.unitID && Bookings.overlaps(Bookings.occupied(s, it), from, to);
                }
            }
            if (!busy) out.add(u);
        }
        return out;
    }

    /** The start date and the end date (the start when none is given), or a 400 with the message. */
    private static LocalDate[] dates(String startDate, String endDate, String message) {
        try {
            LocalDate from = LocalDate.parse(startDate);
            return new LocalDate[] {from, endDate == null ? from : LocalDate.parse(endDate)};
        } catch (RuntimeException e) {
            throw bad(message);
        }
    }

    static List<Long> unitAvailability(Store s, long productID, String startDate, String endDate) {
        Store.Product p = s.product(productID);
        LocalDate[] range = dates(startDate, endDate, "Please give a valid start date");
        LocalDate from = range[0], to = range[1];
        LocalDateTime end = p.nightly() && to.isAfter(from) ? to.atStartOfDay() : to.plusDays(1).atStartOfDay();
        List<Long> ids = new ArrayList<>();
        for (UnitApiModel u : freeUnits(s, p, from.atStartOfDay(), end)) ids.add(u.unitID);
        return ids;
    }

    static int activeUnits(Store.Product p) {
        int n = 0;
        for (UnitApiModel u : p.api.associatedUnits) if ("active".equals(u.status)) n++;
        return n;
    }

    static List<RentalTimeOptionApiModel> rentalTimes(Store s, Store.Product p, LocalDate date) {
        List<RentalTimeOptionApiModel> out = new ArrayList<>();
        if (!p.hourly()) return out;
        int active = activeUnits(p), blocked = p.api.associatedUnits.size() - active;
        LocalDateTime now = LocalDateTime.now();
        for (LocalTime t = p.open; t.isBefore(p.close); t = t.plusMinutes(p.interval)) {
            LocalDateTime start = date.atTime(t);
            if (start.isBefore(now)) continue;
            RentalTimeOptionApiModel o = new RentalTimeOptionApiModel();
            o.startTime = t.toString();
            o.rentalLengthOptions = new ArrayList<>();
            o.maxBlockedUnits = blocked;
            for (int len : p.lengths) {
                if (t.plusMinutes(len).isAfter(p.close) || t.plusMinutes(len).isBefore(t)) continue;
                RentalLengthOptionApiModel l = new RentalLengthOptionApiModel();
                l.startHour = t.getHour();
                l.startMinute = t.getMinute();
                l.lengthInMinutes = len;
                l.startTimeInMinutes = t.getHour() * 60 + t.getMinute();
                l.endTimeInMinutes = l.startTimeInMinutes + len;
                l.noAvailableUnits = freeUnits(s, p, start, start.plusMinutes(len)).size();
                l.noBookedUnits = active - l.noAvailableUnits;
                l.noBlockedUnits = blocked;
                o.maxAvailableUnits = Math.max(o.maxAvailableUnits, l.noAvailableUnits);
                o.rentalLengthOptions.add(l);
            }
            if (!o.rentalLengthOptions.isEmpty()) out.add(o);
            if (p.interval <= 0) break;
        }
        return out;
    }

    static CalendarAvailabilityApiModel dayAvailability(Store s, long productID, String startDate, String endDate) {
        Store.Product p = s.product(productID);
        LocalDate[] range = dates(startDate, endDate, "Please give a valid date range");
        LocalDate from = range[0], to = range[1];
        if (to.isBefore(from) || from.plusDays(400).isBefore(to)) throw bad("The date range is not valid");
        CalendarAvailabilityApiModel c = new CalendarAvailabilityApiModel();
        c.productID = productID;
        c.label = p.api.name;
        c.color = p.api.color;
        c.status = "active";
        c.calendar = new ArrayList<>();
        int active = activeUnits(p);
        for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
            DayAvailabilityApiModel day = new DayAvailabilityApiModel();
            day.date = d.toString();
            if (p.activity()) {
                int max = 0, res = 0;
                for (CalendarEntryApiModel a : s.avails.values()) {
                    if (!"active".equals(a.status) || Boolean.TRUE.equals(a.blocked) || !a.productID.equals(productID)
                            || !Store.ldt(a.startDateTime).toLocalDate().equals(d)) continue;
                    int r = reserved(s, a.availabilityID, null);
                    day.available |= r < a.maxPersons;
                    max += a.maxPersons;
                    res += r;
                }
                day.utilization = max == 0 ? 0 : (int) Math.round(100.0 * res / max);
            } else if (active == 0) {
                day.available = true;
            } else if (p.hourly()) {
                for (RentalTimeOptionApiModel o : rentalTimes(s, p, d)) day.available |= o.maxAvailableUnits > 0;
                long used = 0, total = (long) active * ChronoUnit.MINUTES.between(p.open, p.close);
                LocalDateTime a = d.atTime(p.open), z = d.atTime(p.close);
                for (BookingApiModel b : s.bookings.values()) {
                    if (!Bookings.live(b.status)) continue;
                    for (BookingItemApiModel it : b.bookingItems) {
                        if (!it.productID.equals(productID)) continue;
                        LocalDateTime[] t = Bookings.occupied(s, it);
                        LocalDateTime x = t[0].isAfter(a) ? t[0] : a, y = t[1].isBefore(z) ? t[1] : z;
                        if (x.isBefore(y)) used += ChronoUnit.MINUTES.between(x, y) * it.units.size();
                    }
                }
                day.utilization = total == 0 ? 0 : (int) Math.min(100, Math.round(100.0 * used / total));
            } else {
                int free = freeUnits(s, p, d.atStartOfDay(), d.plusDays(1).atStartOfDay()).size();
                day.available = free > 0;
                day.utilization = (int) Math.round(100.0 * (active - free) / active);
            }
            day.status = day.available ? "available" : "soldout";
            c.calendar.add(day);
        }
        return c;
    }
}
