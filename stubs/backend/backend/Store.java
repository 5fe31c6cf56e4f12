// Stand-in for the app's backend (not served): the in-memory state of one merchant and its
// seed data, built relative to today. Wire shapes are the app's own api DTO classes.
package backend;

import com.belretor.advance.api.addons.AddonApiModel;
import com.belretor.advance.api.addons.AddonOptionsApiModel;
import com.belretor.advance.api.addons.AssociationsApiModel;
import com.belretor.advance.api.booking.BookingApiModel;
import com.belretor.advance.api.booking.TagDefaultsApiModel;
import com.belretor.advance.api.booking.customer_info_recs.CustomerInfoRecApiModel;
import com.belretor.advance.api.booking.customer_info_recs.FieldRequirementApiModel;
import com.belretor.advance.api.calendar.CalendarEntryApiModel;
import com.belretor.advance.api.calendar.GuideApiModel;
import com.belretor.advance.api.payment.PaymentGatewaySettingsApiModel;
import com.belretor.advance.api.price_list.PriceCategoryApiModel;
import com.belretor.advance.api.price_list.PriceGroupsApiModel;
import com.belretor.advance.api.price_list.PriceListsApiModel;
import com.belretor.advance.api.price_list.PricesApiModel;
import com.belretor.advance.api.products.ProductApiModel;
import com.belretor.advance.api.products.ProductBookingRulesApiModel;
import com.belretor.advance.api.products.ProductDurationApiModel;
import com.belretor.advance.api.products.UnitApiModel;
import com.belretor.advance.api.questions.QuestionsAnswersApiModel;
import com.belretor.advance.api.taxrates.TaxRateApiModel;
import com.belretor.advance.api.user.AccountFeaturesApiModel;
import com.belretor.advance.api.user.MerchantApiModel;
import com.belretor.advance.api.user.PermissionApisModel;
import com.belretor.advance.api.user.SettingsApiModel;
import com.belretor.advance.api.user.UserApiModel;
import com.belretor.advance.api.waitlist.WaitlistEntryApiModel;
import com.belretor.advance.api.waiver.WaiverAcceptApiModel;
import com.belretor.advance.api.waiver.WaiverApiModel;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Store {
    static final long MERCHANT = 1001;

    static final class User {
        UserApiModel api;
        String password;
    }

    static final class Token {
        long userID;
        long expiresAt;
    }

    static final class Promo {
        long promotionID;
        String code;
        boolean percent;
        BigDecimal value;
        boolean active;
    }

    static final class Product {
        ProductApiModel api;
        Long taxrateID;
        LocalTime open, close;          // hourly rentals only
        int interval;
        int[] lengths = new int[0];
        List<WaiverApiModel> waivers = new ArrayList<>();
        List<PriceListsApiModel> priceLists = new ArrayList<>();
        List<QuestionsAnswersApiModel> questions = new ArrayList<>();
        List<AssociationsApiModel> associations = new ArrayList<>();

        boolean activity() { return "schedule".equals(api.productType); }
        boolean hourly() { return "rental".equals(api.productType); }
        boolean daily() { return "rentalDaily".equals(api.productType); }
        boolean nightly() { return "rentalNightly".equals(api.productType); }
    }

    static final class TimeOff {
        long userID;
        LocalDateTime start, end;
    }

    private final Map<String, Long> seq = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    MerchantApiModel merchant;
    final List<User> users = new ArrayList<>();
    final Map<String, Token> tokens = new HashMap<>();
    long tokenTtlMillis = 12L * 3600 * 1000;
    final List<TaxRateApiModel> taxRates = new ArrayList<>();
    CustomerInfoRecApiModel customerInfo;
    final List<TagDefaultsApiModel> tagDefaults = new ArrayList<>();
    PaymentGatewaySettingsApiModel gateway;
    final List<Promo> promos = new ArrayList<>();
    final Map<Long, Product> products = new LinkedHashMap<>();
    final List<AddonApiModel> addons = new ArrayList<>();
    final Map<Long, CalendarEntryApiModel> avails = new LinkedHashMap<>();
    final List<TimeOff> timeOff = new ArrayList<>();
    final Map<Long, BookingApiModel> bookings = new LinkedHashMap<>();
    final Map<Long, String> lastCheckIn = new HashMap<>();
    final Map<Long, List<WaiverAcceptApiModel>> accepts = new HashMap<>();
    final Map<Integer, WaitlistEntryApiModel> waitlist = new LinkedHashMap<>();

    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    static final DateTimeFormatter ZONED = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ");

    static String iso(LocalDateTime t) { return t == null ? null : t.format(ISO); }

    static String nowZoned() { return ZonedDateTime.now().format(ZONED); }

    static LocalDateTime ldt(String s) { return s == null ? null : LocalDateTime.parse(s); }

    long next(String kind) {
        long v = seq.getOrDefault(kind, 0L) + 1;
        seq.put(kind, v);
        return v;
    }

    String code(int len) {
        String abc = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) sb.append(abc.charAt(random.nextInt(abc.length())));
        return sb.toString();
    }

    Product product(Long id) {
        Product p = id == null ? null : products.get(id);
        if (p == null) throw BackendServer.bad("Unknown product " + id);
        return p;
    }

    User user(long id) {
        for (User u : users) if (u.api.userID == id) return u;
        return null;
    }

    BigDecimal taxPercent(Long taxrateID) {
        if (taxrateID == null) return null;
        for (TaxRateApiModel t : taxRates) if (t.taxrateID.equals(taxrateID)) return t.percentage;
        return null;
    }

    AddonApiModel addon(long id) {
        for (AddonApiModel a : addons) if (a.addonID == id) return a;
        return null;
    }

    // ---------------------------------------------------------------- seed

    Store() {
        LocalDate today = LocalDate.now();
        merchant = new MerchantApiModel();
        merchant.merchantID = MERCHANT;
        merchant.name = "Harbor Adventures";
        merchant.emailAddress = "agent@harbor.example";
        merchant.merchantCode = "HARBOR";
        merchant.usesRentals = true;
        merchant.usesGuides = true;
        merchant.city = "Port Town";
        merchant.state = "CA";
        merchant.country = "US";
        merchant.phoneNumber = "+1 555 0100";

        addUser("demo@example.com", "demo12345", "Dana", "Demo", true, false, true);
        addUser("viewer@example.com", "viewer12345", "Vic", "Viewer", false, false, false);
        addUser("ann@harbor.example", "guide12345", "Ann", "Lee", false, true, false);
        addUser("bo@harbor.example", "guide12345", "Bo", "Diaz", false, true, false);

        taxRates.add(tax(2001, "Sales tax", "8.25"));
        taxRates.add(tax(2002, "Rental tax", "5.00"));

        customerInfo = new CustomerInfoRecApiModel();
        customerInfo.companyName = field("no");
        customerInfo.address = field("yes");
        customerInfo.phoneNumber = field("required");
        customerInfo.comments = field("yes");
        customerInfo.officeNotes = field("yes");

        TagDefaultsApiModel tag = new TagDefaultsApiModel();
        tag.tagDefaultID = 1;
        tag.locationID = 1;
        tag.status = 1;
        tag.application = "Android App";
        tag.defaultID = 301;
        tagDefaults.add(tag);

        gateway = new PaymentGatewaySettingsApiModel();
        gateway.apiKey = "pk_stand_in_0001";
        gateway.apiToken = "acct_stand_in_0001";
        gateway.merchantAccountID = "MA-1001";
        gateway.paymentNotificationURL = "/services/api20/payments/notifications";
        gateway.gatewayID = "7";
        gateway.gatewayCode = "cardFlightEMV";

        promo("SPRING10", true, "10", true);
        promo("FIVEOFF", false, "5.00", true);
        promo("OLDCODE", true, "20", false);

        // products
        Product kayak = product("Harbor Kayak Tour", "schedule", "0077cc", 2, 1, 8, 2001L);
        kayak.api.checkInRequired = "required";
        kayak.api.waiverRequired = "required";
        kayak.api.allowTicketCode = "per_resitem_multiple";
        kayak.api.allowWaitlist = true;
        priceList(kayak, "perperson", "fixed", new String[]{"Adult", "Child"}, "59.00", "39.00");
        question(kayak, "Any medical conditions?", true);
        question(kayak, "Dietary needs?", false);
        WaiverApiModel w = new WaiverApiModel();
        w.waiverID = next("waiver");
        w.title = "Kayak Tour Release";
        w.body = "I understand that kayaking involves risks and I take part at my own risk.";
        w.language = "en";
        kayak.waivers.add(w);

        Product sup = product("Paddle Board Rental", "rental", "22aa55", 1, 1, 0, 2002L);
        sup.open = LocalTime.of(8, 0);
        sup.close = LocalTime.of(18, 0);
        sup.interval = 30;
        sup.lengths = new int[]{60, 120, 240};
        unit(sup, "SUP 1", "active");
        unit(sup, "SUP 2", "active");
        unit(sup, "SUP 3", "active");
        unit(sup, "SUP 4", "inactive");
        priceList(sup, "perunit", "hourly", new String[]{"Board"}, "25.00");

        Product bike = product("Beach Cruiser Bike", "rentalDaily", "ffaa00", 0, 1, 0, 2002L);
        bike.api.duration.days = 1;
        bike.api.allowWaitlist = true;
        for (int i = 1; i <= 4; i++) unit(bike, "Cruiser " + i, "active");
        priceList(bike, "perperson", "daily", new String[]{"Rider"}, "30.00");

        Product cabin = product("Lakeside Cabin", "rentalNightly", "8844aa", 0, 1, 6, null);
        cabin.api.duration.days = 1;
        cabin.api.lodging = true;
        unit(cabin, "Cabin A", "active");
        priceList(cabin, "perbooking", "nightly", new String[]{"Guest"}, "180.00");

        Product cruise = product("Sunset Cruise (retired)", "schedule", "cc4400", 2, 1, 20, 2001L);
        cruise.api.status = "deleted";
        cruise.api.active = false;
        priceList(cruise, "perperson", "fixed", new String[]{"Adult"}, "79.00");

        // add-ons and their associations
        AddonApiModel dry = addon("Dry bag", "perperson", "always", null, "Standard", "5.00");
        AddonApiModel photo = addon("Photo package", "perbooking", "always", "2001", "Digital", "15.00", "Print", "25.00");
        AddonApiModel parking = addon("Parking", "perbooking", "only_if_nonzero", null, "All day", "0.00");
        associate(kayak, dry, "product");
        for (Product p : products.values()) associate(p, photo, "reservation");
        associate(cabin, parking, "reservation");
        associate(cabin, addon("Cleaning", "perbooking", "always", null, "Self clean", "0.00", "Cleaning service", "40.00"), "product");
        cabin.associations.get(cabin.associations.size() - 1).required = true;

        // kayak availabilities, 09:00 and 14:00 from -30 to +60 days
        for (int d = -30; d <= 60; d++) {
            for (int h : new int[]{9, 14}) {
                CalendarEntryApiModel a = avail(kayak, today.plusDays(d).atTime(h, 0), 12, 2);
                if (d == 3 && h == 14) a.blocked = true;
                if (d == 1 && h == 9) a.guides.add(assign(3));
                if (d == 1 && h == 9) a.notes = "Meet at the north dock.";
            }
        }
        avail(cruise, today.minusDays(10).atTime(18, 0), 20, 1);

        TimeOff off = new TimeOff();
        off.userID = 4;
        off.start = today.plusDays(1).atTime(13, 0);
        off.end = today.plusDays(1).atTime(18, 0);
        timeOff.add(off);
    }

    private void addUser(String email, String pwd, String first, String last, boolean admin, boolean guide, boolean edit) {
        User u = new User();
        u.password = pwd;
        UserApiModel a = new UserApiModel();
        a.userID = next("user");
        a.username = email;
        a.emailAddress = email;
        a.firstName = first;
        a.lastName = last;
        a.admin = admin;
        a.isGuide = guide;
        a.role = admin ? "admin" : guide ? "guide" : "viewer";
        a.phoneNumber = "+1 555 01" + (10 + a.userID);
        a.locale = "en_US";
        a.sessionTimeout = 43200;
        a.contactPreferences = new ArrayList<>();
        a.merchants = new ArrayList<>(Collections.singletonList(merchant));
        a.permissions = new PermissionApisModel();
        a.permissions.viewBooking = true;
        a.permissions.viewAvailability = true;
        a.permissions.viewReports = admin;
        a.permissions.editBooking = edit;
        a.permissions.editAvailability = edit;
        a.permissions.viewSetup = admin;
        a.permissions.editSetup = admin;
        a.settings = new SettingsApiModel();
        a.settings.calendar = "week";
        a.accountFeatures = new AccountFeaturesApiModel();
        a.accountFeatures.label = "Pro";
        a.accountFeatures.rentals = a.accountFeatures.addons = a.accountFeatures.waitlist = true;
        a.accountFeatures.guideManagement = a.accountFeatures.checkInCheckOut = true;
        a.accountFeatures.dailyNightlyRentals = a.accountFeatures.agents = true;
        a.accountFeatures.customerProfiles = "no";
        u.api = a;
        users.add(u);
    }

    private static TaxRateApiModel tax(long id, String label, String pct) {
        TaxRateApiModel t = new TaxRateApiModel();
        t.taxrateID = id;
        t.label = label;
        t.percentage = new BigDecimal(pct);
        return t;
    }

    private static FieldRequirementApiModel field(String form) {
        FieldRequirementApiModel f = new FieldRequirementApiModel();
        f.checkout = form;
        f.merchantBookingForm = form;
        return f;
    }

    private void promo(String code, boolean percent, String value, boolean active) {
        Promo p = new Promo();
        p.promotionID = next("promo");
        p.code = code;
        p.percent = percent;
        p.value = new BigDecimal(value);
        p.active = active;
        promos.add(p);
    }

    private Product product(String name, String type, String color, int hours, int min, int max, Long taxrateID) {
        Product p = new Product();
        ProductApiModel a = new ProductApiModel();
        a.productID = next("product");
        a.productType = type;
        a.name = name;
        a.associatedUnits = new ArrayList<>();
        a.active = true;
        a.status = "active";
        a.visibility = "public";
        a.duration = new ProductDurationApiModel();
        a.duration.hours = hours;
        a.bookingRules = new ProductBookingRulesApiModel();
        a.bookingRules.minPersons = min;
        a.bookingRules.maxPersons = max;
        a.checkInRequired = "no";
        a.waiverRequired = "no";
        a.allowTicketCode = "no";
        a.color = color;
        a.description = name + " with Harbor Adventures.";
        a.shortDescription = name;
        a.thumbnail = "//img.example/p" + a.productID + ".png";
        p.api = a;
        p.taxrateID = taxrateID;
        products.put(a.productID, p);
        return p;
    }

    private void unit(Product p, String name, String status) {
        UnitApiModel u = new UnitApiModel();
        u.unitID = next("unit");
        u.name = name;
        u.status = status;
        p.api.associatedUnits.add(u);
    }

    private void priceList(Product p, String priceType, String rate, String[] categories, String... prices) {
        PriceListsApiModel l = new PriceListsApiModel();
        l.priceListID = next("pricelist");
        l.productID = p.api.productID;
        l.description = "Standard";
        l.status = "active";
        l.priceType = priceType;
        l.selectNoPersons = "yes";
        l.priceCategories = new ArrayList<>();
        PriceGroupsApiModel g = new PriceGroupsApiModel();
        g.priceGroupID = next("pricegroup");
        g.validDaysDisplay = "Every day";
        g.startTime = "00:00";
        g.endTime = "00:00";
        g.durationRateType = rate;
        g.validDays = Arrays.asList("mon", "tue", "wed", "thu", "fri", "sat", "sun");
        g.prices = new ArrayList<>();
        for (int i = 0; i < categories.length; i++) {
            PriceCategoryApiModel c = new PriceCategoryApiModel();
            c.priceCategoryID = next("pricecategory");
            c.label = categories[i];
            c.personCategoryIndex = i + 1;
            l.priceCategories.add(c);
            PricesApiModel pr = new PricesApiModel();
            pr.personCategoryIndex = i + 1;
            pr.price = new BigDecimal(prices[i]);
            g.prices.add(pr);
        }
        l.priceGroups = new ArrayList<>(Collections.singletonList(g));
        p.priceLists.add(l);
    }

    private void question(Product p, String text, boolean required) {
        QuestionsAnswersApiModel q = new QuestionsAnswersApiModel();
        q.questionID = next("question");
        q.displayOrder = p.questions.size() + 1;
        q.question = text;
        q.required = required;
        q.lastModified = iso(LocalDate.now().minusDays(90).atStartOfDay());
        p.questions.add(q);
    }

    private AddonApiModel addon(String name, String basis, String visibility, String taxrateID, String... options) {
        AddonApiModel a = new AddonApiModel();
        a.addonID = next("addon");
        a.name = name;
        a.merchantID = new ArrayList<>(Collections.singletonList(MERCHANT));
        a.scope = "merchant";
        a.description = name;
        a.priceCalcBasis = basis;
        a.pricingVisibility = visibility;
        a.visibility = "public";
        a.status = "active";
        a.taxrateID = taxrateID;
        a.includeInEmails = true;
        a.options = new ArrayList<>();
        for (int i = 0; i < options.length; i += 2) {
            AddonOptionsApiModel o = new AddonOptionsApiModel();
            o.optionID = next("option");
            o.addonID = a.addonID;
            o.label = options[i];
            o.price = new BigDecimal(options[i + 1]);
            o.displayOrder = i / 2 + 1;
            o.status = "active";
            a.options.add(o);
        }
        addons.add(a);
        return a;
    }

    private void associate(Product p, AddonApiModel a, String level) {
        AssociationsApiModel s = new AssociationsApiModel();
        s.associationID = next("association");
        s.addonID = a.addonID;
        s.name = a.name;
        s.associationLevel = level;
        s.required = false;
        s.displayOrder = p.associations.size() + 1;
        s.status = "active";
        p.associations.add(s);
    }

    CalendarEntryApiModel avail(Product p, LocalDateTime start, int max, int min) {
        CalendarEntryApiModel a = new CalendarEntryApiModel();
        a.availabilityID = next("availability");
        a.productID = p.api.productID;
        a.startDateTime = iso(start);
        a.endDateTime = iso(start.plusHours(p.api.duration.hours).plusMinutes(p.api.duration.minutes));
        a.maxPersons = max;
        a.minPersons = min;
        a.blocked = false;
        a.customerBookable = true;
        a.status = "active";
        a.edited = false;
        a.isAvailabilityLabelCustom = false;
        a.guides = new ArrayList<>();
        avails.put(a.availabilityID, a);
        return a;
    }

    GuideApiModel assign(long userID) {
        GuideApiModel g = new GuideApiModel();
        g.assignmentId = (int) next("assignment");
        g.userID = userID;
        return g;
    }
}
