// Stand-in for the app's backend (not served): bookings — create, the PUT merge, calculate,
// capacity and unit checks, ticket codes, item check-ins, waivers, search and statistics.
package backend;

import com.belretor.advance.api.addons.AddonApiModel;
import com.belretor.advance.api.booking.AdjustmentApiModel;
import com.belretor.advance.api.booking.BookingApiModel;
import com.belretor.advance.api.booking.BookingItemApiModel;
import com.belretor.advance.api.booking.BookingItemCheckinApiModel;
import com.belretor.advance.api.booking.CustomerApiModel;
import com.belretor.advance.api.booking.LineTotalApiModel;
import com.belretor.advance.api.booking.TicketCodeApiModel;
import com.belretor.advance.api.booking.customer_info_recs.FieldRequirementApiModel;
import com.belretor.advance.api.calendar.CalendarEntryApiModel;
import com.belretor.advance.api.calendar.GuideApiModel;
import com.belretor.advance.api.price_list.PriceCategoryApiModel;
import com.belretor.advance.api.price_list.PriceListsApiModel;
import com.belretor.advance.api.products.UnitApiModel;
import com.belretor.advance.api.questions.QuestionsAnswersApiModel;
import com.belretor.advance.api.search_booking.BookingEntryApiModel;
import com.belretor.advance.api.search_booking.BookingSearchResponse;
import com.belretor.advance.api.search_booking.BookingSearchResultApiModel;
import com.belretor.advance.api.search_booking.RequestSearchParams;
import com.belretor.advance.api.statistics.AggregateStatsApiModel;
import com.belretor.advance.api.statistics.StatisticsApiModel;
import com.belretor.advance.api.statistics.StatisticsParametersApiModel;
import com.belretor.advance.api.statistics.StatisticsRowApiModel;
import com.belretor.advance.api.waitlist.WaitlistEntryApiModel;
import com.belretor.advance.api.waiver.WaiverAcceptApiModel;
import com.belretor.advance.api.waiver.WaiverApiModel;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import static backend.BackendServer.bad;
import static backend.BackendServer.conflict;
import static backend.BackendServer.copy;
import static backend.BackendServer.notFound;

/**
 * Implements the booking endpoints of the in-memory backend on a Store: create, the PUT merge in
 * update, calculate, item check-ins, waiver signing, search and daily statistics. Incoming items
 * go through normalize (stored form), then validate (product, person and time rules), then
 * checkCapacity (seats via Calendars.reserved, unit overlaps against other live bookings).
 * Pricing.price then runs on a copy before any id or code is drawn, and only after that is the
 * booking put into s.bookings. Readers get view, a priced copy with derived fields. Only confirmed
 * and pending bookings are live.
 */
final class Bookings {
    /**
     * A null status or any other value, such as cancelled or declined, is not live. Other
     * bookings' unit checks see only live bookings, and only live bookings can be checked in or
     * sign waivers.
     */
    static boolean live(String status) {
        return "confirmed".equals(status) || "pending".equals(status);
    }

    /**
     * Returns the stored instance itself. putItemCheckins and accept change it in place, while
     * update works on a copy and puts it back only after every check has passed.
     */
    static BookingApiModel stored(Store s, long id) {
        BookingApiModel b = s.bookings.get(id);
        if (b == null) throw notFound("Booking " + id + " was not found");
        return b;
    }

    /**
     * Linear search by id. An item id that belongs to another booking is reported as not found,
     * with this booking's code in the message.
     */
    static BookingItemApiModel item(BookingApiModel b, long itemId) {
        for (BookingItemApiModel it : b.bookingItems) if (it.bookingItemID == itemId) return it;
        throw notFound("Booking item " + itemId + " was not found on booking " + b.bookingCode);
    }

    // ------------------------------------------------------------------ items

    /** Brings an incoming item to stored form: times, slots, units, add-ons, answers. */
    static void normalize(Store s, BookingItemApiModel it) {
        Store.Product p = s.product(it.productID);
        // noPersons always becomes exactly ten slots, one per person category index 1 to 10. For
        // example, [2, 1] becomes [2, 1] followed by eight nulls, an eleventh entry is dropped,
        // and a null list gives ten nulls.
        Integer[] slots = new Integer[10];
        if (it.noPersons != null) for (int i = 0; i < Math.min(10, it.noPersons.size()); i++) slots[i] = it.noPersons.get(i);
        it.noPersons = new ArrayList<>(Arrays.asList(slots));
        // Each requested unit must be one of the product's associated units. The stored entry is
        // made from the product's own unit, so its name and status come from the product rather
        // than from what the client sent. A null list becomes empty.
        List<UnitApiModel> units = new ArrayList<>();
        if (it.units != null) {
            for (UnitApiModel u : it.units) {
                UnitApiModel known = null;
                for (UnitApiModel pu : p.api.associatedUnits) if (pu.unitID == u.unitID) known = pu;
                if (known == null) throw bad("Unit " + u.unitID + " does not belong to " + p.api.name);
                units.add(copy(known, UnitApiModel.class));
            }
        }
        it.units = units;
        // Activities take their times from the chosen availability, which must exist and belong to
        // this product. Any times the client sent are overwritten.
        if (p.activity()) {
            CalendarEntryApiModel a = it.availabilityID == null ? null : s.avails.get(it.availabilityID);
            if (a == null || !a.productID.equals(p.api.productID))
                throw bad("Choose an available time for " + p.api.name);
            it.startDateTime = a.startDateTime;
            it.endDateTime = a.endDateTime;
        } else {
            // Other products drop any availability. Hourly ones keep their clock times and need an
            // end after the start. The rest are cut to midnight, and a missing end becomes the
            // start day. Nightly ones need at least one night, so 5th to 5th fails for a nightly
            // product but is one day for the others.
            it.availabilityID = null;
            LocalDateTime start = Store.ldt(it.startDateTime), end = Store.ldt(it.endDateTime);
            if (start == null) throw bad("Choose a start date for " + p.api.name);
            if (p.hourly()) {
                if (end == null || !end.isAfter(start)) throw bad("Choose a rental duration");
            } else {
                start = start.toLocalDate().atStartOfDay();
                end = end == null ? start : end.toLocalDate().atStartOfDay();
                if (end.isBefore(start) || (p.nightly() && !end.isAfter(start)))
                    throw bad("Choose an end date after the start date");
            }
            it.startDateTime = Store.iso(start);
            it.endDateTime = Store.iso(end);
        }
        // Each add-on is checked against the product scope by Pricing.checkAddon. A null selection
        // list is stored as empty.
        List<AddonApiModel> addons = new ArrayList<>();
        if (it.addonSelections != null) {
            for (AddonApiModel sel : it.addonSelections) {
                Pricing.checkAddon(s, sel, p, "product");
                addons.add(sel);
            }
        }
        it.addonSelections = addons;
        // Answers are matched to the product's questions by trimmed, case-insensitive question
        // text. A match takes the question's id, order and required flag, plus a lastModified
        // stamp. An answer that matches no question keeps whatever questionID it came with.
        if (it.questionsAnswers != null) {
            for (QuestionsAnswersApiModel qa : it.questionsAnswers) {
                for (QuestionsAnswersApiModel q : p.questions) {
                    if (qa.question != null && q.question.equalsIgnoreCase(qa.question.trim())) {
                        qa.questionID = q.questionID;
                        qa.displayOrder = q.displayOrder;
                        qa.required = q.required;
                        qa.lastModified = Store.iso(LocalDateTime.now().withNano(0));
                    }
                }
            }
        }
        // Derived fields are cleared so the stored item holds input only. view fills registrants
        // and noWaiversAccepted again for readers.
        if (it.noPersonsCheckedIn == null) it.noPersonsCheckedIn = 0;
        it.registrants = null;
        it.lineTotals = null;
        it.priceList = null;
        it.label = null;
        it.quantity = null;
        it.productType = null;
        it.noWaiversAccepted = null;
    }

    /** The item rules that calculate checks too (no seats taken by others). */
    static void validate(Store s, BookingItemApiModel it, boolean requiredFields) {
        Store.Product p = s.product(it.productID);
        if (!p.api.active) throw bad(p.api.name + " is not available for booking");
        int persons = Pricing.persons(it);
        // priceListFor gives the price list in effect at the item's start as element 0, or null
        // when there is none. Without a price list, the per-category limits below are skipped.
        Object[] lg = Pricing.priceListFor(p, Store.ldt(it.startDateTime));
        PriceListsApiModel l = lg == null ? null : (PriceListsApiModel) lg[0];
        // A per-unit price list needs a unit instead of a person, so a per-unit item with no
        // persons passes here. Every other case needs at least one person.
        if (l != null && "perunit".equals(l.priceType)) {
            if (it.units.isEmpty()) throw bad("Choose at least one unit of " + p.api.name);
        } else if (persons < 1) {
            throw bad("Add at least one person to " + p.api.name);
        }
        // A product minimum or maximum of zero means no limit. The same holds for the category
        // limits below, which are counted per personCategoryIndex.
        if (p.api.bookingRules.minPersons > 0 && persons < p.api.bookingRules.minPersons)
            throw bad(p.api.name + " needs at least " + p.api.bookingRules.minPersons + " people");
        if (p.api.bookingRules.maxPersons > 0 && persons > p.api.bookingRules.maxPersons)
            throw bad(p.api.name + " takes at most " + p.api.bookingRules.maxPersons + " people");
        if (l != null) {
            for (PriceCategoryApiModel c : l.priceCategories) {
                int n = Pricing.count(it, c.personCategoryIndex);
                if (c.categoryMinPersons > 0 && n < c.categoryMinPersons)
                    throw bad(c.label + " needs at least " + c.categoryMinPersons);
                if (c.categoryMaxPersons > 0 && n > c.categoryMaxPersons)
                    throw bad(c.label + " takes at most " + c.categoryMaxPersons);
            }
        }
        // s.avails.get relies on normalize having checked availabilityID for activities. Only this
        // item's own persons are compared with maxPersons here; seats held by other bookings are
        // left to checkCapacity.
        if (p.activity()) {
            CalendarEntryApiModel a = s.avails.get(it.availabilityID);
            if (!"active".equals(a.status) || Boolean.TRUE.equals(a.blocked))
                throw bad("That time of " + p.api.name + " is not open for booking");
            if (persons > a.maxPersons) throw bad("That time of " + p.api.name + " takes at most " + a.maxPersons + " people");
        }
        // Units must be active, and normalize took their status from the product.
        for (UnitApiModel u : it.units) if (!"active".equals(u.status)) throw bad("Unit " + u.name + " is not available");
        // && binds tighter than ||, so an hourly item fails if it starts before opening, ends
        // after closing, or ends on another day. With 09:00 to 17:00 hours, 16:00-17:00 passes,
        // 16:00-18:00 fails, and 23:00 to 01:00 the next day fails.
        if (p.hourly()) {
            LocalDateTime st = Store.ldt(it.startDateTime), en = Store.ldt(it.endDateTime);
            if (st.toLocalTime().isBefore(p.open) || en.toLocalTime().isAfter(p.close) && !en.toLocalTime().equals(p.close)
                    || !en.toLocalDate().equals(st.toLocalDate()))
                throw bad(p.api.name + " rents from " + p.open + " to " + p.close);
        }
        // Required answers are matched by questionID, which normalize sets from the question text.
        // An answer of only spaces does not count. calculate and update always skip this check.
        if (requiredFields) {
            for (QuestionsAnswersApiModel q : p.questions) {
                boolean answered = false;
                if (it.questionsAnswers != null) for (QuestionsAnswersApiModel qa : it.questionsAnswers)
                    answered |= q.questionID.equals(qa.questionID) && qa.answer != null && !qa.answer.trim().isEmpty();
                if (q.required && !answered) throw bad("Please answer: " + q.question);
            }
        }
    }

    /** [start, end) that an item holds its units. */
    static LocalDateTime[] occupied(Store s, BookingItemApiModel it) {
        Store.Product p = s.product(it.productID);
        LocalDateTime st = Store.ldt(it.startDateTime), en = Store.ldt(it.endDateTime);
        // Daily items hold their units until midnight after the end day, so 5th to 5th occupies
        // [5th 00:00, 6th 00:00). Hourly and nightly items keep their stored end, so a night from
        // the 5th to the 7th frees the unit at 00:00 on the 7th.
        if (p.daily()) en = en.toLocalDate().plusDays(1).atStartOfDay();
        return new LocalDateTime[]{st, en};
    }

    /**
     * Intervals are half-open, so [10:00, 12:00) and [12:00, 14:00) do not overlap, and
     * back-to-back rentals of one unit pass.
     */
    static boolean overlaps(LocalDateTime[] a, LocalDateTime s, LocalDateTime e) {
        return a[0].isBefore(e) && s.isBefore(a[1]);
    }

    /** Seats and units for the given items of b against every other live item. */
    static void checkCapacity(Store s, BookingApiModel b, Collection<BookingItemApiModel> items) {
        for (BookingItemApiModel it : items) {
            // others is what Calendars.reserved counts for the availability while leaving this
            // booking out. mine sums every item of b on that availability, not only the items
            // passed in. With maxPersons 10, 7 taken elsewhere and two items of 2 each, 7 + 4 > 10
            // fails and reports 3 available.
            if (it.availabilityID != null) {
                CalendarEntryApiModel a = s.avails.get(it.availabilityID);
                int others = Calendars.reserved(s, a.availabilityID, b.bookingID);
                int mine = 0;
                for (BookingItemApiModel o : b.bookingItems) if (it.availabilityID.equals(o.availabilityID)) mine += Pricing.persons(o);
                // substring(11, 16) puts the HH:mm of the ISO start into the message.
                if (others + mine > a.maxPersons)
                    throw conflict("Not enough seats left on " + s.product(a.productID).api.name + " at "
                            + a.startDateTime.substring(11, 16) + ": " + Math.max(0, a.maxPersons - others) + " available");
            }
            // Each unit of the item is compared with every item of other live bookings and with
            // the booking's own other items. A new booking still has a null bookingID here, so no
            // stored booking is skipped as being itself.
            LocalDateTime[] mineT = occupied(s, it);
            for (UnitApiModel u : it.units) {
                for (BookingApiModel ob : s.bookings.values()) {
                    if (Objects.equals(ob.bookingID, b.bookingID) || !live(ob.status)) continue;
                    for (BookingItemApiModel o : ob.bookingItems) checkUnit(s, u, mineT, o);
                }
                // Items are compared by identity, so an item is never checked against itself. Two
                // items of one booking on the same unit still conflict.
                for (BookingItemApiModel o : b.bookingItems) if (o != it) checkUnit(s, u, mineT, o);
            }
        }
    }

    /**
     * Throws on the first unit of o that has the same unitID and whose occupied time overlaps t.
     */
    private static void checkUnit(Store s, UnitApiModel u, LocalDateTime[] t, BookingItemApiModel o) {
        for (UnitApiModel ou : o.units) {
            LocalDateTime[] ot = occupied(s, o);
            if (ou.unitID == u.unitID && overlaps(t, ot[0], ot[1]))
                throw conflict("Unit " + u.name + " is already booked for that time");
        }
    }

    /** Adds codes for added people and cancels codes of people removed, newest first. */
    static void syncCodes(Store s, BookingApiModel b, BookingItemApiModel it) {
        // allowTicketCode selects the scheme: per_resitem_multiple keeps one code per person in
        // each category, and per_resitem keeps one code per item. Any other value adds and cancels
        // nothing.
        String rule = s.product(it.productID).api.allowTicketCode;
        if (it.ticketCodes == null) it.ticketCodes = new ArrayList<>();
        if ("per_resitem_multiple".equals(rule)) {
            // held counts the active and checked-in codes of a category. Missing codes are added,
            // and surplus is cancelled from the newest backwards, skipping checked-in codes. For
            // example, [A active, B checked_in, C active] with 1 wanted cancels C and A and keeps
            // B.
            for (int cat = 1; cat <= 10; cat++) {
                int want = Pricing.count(it, cat);
                List<TicketCodeApiModel> held = new ArrayList<>();
                for (TicketCodeApiModel c : it.ticketCodes)
                    if (c.personCategoryIndex == cat && !"cancelled".equals(c.status)) held.add(c);
                for (int i = held.size(); i < want; i++) it.ticketCodes.add(newCode(s, b, it, cat));
                for (int i = held.size() - 1; i >= 0 && held.size() > want; i--) {
                    if ("active".equals(held.get(i).status)) {
                        held.get(i).status = "cancelled";
                        held.remove(i);
                    }
                }
            }
        } else if ("per_resitem".equals(rule)) {
            // A code is added only if the item has no uncancelled one. Its category is the first
            // with persons, or 10 when categories 1 to 9 are empty, so counts [0, 3] give category
            // 2.
            boolean has = false;
            for (TicketCodeApiModel c : it.ticketCodes) has |= !"cancelled".equals(c.status);
            int first = 1;
            while (first < 10 && Pricing.count(it, first) == 0) first++;
            if (!has) it.ticketCodes.add(newCode(s, b, it, first));
        }
    }

    /**
     * The eight-character code is redrawn until it differs from every code on the stored bookings.
     * The scan needs each stored item's ticketCodes to be non-null. The code records bookingItemID
     * as it stands at the call.
     */
    private static TicketCodeApiModel newCode(Store s, BookingApiModel b, BookingItemApiModel it, int cat) {
        TicketCodeApiModel c = new TicketCodeApiModel();
        c.ticketCodeID = s.next("ticket");
        c.bookingID = b.bookingID;
        c.bookingItemID = it.bookingItemID;
        c.merchantID = Store.MERCHANT;
        Set<String> used = new HashSet<>();
        for (BookingApiModel ob : s.bookings.values())
            for (BookingItemApiModel oi : ob.bookingItems) for (TicketCodeApiModel oc : oi.ticketCodes) used.add(oc.code);
        do c.code = s.code(8); while (used.contains(c.code));
        c.status = "active";
        c.personCategoryIndex = cat;
        return c;
    }

    /** Sets an item's check-in counter; a full item checks in all its active codes. */
    static void setCheckedIn(Store s, BookingItemApiModel it, int n, String when) {
        int persons = Pricing.persons(it);
        // The count is clamped to [0, persons]: with 4 persons, 6 gives 4 and -1 gives 0.
        it.noPersonsCheckedIn = Math.max(0, Math.min(persons, n));
        // A time is recorded on every call, even when the count does not change; a null time means
        // now.
        s.lastCheckIn.put(it.bookingItemID, when != null ? when : Store.nowZoned());
        // Reaching the full count turns active codes into checked_in. A later, lower count does
        // not turn them back.
        if (it.noPersonsCheckedIn == persons) {
            for (TicketCodeApiModel c : it.ticketCodes) if ("active".equals(c.status)) c.status = "checked_in";
        }
    }

    // ------------------------------------------------------------------ booking

    static void checkCustomer(Store s, CustomerApiModel c) {
        // A null customer is checked as an empty one, so it fails on the first name.
        if (c == null) c = new CustomerApiModel();
        if (blank(c.firstName)) throw bad("Please enter the customer's first name");
        if (blank(c.lastName)) throw bad("Please enter the customer's last name");
        if (blank(c.emailAddress) || !c.emailAddress.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
            throw bad("Please enter a valid e-mail address");
        if (required(s.customerInfo.companyName) && blank(c.companyName)) throw bad("Please enter the company name");
        if (required(s.customerInfo.phoneNumber) && blank(c.phoneNumber)) throw bad("Please enter a phone number");
        // When the address is required, either address line is enough, but city, zip and country
        // are each needed.
        if (required(s.customerInfo.address) && (blank(c.address1) && blank(c.address2) || blank(c.city) || blank(c.zip) || blank(c.country)))
            throw bad("Please enter the full address");
    }

    /**
     * A null requirement, or any setting other than required, leaves the field optional.
     */
    private static boolean required(FieldRequirementApiModel f) {
        return f != null && "required".equals(f.merchantBookingForm);
    }

    /**
     * Null, empty and whitespace-only values all count as blank.
     */
    static boolean blank(String v) {
        return v == null || v.trim().isEmpty();
    }

    /** The priced, derived view of a stored booking. */
    static BookingApiModel view(Store s, BookingApiModel stored) {
        BookingApiModel b = copy(stored, BookingApiModel.class);
        // Activity items show their availability's current times, so moving an availability moves
        // the shown item times.
        for (BookingItemApiModel it : b.bookingItems) {
            if (it.availabilityID == null) continue;
            CalendarEntryApiModel a = s.avails.get(it.availabilityID);
            it.startDateTime = a.startDateTime;
            it.endDateTime = a.endDateTime;
        }
        // Priced first because search rows and statistics read pricing and lineTotals from the
        // viewed booking.
        Pricing.price(s, b);
        b.bookingStatus = b.status;
        b.guides = new ArrayList<>();
        for (BookingItemApiModel it : b.bookingItems) {
            it.registrants = new ArrayList<>();
            it.noWaiversAccepted = waiversAccepted(s, it.bookingItemID);
            it.noPersons.replaceAll(n -> n == null ? 0 : n); // the app unboxes every slot it reads
        }
        return b;
    }

    /**
     * Quotes a booking without storing it: items are normalized and validated, with required
     * answers and capacity left unchecked, and then priced. The passed booking is changed in place
     * and returned, with no ids or codes drawn and payments removed.
     */
    static BookingApiModel calculate(Store s, BookingApiModel b) {
        if (b.bookingItems != null) {
            for (BookingItemApiModel it : b.bookingItems) {
                normalize(s, it);
                validate(s, it, false);
            }
        }
        b.payments = null;
        b.bookingStatus = b.status;
        Pricing.price(s, b);
        return b;
    }

    static BookingApiModel create(Store s, BookingApiModel in, boolean validate) {
        // A null status means confirmed. Only pending and confirmed are accepted, so a new booking
        // sent as cancelled is refused.
        String status = in.status == null || "confirmed".equals(in.status) ? "confirmed" : in.status;
        if (!"pending".equals(status) && !"confirmed".equals(status)) throw bad("A new booking can't be " + in.status);
        // ignoreRequiredFields skips the customer check and the required answers. validate=false
        // skips the customer check and every item rule, while capacity below is checked in all
        // cases.
        boolean requiredFields = !Boolean.TRUE.equals(in.ignoreRequiredFields);
        if (requiredFields && validate) checkCustomer(s, in.customer);
        if (in.bookingItems == null || in.bookingItems.isEmpty()) throw bad("A booking needs at least one item");
        BookingApiModel b = new BookingApiModel();
        b.status = status;
        b.merchantID = Store.MERCHANT;
        b.customer = in.customer;
        b.comments = in.comments;
        b.officeNotes = in.officeNotes;
        b.agentCode = in.agentCode;
        b.promotionVoucherCodes = in.promotionVoucherCodes;
        b.salesChannel = in.salesChannel;
        b.salesChannelID = in.salesChannelID;
        b.termsAndConditions1Agreed = in.termsAndConditions1Agreed;
        b.channelCode = in.channelCode;
        b.addonSelections = collapse(in.addonSelections);
        b.cardsOnFile = new ArrayList<>();
        b.payments = new ArrayList<>();
        b.adjustments = new ArrayList<>();
        if (in.adjustments != null) {
            for (AdjustmentApiModel a : in.adjustments) {
                // Each adjustment must pass Pricing.checkAdjustment; ids are given only after
                // everything else has passed.
                Pricing.checkAdjustment(s, a);
                b.adjustments.add(a);
            }
        }
        b.bookingItems = new ArrayList<>();
        for (BookingItemApiModel it : in.bookingItems) {
            // Ticket codes and check-in counts sent by the client are discarded, so new items
            // start with none.
            it.ticketCodes = null;
            it.noPersonsCheckedIn = 0;
            normalize(s, it);
            if (validate) validate(s, it, requiredFields);
            b.bookingItems.add(it);
        }
        checkCapacity(s, b, b.bookingItems);
        // Pricing runs on a copy before any id, code or uuid is drawn, so if it throws, the store
        // and its counters stay untouched.
        Pricing.price(s, copy(b, BookingApiModel.class));

        b.bookingID = s.next("booking");
        Set<String> codes = new HashSet<>();
        for (BookingApiModel o : s.bookings.values()) codes.add(o.bookingCode);
        // The booking code is redrawn until it differs from every stored booking's code.
        do b.bookingCode = s.code(8); while (codes.contains(b.bookingCode));
        b.uuid = UUID.randomUUID().toString();
        b.bookingDateTime = Store.nowZoned();
        for (AdjustmentApiModel a : b.adjustments) a.adjustmentID = s.next("adjustment");
        // Item ids are drawn before syncCodes because each new ticket code records its item's id.
        for (BookingItemApiModel it : b.bookingItems) {
            it.bookingItemID = s.next("item");
            it.uuid = UUID.randomUUID().toString();
            syncCodes(s, b, it);
        }
        // s.bookings keeps b itself, and the caller gets the priced view.
        s.bookings.put(b.bookingID, b);
        return view(s, b);
    }

    /**
     * Keeps one add-on per addonID: the last one sent, placed where that last one stood. For
     * example, [A1, B, A2] gives [B, A2], and null gives an empty list.
     */
    private static List<AddonApiModel> collapse(List<AddonApiModel> in) {
        Map<Long, AddonApiModel> byId = new LinkedHashMap<>();
        if (in != null) for (AddonApiModel a : in) {
            byId.remove(a.addonID);
            byId.put(a.addonID, a);
        }
        return new ArrayList<>(byId.values());
    }

    static BookingApiModel update(Store s, long id, BookingApiModel in) {
        BookingApiModel old = stored(s, id);
        BookingApiModel b = copy(old, BookingApiModel.class);
        // A null status keeps the old one, and an unchanged status is always allowed. Otherwise
        // only pending to confirmed, cancelled or declined, confirmed to cancelled, and cancelled
        // to confirmed pass. Anything else, such as declined to confirmed, is a conflict.
        String status = in.status == null ? old.status : in.status;
        if (!status.equals(old.status)) {
            boolean ok = "pending".equals(old.status) && Arrays.asList("confirmed", "cancelled", "declined").contains(status)
                    || "confirmed".equals(old.status) && "cancelled".equals(status)
                    || "cancelled".equals(old.status) && "confirmed".equals(status);
            if (!ok) throw conflict("Cannot change status from " + old.status + " to " + status);
        }
        b.status = status;
        // These fields are replaced as sent, so a null in the request clears them. The terms
        // agreement and channelCode keep their stored values.
        b.comments = in.comments;
        b.officeNotes = in.officeNotes;
        b.agentCode = in.agentCode;
        b.customer = in.customer;
        b.promotionVoucherCodes = in.promotionVoucherCodes;
        b.salesChannel = in.salesChannel;
        b.salesChannelID = in.salesChannelID;
        b.addonSelections = collapse(in.addonSelections);

        // An adjustment keeps its id only if it names an old adjustment not yet claimed in this
        // request. Duplicate and unknown ids get fresh ids after all checks, and old adjustments
        // missing from the request are dropped.
        Set<Long> oldAdj = new HashSet<>();
        for (AdjustmentApiModel a : old.adjustments) oldAdj.add(a.adjustmentID);
        b.adjustments = new ArrayList<>();
        if (in.adjustments != null) {
            for (AdjustmentApiModel a : in.adjustments) {
                Pricing.checkAdjustment(s, a);
                if (a.adjustmentID == null || !oldAdj.remove(a.adjustmentID)) a.adjustmentID = null;
                b.adjustments.add(a);
            }
        }

        // oldItems starts with every stored item, and each item the request names is removed. What
        // is left are the items dropped from the booking.
        Map<Long, BookingItemApiModel> oldItems = new LinkedHashMap<>();
        for (BookingItemApiModel it : b.bookingItems) oldItems.put(it.bookingItemID, it);
        List<BookingItemApiModel> items = new ArrayList<>(), changed = new ArrayList<>(), added = new ArrayList<>();
        if (in.bookingItems != null) {
            for (BookingItemApiModel bi : in.bookingItems) {
                // An item without an id is new: it starts with no codes and no check-ins, is
                // validated, and counts as changed for the capacity check. Its id is drawn at the
                // end.
                if (bi.bookingItemID == null) {
                    bi.ticketCodes = null;
                    bi.noPersonsCheckedIn = 0;
                    normalize(s, bi);
                    validate(s, bi, false);
                    items.add(bi);
                    changed.add(bi);
                    added.add(bi);
                    continue;
                }
                BookingItemApiModel st = oldItems.remove(bi.bookingItemID);
                // An unknown id is refused, and so is the same id sent twice, because the second
                // remove finds nothing.
                if (st == null) throw bad("Booking item " + bi.bookingItemID + " is not on this booking");
                // Only these fields come from the request; ticket codes, the check-in count, ids
                // and uuid stay as stored.
                BookingItemApiModel next = copy(st, BookingItemApiModel.class);
                next.productID = bi.productID;
                next.availabilityID = bi.availabilityID;
                next.startDateTime = bi.startDateTime;
                next.endDateTime = bi.endDateTime;
                next.noPersons = bi.noPersons;
                next.units = bi.units;
                next.addonSelections = bi.addonSelections;
                next.questionsAnswers = bi.questionsAnswers;
                normalize(s, next);
                // Both lists have ten slots after normalize, so a request sending [2] equals a
                // stored [2] followed by nulls.
                boolean persons = !next.noPersons.equals(st.noPersons);
                // Item rules, and later the capacity check, run only when persons, product,
                // availability, times or units changed. An item with only new add-ons or answers
                // is not revalidated.
                if (persons || !Objects.equals(next.productID, st.productID) || !Objects.equals(next.availabilityID, st.availabilityID)
                        || !Objects.equals(next.startDateTime, st.startDateTime) || !Objects.equals(next.endDateTime, st.endDateTime)
                        || !unitIds(next).equals(unitIds(st))) {
                    validate(s, next, false);
                    changed.add(next);
                }
                // Sending a code with status checked_in checks it in, but only if it is active
                // now, and each such code adds one person. For example, with 1 checked in and two
                // active codes sent, the count becomes 3, clamped to the item's persons.
                if (bi.ticketCodes != null) {
                    int n = 0;
                    for (TicketCodeApiModel sent : bi.ticketCodes) {
                        for (TicketCodeApiModel c : next.ticketCodes) {
                            if (c.ticketCodeID.equals(sent.ticketCodeID) && "active".equals(c.status) && "checked_in".equals(sent.status)) {
                                c.status = "checked_in";
                                n++;
                            }
                        }
                    }
                    if (n > 0) {
                        // Uses the new status, so a request that cancels the booking cannot check
                        // people in at the same time.
                        if (!live(status)) throw conflict("Only confirmed or pending bookings can be checked in");
                        setCheckedIn(s, next, next.noPersonsCheckedIn + n, null);
                    }
                }
                // Check-ins are applied before codes are synced for a changed head count, and the
                // counter is then cut to the new total.
                if (persons) {
                    syncCodes(s, b, next);
                    next.noPersonsCheckedIn = Math.min(next.noPersonsCheckedIn, Pricing.persons(next));
                }
                items.add(next);
            }
        }
        // Items left out of the request are removed, but removing all of them is refused.
        if (items.isEmpty()) throw bad("A booking needs at least one item");
        b.bookingItems = items;
        boolean wasLive = live(old.status), isLive = live(status);
        // Leaving live cancels active codes and keeps checked-in ones. Returning to live
        // reactivates cancelled codes, including ones cancelled earlier for removed people, and
        // syncCodes then cancels any surplus again.
        if (wasLive != isLive) {
            for (BookingItemApiModel it : items) {
                for (TicketCodeApiModel c : it.ticketCodes) {
                    if (!isLive && "active".equals(c.status)) c.status = "cancelled";
                    else if (isLive && "cancelled".equals(c.status)) c.status = "active";
                }
                if (isLive) syncCodes(s, b, it);
            }
        }
        // A booking that stays live rechecks only changed items, and one returning to live
        // rechecks all items. A booking that is not live is not checked.
        if (isLive) checkCapacity(s, b, wasLive ? changed : items);
        // Dry-run pricing happens before ids are drawn, as in create.
        Pricing.price(s, copy(b, BookingApiModel.class));

        for (AdjustmentApiModel a : b.adjustments) if (a.adjustmentID == null) a.adjustmentID = s.next("adjustment");
        // Added items get ids and codes now. On a booking that is not live, their codes start out
        // cancelled.
        for (BookingItemApiModel it : added) {
            it.bookingItemID = s.next("item");
            it.uuid = UUID.randomUUID().toString();
            syncCodes(s, b, it);
            if (!isLive) for (TicketCodeApiModel c : it.ticketCodes) c.status = "cancelled";
        }
        // Check-in times and waiver accepts of removed items are dropped with them.
        for (Long gone : oldItems.keySet()) {
            s.lastCheckIn.remove(gone);
            s.accepts.remove(gone);
        }
        // The new object replaces the stored one under the same id, so nothing is written if any
        // check above threw.
        s.bookings.put(id, b);
        return view(s, b);
    }

    /**
     * Compared as sets, so a different unit order alone does not make an item count as changed.
     */
    private static Set<Long> unitIds(BookingItemApiModel it) {
        Set<Long> ids = new HashSet<>();
        for (UnitApiModel u : it.units) ids.add(u.unitID);
        return ids;
    }

    // ------------------------------------------------------------------ item check-ins

    static List<BookingItemCheckinApiModel> itemCheckins(Store s, long bookingId, long itemId) {
        // Gives a single summary record with the item's counter and last check-in time, which is
        // null if the item was never checked in. No per-registrant records are kept.
        BookingItemApiModel it = item(stored(s, bookingId), itemId);
        BookingItemCheckinApiModel c = new BookingItemCheckinApiModel();
        c.bookingItemID = (int) itemId;
        c.noPersons = it.noPersonsCheckedIn;
        c.checkInDateTime = s.lastCheckIn.get(itemId);
        return new ArrayList<>(List.of(c));
    }

    /**
     * Sums noPersons over all entries and sets the counter to that total rather than adding to it.
     * Entries of 2 and 1 give 3 whatever was checked in before, and a null or empty list gives 0.
     * Registrant entries are refused, and the last entry with a time supplies the check-in time.
     */
    static List<BookingItemCheckinApiModel> putItemCheckins(Store s, long bookingId, long itemId, List<BookingItemCheckinApiModel> in) {
        BookingApiModel b = stored(s, bookingId);
        BookingItemApiModel it = item(b, itemId);
        if (!live(b.status)) throw conflict("Only confirmed or pending bookings can be checked in");
        int n = 0;
        String when = null;
        if (in != null) for (BookingItemCheckinApiModel c : in) {
            if (c.registrantID != null) throw bad("Unknown registrant " + c.registrantID);
            n += c.noPersons == null ? 0 : c.noPersons;
            if (c.checkInDateTime != null) when = checkInTime(c.checkInDateTime);
        }
        setCheckedIn(s, it, n, when);
        return itemCheckins(s, bookingId, itemId);
    }

    /**
     * Accepts an ISO time with an offset and reformats it with Store.ZONED. Anything unreadable
     * falls back to the current time instead of an error.
     */
    static String checkInTime(String t) {
        try {
            return OffsetDateTime.parse(t).format(Store.ZONED);
        } catch (RuntimeException e) {
            return Store.nowZoned();
        }
    }

    // ------------------------------------------------------------------ waivers

    static int waiversAccepted(Store s, Long itemId) {
        Set<Integer> people = new HashSet<>();
        // Counts distinct person numbers, so two accepts by person 2 count once.
        for (WaiverAcceptApiModel a : s.accepts.getOrDefault(itemId, List.of())) people.add(a.personNumber);
        return people.size();
    }

    /**
     * Without a person number, all of the product's waivers are returned, possibly none. With one,
     * the person must be between 1 and the item's persons, and an empty waiver list is reported as
     * not found.
     */
    static List<WaiverApiModel> waivers(Store s, long bookingId, long itemId, String personNumber) {
        BookingItemApiModel it = item(stored(s, bookingId), itemId);
        Store.Product p = s.product(it.productID);
        if (personNumber == null) return new ArrayList<>(p.waivers);
        int n = Integer.parseInt(personNumber);
        if (n < 1 || n > Pricing.persons(it)) throw bad("Person " + n + " is not on this booking item");
        if (p.waivers.isEmpty()) throw notFound("No waiver for this product");
        return new ArrayList<>(p.waivers);
    }

    /**
     * The item is looked up only so that a wrong id fails with not found. The returned copies have
     * the signature removed but keep signatureURL.
     */
    static List<WaiverAcceptApiModel> accepts(Store s, long bookingId, long itemId) {
        item(stored(s, bookingId), itemId);
        List<WaiverAcceptApiModel> out = new ArrayList<>();
        for (WaiverAcceptApiModel a : s.accepts.getOrDefault(itemId, List.of())) {
            WaiverAcceptApiModel c = copy(a, WaiverAcceptApiModel.class);
            c.signature = null;
            out.add(c);
        }
        return out;
    }

    /**
     * Checks run in this order: request present, waiver belongs to the product, person between 1
     * and the item's persons, booking live, signature, then time. Whitespace is stripped before
     * Base64 decoding, and a null signature decodes to nothing, which then fails the PNG check.
     */
    static WaiverAcceptApiModel accept(Store s, long bookingId, long itemId, WaiverAcceptApiModel in) {
        BookingApiModel b = stored(s, bookingId);
        BookingItemApiModel it = item(b, itemId);
        if (in == null) throw bad("A waiver signature is required");
        boolean known = false;
        for (WaiverApiModel w : s.product(it.productID).waivers) known |= w.waiverID == in.waiverID;
        if (!known) throw bad("Waiver " + in.waiverID + " does not belong to this activity");
        if (in.personNumber < 1 || in.personNumber > Pricing.persons(it))
            throw bad("Person " + in.personNumber + " is not on this booking item");
        if (!live(b.status)) throw conflict("Waivers can only be signed on confirmed or pending bookings");
        byte[] png;
        try {
            png = Base64.getDecoder().decode(in.signature == null ? "" : in.signature.replaceAll("\\s", ""));
        } catch (IllegalArgumentException e) {
            throw bad("The signature could not be read");
        }
        // The image must have at least 8 bytes and begin with the first four bytes of the PNG
        // signature.
        if (png.length < 8 || (png[0] & 0xff) != 0x89 || png[1] != 'P' || png[2] != 'N' || png[3] != 'G')
            throw bad("The signature must be a PNG image");
        try {
            // acceptDateTime must be a local date-time without an offset; null, or a value with an
            // offset, is refused.
            LocalDateTime.parse(in.acceptDateTime);
        } catch (RuntimeException e) {
            throw bad("The signing time could not be read");
        }
        // The request object itself is stored. Repeated accepts by one person are all kept, and
        // waiversAccepted counts them once.
        in.waiverAcceptID = s.next("accept");
        in.signatureURL = "/services/api20/signatures/" + in.waiverAcceptID + ".png";
        if (in.acceptMethod == null) in.acceptMethod = "signature";
        s.accepts.computeIfAbsent(itemId, k -> new ArrayList<>()).add(in);
        return in;
    }

    // ------------------------------------------------------------------ search

    static boolean coversDay(Store s, BookingItemApiModel it, LocalDate from, LocalDate to) {
        // Tests the item's occupied span against [from 00:00, to + 1 day 00:00). A daily item on
        // the 5th covers only the 5th, and a night from the 5th to the 7th covers the 5th and 6th
        // but not the 7th. A span with no length counts when its start falls inside the range.
        LocalDateTime[] t = occupied(s, it);
        LocalDateTime st = t[0], en = t[1];
        LocalDateTime a = from.atStartOfDay(), z = to.plusDays(1).atStartOfDay();
        if (!en.isAfter(st)) return !st.isBefore(a) && st.isBefore(z);
        return st.isBefore(z) && en.isAfter(a);
    }

    static BookingSearchResponse search(Store s, RequestSearchParams q) {
        if (q == null) q = new RequestSearchParams();
        // A missing bound is replaced below by a day one inside LocalDate's limits, so that
        // to.plusDays(1) in coversDay cannot go past LocalDate.MAX.
        LocalDate from = q.startDate == null ? null : LocalDate.parse(q.startDate);
        LocalDate to = q.endDate == null ? null : LocalDate.parse(q.endDate);
        String text = q.searchText == null ? null : q.searchText.trim().toLowerCase();
        List<BookingEntryApiModel> rows = new ArrayList<>();
        for (BookingApiModel st : s.bookings.values()) {
            // The status filter matches the booking's status exactly. Each matching item becomes
            // its own row, so one booking can give several rows.
            if (q.status != null && !q.status.equals(st.status)) continue;
            BookingApiModel b = view(s, st);
            CustomerApiModel c = b.customer == null ? new CustomerApiModel() : b.customer;
            for (BookingItemApiModel it : b.bookingItems) {
                if ((from != null || to != null) && !coversDay(s, it, from == null ? LocalDate.MIN.plusDays(1) : from,
                        to == null ? LocalDate.MAX.minusDays(1) : to)) continue;
                // The filter is compared as text against the item's availability id.
                if (q.availabilityID != null && !q.availabilityID.equals(String.valueOf(it.availabilityID))) continue;
                if (text != null && !text.isEmpty() && !matches(b, it, c, text)) continue;
                rows.add(row(s, b, it, c));
            }
        }
        // Rows are sorted by start-time string, and the descending order reverses only that key.
        // Ties then go by booking id and item id, ascending.
        Comparator<BookingEntryApiModel> order = Comparator.comparing((BookingEntryApiModel r) -> r.startDateTime);
        if ("startDateTimeDesc".equals(q.sortOrder)) order = order.reversed();
        order = order.thenComparing(r -> r.bookingID).thenComparing(r -> r.bookingItemID);
        rows.sort(order);
        // offset defaults to 0 and maxRows to 100, and negatives count as 0. For example, 250 rows
        // with offset 200 give rows 200 to 249, noRows 50 and totalNoRows 250.
        int offset = q.offset == null ? 0 : Math.max(0, q.offset);
        int max = q.maxRows == null ? 100 : Math.max(0, q.maxRows);
        List<BookingEntryApiModel> page = new ArrayList<>(rows.subList(Math.min(offset, rows.size()), Math.min(rows.size(), offset + max)));
        BookingSearchResultApiModel res = new BookingSearchResultApiModel();
        res.status = "ok";
        res.rows = page;
        res.noRows = page.size();
        res.totalNoRows = rows.size();
        res.offset = offset;
        BookingSearchResponse r = new BookingSearchResponse();
        r.totalNoRows = rows.size();
        r.bookingSearchResult = new ArrayList<>(List.of(res));
        return r;
    }

    /**
     * Booking and ticket codes must match whole, ignoring case, while names, the full name, e-mail
     * and phone match by substring. text is already lowercased by search.
     */
    private static boolean matches(BookingApiModel b, BookingItemApiModel it, CustomerApiModel c, String text) {
        if (b.bookingCode.equalsIgnoreCase(text)) return true;
        for (TicketCodeApiModel t : it.ticketCodes) if (t.code.equalsIgnoreCase(text)) return true;
        String first = c.firstName == null ? "" : c.firstName, last = c.lastName == null ? "" : c.lastName;
        for (String f : new String[]{first, last, first + " " + last, c.emailAddress, c.phoneNumber}) {
            if (f != null && !f.isEmpty() && f.toLowerCase().contains(text)) return true;
        }
        return false;
    }

    /**
     * Reads the priced view, so b.pricing and it.lineTotals must be filled, as they are for the
     * view results that search passes in.
     */
    private static BookingEntryApiModel row(Store s, BookingApiModel b, BookingItemApiModel it, CustomerApiModel c) {
        Store.Product p = s.product(it.productID);
        BookingEntryApiModel r = new BookingEntryApiModel();
        r.bookingID = b.bookingID;
        r.bookingItemID = it.bookingItemID;
        r.bookingCode = b.bookingCode;
        r.merchantID = (int) Store.MERCHANT;
        r.bookingDateTime = b.bookingDateTime;
        r.startDateTime = it.startDateTime;
        r.endDateTime = it.endDateTime;
        // The row status is always active; the booking's own status goes in bookingStatus.
        r.status = "active";
        r.bookingStatus = b.status;
        r.product = p.api.name;
        r.productID = p.api.productID;
        r.noPersons = Pricing.persons(it);
        r.noPersonsCheckedIn = it.noPersonsCheckedIn;
        r.noWaiversAccepted = it.noWaiversAccepted;
        r.firstName = c.firstName;
        r.lastName = c.lastName;
        r.balanceAmount = b.pricing.balanceAmount.doubleValue();
        r.totalAmount = b.pricing.totalAmount.doubleValue();
        r.hasCustomerComments = !blank(b.comments);
        r.hasOfficeNotes = !blank(b.officeNotes);
        r.bookingComments = b.comments;
        r.personCategories = new ArrayList<>();
        // Person categories come from the price list at the item's start, skipping empty ones.
        // Each takes its price and unit price from the item's non-add-on line total with the same
        // label.
        Object[] lg = Pricing.priceListFor(p, Store.ldt(it.startDateTime));
        if (lg != null) {
            for (PriceCategoryApiModel cat : ((PriceListsApiModel) lg[0]).priceCategories) {
                int n = Pricing.count(it, cat.personCategoryIndex);
                if (n == 0) continue;
                LineTotalApiModel l = new LineTotalApiModel();
                l.label = cat.label;
                l.quantity = (long) n;
                for (LineTotalApiModel lt : it.lineTotals) {
                    if (lt.addonID == null && cat.label.equals(lt.label)) {
                        l.price = lt.price;
                        l.unitPrice = lt.unitPrice;
                    }
                }
                r.personCategories.add(l);
            }
        }
        r.guides = new ArrayList<>();
        if (it.availabilityID != null) {
            CalendarEntryApiModel a = s.avails.get(it.availabilityID);
            r.isAvailabilityLabelCustom = a.isAvailabilityLabelCustom;
            r.availabilityLabel = a.availabilityLabel;
            // Guide names come from the availability's guides, and guides without a known user are
            // left out.
            for (GuideApiModel g : a.guides) {
                Store.User u = s.user(g.userID);
                if (u != null) r.guides.add(u.api.firstName + " " + u.api.lastName);
            }
        }
        return r;
    }

    // ------------------------------------------------------------------ statistics

    static StatisticsApiModel statistics(Store s, StatisticsParametersApiModel q) {
        if (q == null || !"dailySummary".equals(q.type)) throw bad("Unknown statistics type");
        if (q.merchantID != null && q.merchantID != Store.MERCHANT) throw BackendServer.forbidden("You can't see that merchant's statistics");
        LocalDate from, to;
        try {
            from = LocalDate.parse(q.startDate);
            to = LocalDate.parse(q.endDate);
        } catch (RuntimeException e) {
            throw bad("Please give a start and an end date");
        }
        // The end may not be before the start or more than 400 days after it, so there are at most
        // 401 daily rows.
        if (to.isBefore(from) || from.plusDays(400).isBefore(to)) throw bad("The date range is not valid");
        StatisticsApiModel st = new StatisticsApiModel();
        st.type = q.type;
        st.merchantID = (int) Store.MERCHANT;
        st.startDate = q.startDate;
        st.endDate = q.endDate;
        List<BookingApiModel> views = new ArrayList<>();
        // Views are built once before the day loop, and every day reads status, items and pricing
        // from them.
        for (BookingApiModel b : s.bookings.values()) views.add(view(s, b));
        for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
            StatisticsRowApiModel r = new StatisticsRowApiModel();
            r.date = d.toString();
            r.dateNumber = d.getDayOfMonth();
            // A booking counts on a day when any of its items covers that day. totalPersons takes
            // those items whatever the status, while activity and rental persons take only live
            // bookings, split by whether the item has an availability.
            int bookings = 0, persons = 0, confirmed = 0, pending = 0, cancelled = 0, act = 0, actP = 0, rent = 0, rentP = 0;
            float amount = 0;
            for (BookingApiModel b : views) {
                boolean any = false, anyAct = false, anyRent = false;
                for (BookingItemApiModel it : b.bookingItems) {
                    if (!coversDay(s, it, d, d)) continue;
                    any = true;
                    int n = Pricing.persons(it);
                    persons += n;
                    if (!live(b.status)) continue;
                    if (it.availabilityID != null) { anyAct = true; actP += n; } else { anyRent = true; rentP += n; }
                }
                // Amount is not tied to coverage: a live booking's whole total falls on the start
                // date of its first item, even when no item covers that day.
                if (live(b.status) && Store.ldt(b.bookingItems.get(0).startDateTime).toLocalDate().equals(d))
                    amount += b.pricing.totalAmount.floatValue();
                if (!any) continue;
                bookings++;
                // Any status other than confirmed or pending, such as declined, counts as
                // cancelled.
                if ("confirmed".equals(b.status)) confirmed++;
                else if ("pending".equals(b.status)) pending++;
                else cancelled++;
                if (anyAct) act++;
                if (anyRent) rent++;
            }
            int avails = 0, seats = 0;
            // Availabilities count when they are active, unblocked and start that day. Free seats
            // are maxPersons minus what all bookings reserve, never below zero.
            for (CalendarEntryApiModel a : s.avails.values()) {
                if (!"active".equals(a.status) || Boolean.TRUE.equals(a.blocked) || !Store.ldt(a.startDateTime).toLocalDate().equals(d)) continue;
                avails++;
                seats += Math.max(0, a.maxPersons - Calendars.reserved(s, a.availabilityID, null));
            }
            int waits = 0;
            // Counts active waitlist entries whose startDate is that day.
            for (WaitlistEntryApiModel w : s.waitlist.values())
                if ("active".equals(Waitlist.status(w)) && d.toString().equals(w.startDate)) waits++;
            r.totalBookings = bookings;
            r.totalPersons = persons;
            r.totalConfirmedBookings = confirmed;
            r.totalPendingBookings = pending;
            r.totalCancelledBookings = cancelled;
            r.totalActivityBookings = act;
            r.totalActivityPersons = actP;
            r.totalRentalBookings = rent;
            r.totalRentalPersons = rentP;
            r.totalAmount = amount;
            r.totalAvailabilities = avails;
            r.totalSeatsAvailable = seats;
            r.totalWaitListEntries = waits;
            st.rows.add(r);
        }
        st.noRows = st.rows.size();
        // Aggregates cover every pending booking and every active waitlist entry, not only those
        // in the date range.
        AggregateStatsApiModel ag = new AggregateStatsApiModel();
        ag.aggregatePendingBookings = 0;
        ag.aggregatePendingPersons = 0;
        ag.aggregateWaitListEntries = 0;
        ag.aggregateWaitListPersons = 0;
        for (BookingApiModel b : s.bookings.values()) {
            if (!"pending".equals(b.status)) continue;
            ag.aggregatePendingBookings++;
            for (BookingItemApiModel it : b.bookingItems) ag.aggregatePendingPersons += Pricing.persons(it);
        }
        for (WaitlistEntryApiModel w : s.waitlist.values()) {
            if (!"active".equals(Waitlist.status(w))) continue;
            ag.aggregateWaitListEntries++;
            ag.aggregateWaitListPersons += w.noPersons;
        }
        st.aggregateStats = ag;
        return st;
    }
}
