// Stand-in for the app's backend (the booking API behind api/ZoziApi, not served): one small
// in-memory HTTP server on 127.0.0.1 that serves every ZoziApi route under /services/api20/
// (and at /), and the card-reader payment gateway under /gateway/ (see Gateway.java).
//
// Seeded sign-in: demo@example.com / demo12345 (all permissions);
//                 viewer@example.com / viewer12345 (view only).
// Seed data is built relative to today (Store.java, seedBookings below).
// Run alone: java -cp <test classes>:<gson> backend.BackendServer [port [gatewayPort]]
//            (port defaults to 18080; the gateway is also under /gateway on that port)
package backend;

import com.belretor.advance.api.ApiResponse;
import com.belretor.advance.api.addons.AddonsResponse;
import com.belretor.advance.api.addons.AssociationsResponse;
import com.belretor.advance.api.booking.BookingApiModel;
import com.belretor.advance.api.booking.BookingItemApiModel;
import com.belretor.advance.api.booking.BookingItemCheckinRequest;
import com.belretor.advance.api.booking.BookingItemCheckinResponse;
import com.belretor.advance.api.booking.BookingRequest;
import com.belretor.advance.api.booking.BookingResponse;
import com.belretor.advance.api.booking.CustomerApiModel;
import com.belretor.advance.api.booking.PaymentApiModel;
import com.belretor.advance.api.booking.TagDefaultsResponse;
import com.belretor.advance.api.booking.TicketCodeApiModel;
import com.belretor.advance.api.booking.customer_info_recs.CustomerInfoRecApiModel;
import com.belretor.advance.api.booking.customer_info_recs.CustomerInfoRequirementsResponse;
import com.belretor.advance.api.calculate.CalculateRequest;
import com.belretor.advance.api.calculate.CalculateResponse;
import com.belretor.advance.api.calendar.AvailabilityCheckinsRequest;
import com.belretor.advance.api.calendar.AvailabilityCheckinsResponse;
import com.belretor.advance.api.calendar.CalendarEntryApiModel;
import com.belretor.advance.api.calendar.CalendarsResponse;
import com.belretor.advance.api.calendar.CreateAvailabilityResponse;
import com.belretor.advance.api.calendar.DeleteAvailabilityResponse;
import com.belretor.advance.api.calendar.EditAvailabilityRequest;
import com.belretor.advance.api.calendar.EditAvailabilityResponse;
import com.belretor.advance.api.calendar.GetAvailabilityResponse;
import com.belretor.advance.api.calendar_availability.CalendarAvailabilityResponse;
import com.belretor.advance.api.calendar_availability.GuideAvailabilityResponse;
import com.belretor.advance.api.error.ErrorApiModel;
import com.belretor.advance.api.error.ErrorResponse;
import com.belretor.advance.api.login.LoginCredentialsApiModel;
import com.belretor.advance.api.login.LoginResponse;
import com.belretor.advance.api.payment.PaymentGatewaySettingsResponse;
import com.belretor.advance.api.payment.PaymentRequest;
import com.belretor.advance.api.payment.PaymentRequestApiModel;
import com.belretor.advance.api.payment.PaymentResponse;
import com.belretor.advance.api.price_list.PriceListsResponse;
import com.belretor.advance.api.products.ProductApiModel;
import com.belretor.advance.api.products.ProductResponse;
import com.belretor.advance.api.products.ProductsResponse;
import com.belretor.advance.api.products.UnitApiModel;
import com.belretor.advance.api.questions.QuestionsResponse;
import com.belretor.advance.api.rentaltimes.RentalTimesResponse;
import com.belretor.advance.api.search_booking.BookingSearchRequest;
import com.belretor.advance.api.statistics.StatisticsRequest;
import com.belretor.advance.api.statistics.StatisticsResponse;
import com.belretor.advance.api.taxrates.TaxRatesResponse;
import com.belretor.advance.api.units.UnitAvailabilityResponse;
import com.belretor.advance.api.user.UserApiModel;
import com.belretor.advance.api.user.UserResponse;
import com.belretor.advance.api.user.UsersResponse;
import com.belretor.advance.api.waitlist.WaitlistEntryApiModel;
import com.belretor.advance.api.waitlist.WaitlistEntryEditRequest;
import com.belretor.advance.api.waitlist.WaitlistEntryEditResponse;
import com.belretor.advance.api.waitlist.WaitlistEntryResponse;
import com.belretor.advance.api.waitlist.WaitlistResponse;
import com.belretor.advance.api.waiver.WaiverAcceptApiModel;
import com.belretor.advance.api.waiver.WaiverAcceptRequest;
import com.belretor.advance.api.waiver.WaiverAcceptResponse;
import com.belretor.advance.api.waiver.WaiverAcceptsResponse;
import com.belretor.advance.api.waiver.WaiversResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {
    /**
     * main prints these. login matches the username ignoring case and surrounding spaces, and the
     * password exactly, against whatever users the Store holds.
     */
    public static final String USERNAME = "demo@example.com";
    public static final String PASSWORD = "demo12345";

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** An error reply: status, type and a sentence the app shows to the user. */
    static final class ApiError extends RuntimeException {
        /**
         * status is the HTTP code exchange sends; type goes into error.type of the body, and the
         * message becomes its one message line.
         */
        final int status;
        final String type;

        ApiError(int status, String type, String message) {
            super(message);
            this.status = status;
            this.type = type;
        }
    }

    /**
     * These factories return the error rather than throw it, so call sites write throw bad(...)
     * and the compiler sees the branch end.
     */
    static ApiError error(int status, String type, String message) { return new ApiError(status, type, message); }
    static ApiError bad(String message) { return error(400, "validation", message); }
    static ApiError notFound(String message) { return error(404, "not_found", message); }
    static ApiError conflict(String message) { return error(409, "conflict", message); }
    static ApiError forbidden(String message) { return error(403, "forbidden", message); }

    /**
     * Makes a deep copy by serializing to a JSON tree and reading it back as a new object, so only
     * fields Gson serializes survive; unit uses it so a booking item holds its own unit instead of
     * the product's object.
     */
    static <T> T copy(T o, Class<T> type) {
        return GSON.fromJson(GSON.toJsonTree(o), type);
    }

    /** One request as the handlers see it. */
    static final class Req {
        /**
         * seg holds the path segments after the API prefix, already URL-decoded; peer is the
         * caller's IP address, which the payments route passes on.
         */
        String method, body, peer;
        String[] seg;
        Map<String, String> q = new HashMap<>();
        /**
         * Set by authorize; stays null on routes whose permission is "none", since those skip
         * authorization.
         */
        Store.User user;

        /**
         * A segment that is not a number gives 404 rather than 400, so bookings/abc reads like a
         * booking that does not exist; the route match has already fixed the segment count, so i
         * is in range.
         */
        long id(int i) {
            try {
                return Long.parseLong(seg[i]);
            } catch (NumberFormatException e) {
                throw notFound("Nothing was found for " + seg[i]);
            }
        }

        <T> T body(Class<T> type) {
            // Gson gives null for an empty body, which is reported as missing; malformed JSON, or
            // a number Gson cannot read into the field, gives 400.
            T t;
            try {
                t = GSON.fromJson(body, type);
            } catch (JsonParseException | NumberFormatException e) {
                throw bad("The request could not be read");
            }
            if (t == null) throw bad("The request body is missing");
            return t;
        }
    }

    /**
     * Returns the object written as the JSON body; throwing ApiError sends an error reply instead.
     */
    interface Handler {
        Object handle(Req r);
    }

    /**
     * Holds a path pattern split on "/" in which "*" stands for any one segment; permission is
     * "none", null, or the name of a user permission flag that authorize checks.
     */
    private static final class Route {
        final String method, permission;
        final String[] pattern;
        final Handler handler;

        Route(String method, String path, String permission, Handler handler) {
            this.method = method;
            this.pattern = path.split("/");
            this.permission = permission;
            this.handler = handler;
        }

        boolean matches(String[] seg) {
            if (seg.length != pattern.length) return false;
            for (int i = 0; i < seg.length; i++) if (!pattern[i].equals("*") && !pattern[i].equals(seg[i])) return false;
            return true;
        }
    }

    /**
     * Handlers read and change it only inside the synchronized block in dispatch.
     */
    final Store store = new Store();
    private final List<Route> routes = new ArrayList<>();
    private final HttpServer http;
    /**
     * Serves both this server and each extra gateway server; stop shuts it down after stopping
     * them.
     */
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Gateway gateway;
    private final List<HttpServer> extra = new ArrayList<>();

    /**
     * Routes and seed data are in place before the socket is bound and started, so the first
     * request already sees the seeded bookings. HttpServer sends a request to the context with the
     * longest matching path prefix, so paths under Gateway.PREFIX go to the gateway and everything
     * else goes to exchange. Port 0 binds a free port.
     */
    private BackendServer(int port) throws IOException {
        routes();
        // A missing seeded slot throws IllegalStateException here, which start passes through
        // unwrapped because it catches only IOException.
        seedBookings();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.setExecutor(pool);
        http.createContext("/", this::exchange);
        gateway = new Gateway(store);
        http.createContext(Gateway.PREFIX, gateway::exchange);
        http.start();
    }

    /**
     * Turns a bind failure, such as a port already in use, into an IllegalStateException that
     * names the port.
     */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("The backend stand-in could not start on port " + port, e);
        }
    }

    public String baseUrl() {
        // The port is read from the bound address, so with port 0 the URL names the port actually
        // chosen.
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/services/api20/";
    }

    /** Root URL of the payment gateway, to which the card-reader SDK's root URL is pointed. */
    public String gatewayUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + Gateway.PREFIX;
    }

    /** Also serves the gateway at the root of its own 127.0.0.1 port (0 = free); returns its URL. */
    public String serveGatewayOn(int port) {
        try {
            HttpServer g = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            g.setExecutor(pool);
            g.createContext("/", gateway::exchange);
            g.start();
            extra.add(g);
            return "http://127.0.0.1:" + g.getAddress().getPort();
        } catch (IOException e) {
            throw new IllegalStateException("The gateway stand-in could not start on port " + port, e);
        }
    }

    /**
     * stop(0) closes at once without waiting for open exchanges, and shutdownNow interrupts pool
     * threads that are still running.
     */
    public void stop() {
        http.stop(0);
        for (HttpServer g : extra) g.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        // The first argument sets the API port (18080 when absent). A second argument starts the
        // gateway on its own port; without it, the gateway's path on the main port is printed.
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        String gateway = args.length > 1 ? s.serveGatewayOn(Integer.parseInt(args[1])) : s.gatewayUrl();
        System.out.println("Backend stand-in: " + s.baseUrl() + "  gateway: " + gateway
                + "  sign in as " + USERNAME + " / " + PASSWORD);
    }

    // ------------------------------------------------------------------ accessors for tests

    /** The booking as GET bookings/{id} shows it, or null. */
    public BookingApiModel booking(long id) {
        // Takes the same lock dispatch holds, so the view is never built while a request is
        // changing the store.
        synchronized (store) {
            BookingApiModel b = store.bookings.get(id);
            return b == null ? null : Bookings.view(store, b);
        }
    }

    /** Every booking, priced, in creation order. */
    public List<BookingApiModel> bookings() {
        synchronized (store) {
            List<BookingApiModel> out = new ArrayList<>();
            for (BookingApiModel b : store.bookings.values()) out.add(Bookings.view(store, b));
            return out;
        }
    }

    /** The availability with its counters, or null. */
    public CalendarEntryApiModel availability(long id) {
        synchronized (store) {
            CalendarEntryApiModel a = store.avails.get(id);
            return a == null ? null : Calendars.entry(store, a);
        }
    }

    /** Every waitlist entry, with the status as read. */
    public List<WaitlistEntryApiModel> waitlist() {
        synchronized (store) {
            List<WaitlistEntryApiModel> out = new ArrayList<>();
            for (WaitlistEntryApiModel w : store.waitlist.values()) out.add(Waitlist.out(w));
            return out;
        }
    }

    /** The waiver accepts stored for the booking item, signatures included. */
    public List<WaiverAcceptApiModel> waiverAccepts(long itemId) {
        synchronized (store) {
            // Returns a new list, so the caller can keep it while later requests add accepts,
            // though the accept objects inside are the stored ones; an item with no accepts gives
            // an empty list.
            return new ArrayList<>(store.accepts.getOrDefault(itemId, List.of()));
        }
    }

    /** Charges the gateway took, as it answered them. */
    public List<JsonObject> gatewayCharges() {
        // Not under the store lock; the result is whatever Gateway.charges builds.
        return gateway.charges();
    }

    /** The merchant's customer-info form settings, live: a test makes a field required as the merchant would. */
    public CustomerInfoRecApiModel customerInfo() {
        // Hands out the stored object itself, without the lock; GET customerinfo serves the same
        // object, so a test's change shows in the app's next fetch.
        return store.customerInfo;
    }

    /** Makes every issued token expire, so the app's next call meets a 401. */
    public void expireTokens() {
        synchronized (store) {
            // Clearing the map makes authorize find no token for any later request, giving 401 on
            // all routes except those with permission "none".
            store.tokens.clear();
        }
    }

    // ------------------------------------------------------------------ HTTP

    private void exchange(HttpExchange ex) throws IOException {
        // Every outcome is written as JSON. ApiError carries its own status and type, date or
        // number parse failures that escape a handler become 400, and any other runtime exception
        // is printed and becomes 500. The catch order is required because ApiError is itself a
        // RuntimeException.
        int status = 200;
        Object out;
        try {
            out = dispatch(ex);
        } catch (ApiError e) {
            status = e.status;
            out = errorBody(e.type, e.getMessage());
        } catch (java.time.DateTimeException | NumberFormatException e) {
            status = 400;
            out = errorBody("validation", "A date or number in the request could not be read");
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            out = errorBody("server", "The server could not complete the request");
        }
        // Any ApiResponse result gets the envelope fields here, so handlers leave them empty;
        // serverTime is the same instant in whole seconds, so a timestamp of 5,999 ms gives a
        // serverTime of 5.
        if (out instanceof ApiResponse) {
            ApiResponse a = (ApiResponse) out;
            a.requestedLocale = a.languageLocale = a.formattingLocale = "en_US";
            a.timestamp = System.currentTimeMillis();
            a.serverTime = a.timestamp / 1000;
        }
        // The content length is the UTF-8 byte count, not the character count, so non-ASCII names
        // keep the header right.
        byte[] bytes = GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        // Closing the body stream ends the exchange.
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /**
     * message is a one-element mutable list holding the sentence shown to the user.
     */
    static ErrorResponse errorBody(String type, String message) {
        ErrorResponse r = new ErrorResponse();
        r.error = new ErrorApiModel();
        r.error.message = new ArrayList<>(Collections.singletonList(message));
        r.error.type = type;
        return r;
    }

    /**
     * Splits on "&" and "=" before URL-decoding, so an encoded %26 or %3D inside a value stays
     * part of it. A key without "=" maps to "", a repeated key keeps its last value, and
     * URLDecoder turns "+" into a space. For example, a=1&b&c=x%3Dy gives a=1, b="" and c=x=y, and
     * a null query gives an empty map.
     */
    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    /**
     * Both /services/api20/bookings/7/ and /bookings/7 reduce to the segments bookings and 7,
     * because the prefix is optional and outer slashes are trimmed; an empty path becomes one
     * empty segment, which no route matches, so it gets 404.
     */
    private Object dispatch(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        String path = ex.getRequestURI().getRawPath();
        if (path.startsWith("/services/api20/")) path = path.substring("/services/api20/".length());
        path = path.replaceAll("^/+|/+$", "");
        String[] raw = path.split("/");
        r.seg = new String[raw.length];
        // "+" is escaped as %2B before decoding, so a plus in a path segment stays a plus instead
        // of becoming a space as it would in a query string.
        for (int i = 0; i < raw.length; i++) r.seg[i] = URLDecoder.decode(raw[i].replace("+", "%2B"), StandardCharsets.UTF_8);
        r.q = query(ex.getRequestURI().getRawQuery());
        // The body is read before the store lock is taken, so a slow upload does not hold up other
        // requests.
        r.body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        r.peer = ex.getRemoteAddress().getAddress().getHostAddress();
        Route route = null;
        boolean pathKnown = false;
        // The first route whose pattern and method both match wins, so registration order in
        // routes decides between overlapping patterns; a path that matched some pattern with the
        // wrong method gives 405 instead of 404.
        for (Route c : routes) {
            if (!c.matches(r.seg)) continue;
            pathKnown = true;
            if (c.method.equals(r.method)) {
                route = c;
                break;
            }
        }
        if (route == null) throw pathKnown ? error(405, "method", "Method " + r.method + " is not allowed here")
                : notFound("Unknown route " + path);
        // Authorization and the handler run under one lock on the store, so expireTokens cannot
        // clear a token between its check and the handler, and no two handlers run at once.
        synchronized (store) {
            if (!"none".equals(route.permission)) authorize(ex, r, route);
            return route.handler.handle(r);
        }
    }

    /**
     * The token is read from a request header named Bearer, trimmed, and must be in the token map
     * and not past its expiry, or the request gets 401. Only then are the merchant id in the path
     * and the route's permission flag checked, so an unsigned request to another merchant gets
     * 401, not 403. A null permission needs only a valid token; a user whose editBooking flag is
     * false gets 403 on PUT bookings/7.
     */
    private void authorize(HttpExchange ex, Req r, Route route) {
        String token = ex.getRequestHeaders().getFirst("Bearer");
        Store.Token t = token == null ? null : store.tokens.get(token.trim());
        if (t == null || t.expiresAt < System.currentTimeMillis()) throw error(401, "auth", "Your session has expired; please sign in again");
        r.user = store.user(t.userID);
        // Every merchant route has at least three segments, so seg[1] exists; the id is compared
        // as text, so 01 is refused even though it parses to the same number.
        if (r.seg[0].equals("merchants") && !r.seg[1].equals(String.valueOf(Store.MERCHANT)))
            throw forbidden("You don't have access to merchant " + r.seg[1]);
        if ("editBooking".equals(route.permission) && !r.user.api.permissions.editBooking)
            throw forbidden("You don't have permission to change bookings");
        if ("editAvailability".equals(route.permission) && !r.user.api.permissions.editAvailability)
            throw forbidden("You don't have permission to change availability");
    }

    private void route(String method, String path, String permission, Handler h) {
        routes.add(new Route(method, path, permission, h));
    }

    /**
     * Builds and fills a response in one expression, which the single-expression route lambdas
     * need.
     */
    private static <T extends ApiResponse> T with(T response, java.util.function.Consumer<T> fill) {
        fill.accept(response);
        return response;
    }

    // ------------------------------------------------------------------ routes

    private void routes() {
        // Routes with permission "none" (sign-in and payment notifications) skip authorize, null
        // requires a valid token only, and the merchant id standing in M's "*" is checked against
        // Store.MERCHANT in authorize.
        Store s = store;
        String M = "merchants/*/";
        route("POST", "authorize/login", "none", r -> login(r.body(LoginCredentialsApiModel.class)));
        route("GET", "authorize/current-user", null, r -> with(new UserResponse(), o -> o.user = r.user.api));
        route("GET", "users", null, r -> with(new UsersResponse(), o -> {
            o.users = new ArrayList<>();
            // The filter value guides keeps only users marked as guides; any other value, or none,
            // returns all users.
            for (Store.User u : s.users) if (!"guides".equals(r.q.get("filter")) || u.api.isGuide) o.users.add(u.api);
        }));
        route("POST", "payments/notifications", "none", r -> {
            Payments.notification(s, r.body(JsonObject.class));
            return new ApiResponse();
        });

        route("GET", M + "products", null, r -> with(new ProductsResponse(), o -> {
            // Deleted products are listed only when includeDeleted is exactly "true".
            for (Store.Product p : s.products.values())
                if ("true".equals(r.q.get("includeDeleted")) || !"deleted".equals(p.api.status)) o.products.add(p.api);
        }));
        // In merchants/{merchant}/products/{id} the product id is segment 3.
        route("GET", M + "products/*", null, r -> with(new ProductResponse(), o -> o.product = product(r, 3).api));
        route("GET", M + "products/*/rentaltimes/*", null, r -> with(new RentalTimesResponse(), o -> {
            Store.Product p = product(r, 3);
            // Segment 5 is the day, read by date as an ISO yyyy-MM-dd date; unreadable text gives
            // 400.
            o.rentalTimeOptions = Calendars.rentalTimes(s, p, date(r.seg[5]));
        }));
        route("GET", M + "products/*/unitavailability", null, r -> with(new UnitAvailabilityResponse(),
                o -> o.availableUnitIDs = Calendars.unitAvailability(s, product(r, 3).api.productID, r.q.get("startDate"), r.q.get("endDate"))));
        route("GET", M + "products/*/associations", null, r -> with(new AssociationsResponse(),
                o -> o.associations = product(r, 3).associations));
        route("GET", M + "products/*/pricelists", null, r -> with(new PriceListsResponse(),
                o -> o.priceLists = product(r, 3).priceLists));
        route("GET", M + "products/*/questionsanswers", null, r -> with(new QuestionsResponse(),
                o -> o.questionsAnswers = product(r, 3).questions));
        route("GET", M + "taxrates", null, r -> with(new TaxRatesResponse(), o -> o.taxRates = s.taxRates));
        route("GET", M + "customerinfo", null, r -> with(new CustomerInfoRequirementsResponse(), o -> o.customerInfo = s.customerInfo));
        route("GET", M + "tagdefaults", null, r -> with(new TagDefaultsResponse(), o -> o.tagDefaults = s.tagDefaults));
        route("GET", M + "addons", null, r -> with(new AddonsResponse(), o -> o.addons = s.addons));
        route("GET", M + "paymentgatewaysettings", null, r -> {
            // Only the store's one gateway code is known; any other code, or none, gives 404,
            // since equals(null) is false.
            if (!s.gateway.gatewayCode.equals(r.q.get("gatewayCode"))) throw notFound("No payment gateway " + r.q.get("gatewayCode"));
            return with(new PaymentGatewaySettingsResponse(), o -> o.paymentGatewaySettings = s.gateway);
        });

        route("GET", M + "calendars/guides", null, r -> with(new GuideAvailabilityResponse(),
                o -> o.guides = Calendars.guideAvailability(s, r.q.get("startDateTime"), r.q.get("endDateTime"))));
        route("GET", M + "calendars/availability", null, r -> with(new CalendarAvailabilityResponse(), o -> {
            o.availabilities = new ArrayList<>();
            // productIDs is a comma-separated list giving one availability per id, in the order
            // given; a missing list gives 400, and so does an id that is not a number, through
            // parseId.
            if (r.q.get("productIDs") == null) throw bad("Please choose a product");
            for (String id : r.q.get("productIDs").split(","))
                o.availabilities.add(Calendars.dayAvailability(s, parseId(id), r.q.get("startDate"), r.q.get("endDate")));
        }));
        route("GET", M + "calendars", null, r -> with(new CalendarsResponse(), o -> {
            try {
                o.calendarEntries = Calendars.list(s, r.q);
            } catch (java.time.format.DateTimeParseException | NumberFormatException e) {
                throw bad("The calendar filter could not be read");
            }
        }));
        route("POST", M + "calendars", "editAvailability", r -> with(new CreateAvailabilityResponse(),
                o -> o.availabilityID = String.valueOf(Calendars.create(s, r.body(EditAvailabilityRequest.class).calendarEntry))));
        route("GET", M + "calendars/*", null, r -> with(new GetAvailabilityResponse(),
                o -> o.calendarEntry = Calendars.entry(s, Calendars.stored(s, r.id(3)))));
        route("PUT", M + "calendars/*", "editAvailability", r -> with(new EditAvailabilityResponse(),
                o -> o.availabilityID = String.valueOf(Calendars.edit(s, r.id(3), r.body(EditAvailabilityRequest.class).calendarEntry))));
        route("DELETE", M + "calendars/*", "editAvailability", r -> with(new DeleteAvailabilityResponse(),
                o -> o.availabilityID = String.valueOf(Calendars.delete(s, r.id(3)))));
        route("GET", M + "calendars/*/checkins", null, r -> with(new AvailabilityCheckinsResponse(),
                o -> o.checkIns = Calendars.checkins(s, r.id(3))));
        route("PUT", M + "calendars/*/checkins", "editBooking", r -> with(new AvailabilityCheckinsResponse(),
                o -> o.checkIns = Calendars.putCheckins(s, r.id(3), r.body(AvailabilityCheckinsRequest.class).checkIns)));

        route("GET", M + "waitlists", null, r -> with(new WaitlistResponse(), o -> o.waitlist = Waitlist.list(s, r.q)));
        // Waitlist ids are int, so the parsed long is narrowed with a cast.
        route("GET", M + "waitlists/*", null, r -> with(new WaitlistEntryResponse(),
                o -> o.waitlist = Waitlist.out(Waitlist.stored(s, (int) r.id(3)))));
        route("POST", M + "waitlists", "editBooking", r -> with(new WaitlistEntryEditResponse(),
                o -> o.waitListID = Waitlist.add(s, r.body(WaitlistEntryEditRequest.class).waitlist)));
        // The edit reply carries no entry, only the common envelope.
        route("PUT", M + "waitlists/*", "editBooking", r -> {
            Waitlist.update(s, (int) r.id(3), r.body(WaitlistEntryEditRequest.class).waitlist);
            return new ApiResponse();
        });
        route("DELETE", M + "waitlists/*", "editBooking", r -> with(new WaitlistEntryEditResponse(),
                o -> o.waitListID = Waitlist.delete(s, (int) r.id(3))));

        // Needs only a signed-in user, unlike POST bookings, which requires editBooking.
        route("POST", "bookings/calculate", null, r -> with(new CalculateResponse(), o -> {
            BookingApiModel b = r.body(CalculateRequest.class).booking;
            if (b == null) throw bad("A booking is required");
            o.booking = Bookings.calculate(s, b);
        }));
        // The search result is returned as Bookings.search builds it.
        route("POST", "bookings/search", null, r -> Bookings.search(s, r.body(BookingSearchRequest.class).searchParameters));
        route("POST", "bookings", "editBooking", r -> with(new BookingResponse(), o -> {
            BookingApiModel b = r.body(BookingRequest.class).booking;
            if (b == null) throw bad("A booking is required");
            o.booking = Bookings.create(s, b, true);
        }));
        // GET bookings/calculate lands here, because only the POST route names calculate, and it
        // answers 404 through id.
        route("GET", "bookings/*", null, r -> with(new BookingResponse(), o -> o.booking = Bookings.view(s, Bookings.stored(s, r.id(1)))));
        route("PUT", "bookings/*", "editBooking", r -> with(new BookingResponse(), o -> {
            BookingApiModel b = r.body(BookingRequest.class).booking;
            if (b == null) throw bad("A booking is required");
            o.booking = Bookings.update(s, r.id(1), b);
        }));
        route("GET", "bookings/*/bookingitems/*/checkins", null, r -> with(new BookingItemCheckinResponse(),
                o -> o.checkIns = Bookings.itemCheckins(s, r.id(1), r.id(3))));
        route("PUT", "bookings/*/bookingitems/*/checkins", "editBooking", r -> with(new BookingItemCheckinResponse(),
                o -> o.checkIns = Bookings.putItemCheckins(s, r.id(1), r.id(3), r.body(BookingItemCheckinRequest.class).checkIns)));
        route("GET", "bookings/*/bookingitems/*/waivers", null, r -> with(new WaiversResponse(), o -> {
            try {
                // A person number that is not a number gives this specific 400; a missing one is
                // passed on as null.
                o.waivers = Bookings.waivers(s, r.id(1), r.id(3), r.q.get("personNumber"));
            } catch (NumberFormatException e) {
                throw bad("The person number could not be read");
            }
        }));
        route("GET", "bookings/*/bookingitems/*/waiveraccepts", null, r -> with(new WaiverAcceptsResponse(),
                o -> o.waiverAccepts = Bookings.accepts(s, r.id(1), r.id(3))));
        route("POST", "bookings/*/bookingitems/*/waiveraccepts", "editBooking", r -> with(new WaiverAcceptResponse(), o -> {
            WaiverAcceptApiModel a = Bookings.accept(s, r.id(1), r.id(3), r.body(WaiverAcceptRequest.class).waiverAccept);
            CustomerApiModel c = Bookings.stored(s, r.id(1)).customer;
            o.waiverAcceptID = a.waiverAcceptID;
            // The reply also gives the booking customer's email, or null when the booking has no
            // customer.
            o.emailAddress = c == null ? null : c.emailAddress;
        }));

        route("POST", "payments", "editBooking", r -> with(new PaymentResponse(),
                o -> o.payment = Payments.pay(s, r.body(PaymentRequest.class).paymentRequest, r.peer)));
        route("POST", "statistics", null, r -> with(new StatisticsResponse(),
                o -> o.statistics = Bookings.statistics(s, r.body(StatisticsRequest.class).parameters)));
    }

    /**
     * The first user whose username equals the trimmed input ignoring case, and whose password
     * matches exactly, gets a new token: "tk_" plus 32 lowercased characters from store.code,
     * valid for tokenTtlMillis from now. lastLogin is set to local time without fractions of a
     * second. A null username, or no match, gives 400 with type auth rather than 401.
     */
    private LoginResponse login(LoginCredentialsApiModel c) {
        for (Store.User u : store.users) {
            if (c.username != null && u.api.username.equalsIgnoreCase(c.username.trim()) && u.password.equals(c.password)) {
                Store.Token t = new Store.Token();
                t.userID = u.api.userID;
                t.expiresAt = System.currentTimeMillis() + store.tokenTtlMillis;
                String token = "tk_" + store.code(32).toLowerCase();
                store.tokens.put(token, t);
                u.api.lastLogin = Store.iso(java.time.LocalDateTime.now().withNano(0));
                return with(new LoginResponse(), o -> {
                    o.token = token;
                    o.user = u.api;
                });
            }
        }
        throw error(400, "auth", "Invalid username or password");
    }

    private Store.Product product(Req r, int i) {
        // A non-numeric id and an unknown id both give 404.
        Store.Product p = store.products.get(r.id(i));
        if (p == null) throw notFound("Product " + r.seg[i] + " was not found");
        return p;
    }

    private static long parseId(String id) {
        try {
            // Trimming lets a list such as "1, 2" parse.
            return Long.parseLong(id.trim());
        } catch (NumberFormatException e) {
            throw bad("Unknown product " + id);
        }
    }

    private static LocalDate date(String d) {
        try {
            // Any parse failure, a null date included, becomes a 400 that names the text.
            return LocalDate.parse(d);
        } catch (RuntimeException e) {
            throw bad("The date " + d + " could not be read");
        }
    }

    // ------------------------------------------------------------------ seed bookings

    private BookingItemApiModel item(long product, Long availability, String start, String end, Integer... persons) {
        // The person counts are copied into a mutable list; each seeded item gives either an
        // availability or a start and end, never both.
        BookingItemApiModel it = new BookingItemApiModel();
        it.productID = product;
        it.availabilityID = availability;
        it.startDateTime = start;
        it.endDateTime = end;
        it.noPersons = new ArrayList<>(Arrays.asList(persons));
        return it;
    }

    private BookingItemApiModel unit(BookingItemApiModel it) {
        // Adds a copy of the product's first associated unit; a product without units throws
        // IndexOutOfBoundsException.
        it.units.add(copy(store.products.get(it.productID).api.associatedUnits.get(0), UnitApiModel.class));
        return it;
    }

    private long slot(LocalDate day, int hour) {
        // Finds product 1's availability starting at that hour by comparing the same Store.iso
        // text; with none, it throws IllegalStateException, which escapes the constructor and
        // start.
        for (CalendarEntryApiModel a : store.avails.values())
            if (a.productID == 1 && a.startDateTime.equals(Store.iso(day.atTime(hour, 0)))) return a.availabilityID;
        throw new IllegalStateException("no seeded slot");
    }

    private BookingApiModel seed(String status, String first, String last, BookingItemApiModel... items) {
        BookingApiModel in = new BookingApiModel();
        in.status = status;
        in.customer = new CustomerApiModel();
        in.customer.firstName = first;
        in.customer.lastName = last;
        in.customer.emailAddress = first.toLowerCase() + "." + last.toLowerCase() + "@mail.example";
        // Phone numbers follow the number of bookings already stored, so with none stored the
        // first gets +1 555 0200 and the next +1 555 0201.
        in.customer.phoneNumber = "+1 555 0" + (200 + store.bookings.size());
        in.customer.countryCode = "US";
        in.customer.country = "United States";
        in.agentCode = store.merchant.merchantCode;
        in.salesChannelID = 301;
        in.ignoreRequiredFields = true;
        in.bookingItems = new ArrayList<>(Arrays.asList(items));
        // Looks up the stored booking by the id create returned, so later assignments to it in
        // seedBookings change what the API serves.
        return store.bookings.get(Bookings.create(store, in, false).bookingID);
    }

    private void pay(BookingApiModel b, String amount, int type, String card) {
        PaymentRequestApiModel p = new PaymentRequestApiModel();
        p.bookingID = b.bookingID;
        p.transactionType = "payment";
        p.paymentTypeID = type;
        // A null amount pays the current balance taken from the priced view. A card adds a
        // December expiry two years ahead, the customer's name and vault storage. The payment goes
        // through Payments.pay just as a request would.
        p.amount = amount == null ? Bookings.view(store, b).pricing.balanceAmount : new BigDecimal(amount);
        if (card != null) {
            p.cardNumber = card;
            p.cardExpMonth = 12;
            p.cardExpYear = LocalDate.now().getYear() + 2;
            p.name = b.customer.firstName + " " + b.customer.lastName;
            p.storeCardInVault = true;
        }
        Payments.pay(store, p, "127.0.0.1");
    }

    private void seedBookings() {
        LocalDate today = LocalDate.now();
        // b1 books today's 9:00 slot of product 1 with person counts 2 and 1 and is paid in full
        // with type 1; it then has its first two ticket codes checked in and a waiver accepted for
        // person 1 with a fixed signature string.
        BookingApiModel b1 = seed("confirmed", "Jane", "Smith", item(1, slot(today, 9), null, null, 2, 1));
        pay(b1, null, 1, null);
        BookingItemApiModel i1 = b1.bookingItems.get(0);
        for (TicketCodeApiModel c : i1.ticketCodes.subList(0, 2)) c.status = "checked_in";
        i1.noPersonsCheckedIn = 2;
        // Records the moment of the seeded check-in for the item.
        store.lastCheckIn.put(i1.bookingItemID, Store.nowZoned());
        WaiverAcceptApiModel w = new WaiverAcceptApiModel();
        w.waiverID = store.products.get(1L).waivers.get(0).waiverID;
        w.personNumber = 1;
        w.acceptMethod = "signature";
        w.acceptDateTime = Store.iso(today.atTime(8, 30));
        w.signature = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";
        Bookings.accept(store, b1.bookingID, i1.bookingItemID, w);

        // b2 gets a fixed 50.00 card payment of type 3 rather than its balance.
        BookingApiModel b2 = seed("confirmed", "Omar", "Haddad", item(1, slot(today.plusDays(1), 9), null, null, 2));
        pay(b2, "50.00", 3, "4111111111111111");
        b2.comments = "Celebrating a birthday.";

        // b3 stays pending and unpaid.
        BookingApiModel b3 = seed("pending", "Lena", "Berg", item(1, slot(today.plusDays(2), 14), null, null, 4));
        b3.officeNotes = "Waiting for the group's confirmation.";

        // Books product 2 by start and end, today from 10:00 to 12:00, with a copied unit.
        seed("confirmed", "Tom", "Nguyen", unit(item(2, null, Store.iso(today.atTime(10, 0)), Store.iso(today.atTime(12, 0)), 1)));

        BookingApiModel b5 = seed("confirmed", "Ava", "Rossi", unit(item(3, null, Store.iso(today.plusDays(1).atStartOfDay()),
                Store.iso(today.plusDays(2).atStartOfDay()), 1)));
        // b5 is paid while still confirmed and only then set to cancelled, with cancelled ticket
        // codes; both are set by assigning the stored fields directly rather than through
        // Bookings.update.
        pay(b5, null, 1, null);
        b5.status = "cancelled";
        for (TicketCodeApiModel c : b5.bookingItems.get(0).ticketCodes) c.status = "cancelled";

        CalendarEntryApiModel cruise = null;
        // The cruise slot is the last product-5 availability in the map's iteration order; if
        // there is none, cruise stays null and the next line throws NullPointerException.
        for (CalendarEntryApiModel a : store.avails.values()) if (a.productID == 5) cruise = a;
        BookingApiModel b6 = seed("confirmed", "Maria", "Lopez", item(5, cruise.availabilityID, null, null, 2));
        pay(b6, null, 3, "5555555555554444");

        seed("confirmed", "Ken", "Ito", unit(item(4, null, Store.iso(today.plusDays(5).atStartOfDay()),
                Store.iso(today.plusDays(7).atStartOfDay()), 2)));
        // Each stored booking's bookingDateTime is set to seven days before its first item's
        // start, in the system zone, so an item starting tomorrow at 09:00 is shown as booked six
        // days ago at 09:00.
        for (BookingApiModel b : store.bookings.values())
            b.bookingDateTime = Store.ldt(b.bookingItems.get(0).startDateTime).minusDays(7)
                    .atZone(java.time.ZoneId.systemDefault()).format(Store.ZONED);

        // One waitlist entry is in the future with times, one has empty start and end times, and
        // one lies three days in the past.
        waitlist(1, today.plusDays(2), "09:00:00", "11:00:00", 2, "Nina", "Park");
        waitlist(3, today.plusDays(4), "", "", 1, "Sam", "Okafor");
        waitlist(1, today.minusDays(3), "14:00:00", "16:00:00", 3, "Leo", "Fischer");
    }

    private void waitlist(int product, LocalDate day, String from, String to, int persons, String first, String last) {
        WaitlistEntryApiModel w = new WaitlistEntryApiModel();
        // Ids come from the store's "waitlist" counter, narrowed to int; start and end fall on the
        // same day, and the request time is noon ten days before it.
        w.waitListID = (int) store.next("waitlist");
        w.productID = product;
        w.startDate = w.endDate = day.toString();
        w.startTime = from;
        w.endTime = to;
        w.noPersons = persons;
        w.firstName = first;
        w.lastName = last;
        w.emailAddress = first.toLowerCase() + "@mail.example";
        w.phoneNumber = "+1 555 0300";
        w.status = "active";
        w.requestDT = Store.iso(day.minusDays(10).atTime(12, 0));
        store.waitlist.put(w.waitListID, w);
    }
}
