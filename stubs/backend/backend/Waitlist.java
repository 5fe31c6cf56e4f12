// Stand-in for the app's backend (not served): the merchant's waitlist, with entries that
// expire once their dates have passed.
package backend;

import com.belretor.advance.api.waitlist.WaitlistEntryApiModel;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.bad;
import static backend.BackendServer.copy;
import static backend.BackendServer.notFound;

final class Waitlist {
    /** The status as read: an active entry whose dates have passed reads as expired. */
    static String status(WaitlistEntryApiModel w) {
        String last = w.endDate != null && !w.endDate.isEmpty() ? w.endDate : w.startDate;
        if ("active".equals(w.status) && last != null && LocalDate.parse(last).isBefore(LocalDate.now())) return "expired";
        return w.status;
    }

    static WaitlistEntryApiModel out(WaitlistEntryApiModel w) {
        WaitlistEntryApiModel c = copy(w, WaitlistEntryApiModel.class);
        c.status = status(w);
        return c;
    }

    static WaitlistEntryApiModel stored(Store s, int id) {
        WaitlistEntryApiModel w = s.waitlist.get(id);
        if (w == null) throw notFound("Waitlist entry " + id + " was not found");
        return w;
    }

    static List<WaitlistEntryApiModel> list(Store s, Map<String, String> q) {
        List<WaitlistEntryApiModel> out = new ArrayList<>();
        for (WaitlistEntryApiModel w : s.waitlist.values()) {
            WaitlistEntryApiModel c = out(w);
            if (q.get("status") != null && !q.get("status").equals(c.status)) continue;
            if (q.get("productID") != null && !q.get("productID").equals(String.valueOf(c.productID))) continue;
            if (q.get("startDate") != null && c.startDate.compareTo(q.get("startDate")) < 0) continue;
            if (q.get("endDate") != null && c.startDate.compareTo(q.get("endDate")) > 0) continue;
            out.add(c);
        }
        out.sort(Comparator.comparing((WaitlistEntryApiModel w) -> w.startDate)
                .thenComparing(w -> w.startTime == null ? "" : w.startTime).thenComparing(w -> w.requestDT));
        int offset = q.get("offset") == null ? 0 : Integer.parseInt(q.get("offset"));
        int max = q.get("maxRows") == null ? 50 : Integer.parseInt(q.get("maxRows"));
        return new ArrayList<>(out.subList(Math.min(offset, out.size()), Math.min(out.size(), offset + max)));
    }

    private static void check(Store s, WaitlistEntryApiModel w, WaitlistEntryApiModel old) {
        if (w == null) throw bad("A waitlist entry is required");
        Store.Product p = s.products.get((long) w.productID);
        if (p == null || !p.api.active || !p.api.allowWaitlist) throw bad("This product does not take a waitlist");
        if (w.noPersons < 1) throw bad("A waitlist entry needs at least one person");
        if (Bookings.blank(w.firstName) || Bookings.blank(w.lastName)) throw bad("Please enter the customer's first and last name");
        if (Bookings.blank(w.emailAddress) && Bookings.blank(w.phoneNumber)) throw bad("Please enter an e-mail address or a phone number");
        LocalDate start, end;
        try {
            start = LocalDate.parse(w.startDate);
            if (Bookings.blank(w.endDate)) w.endDate = w.startDate;
            end = LocalDate.parse(w.endDate);
        } catch (RuntimeException e) {
            throw bad("Please choose a valid date");
        }
        boolean keptPast = old != null && w.startDate.equals(old.startDate);
        if (start.isBefore(LocalDate.now()) && !keptPast) throw bad("The date can't be in the past");
        if (end.isBefore(start)) throw bad("The end date can't be before the start date");
        boolean noStart = Bookings.blank(w.startTime), noEnd = Bookings.blank(w.endTime);
        if (noStart != noEnd) throw bad("Please choose both a start and an end time, or neither");
        if (!noStart) {
            try {
                if (LocalTime.parse(w.endTime).isBefore(LocalTime.parse(w.startTime)))
                    throw bad("The end time can't be before the start time");
            } catch (java.time.format.DateTimeParseException e) {
                throw bad("Please choose a valid time");
            }
        } else {
            w.startTime = "";
            w.endTime = "";
        }
    }

    static int add(Store s, WaitlistEntryApiModel w) {
        check(s, w, null);
        w.waitListID = (int) s.next("waitlist");
        w.status = "active";
        w.requestDT = Store.iso(LocalDateTime.now().withNano(0));
        s.waitlist.put(w.waitListID, w);
        return w.waitListID;
    }

    static void update(Store s, int id, WaitlistEntryApiModel w) {
        WaitlistEntryApiModel old = stored(s, id);
        check(s, w, old);
        if (w.status == null) w.status = old.status;
        if (!Arrays.asList("active", "expired", "processed", "deleted").contains(w.status))
            throw bad("Unknown waitlist status " + w.status);
        w.waitListID = id;
        w.requestDT = old.requestDT;
        s.waitlist.put(id, w);
    }

    static int delete(Store s, int id) {
        stored(s, id).status = "deleted";
        return id;
    }
}
