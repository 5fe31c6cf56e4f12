// Stand-in for the app's backend (not served): payments, refunds and cards on file, and the
// gateway's server-to-server notice of card-reader charges.
package backend;

import com.belretor.advance.api.booking.BookingApiModel;
import com.belretor.advance.api.booking.CardOnFileApiModel;
import com.belretor.advance.api.booking.PaymentApiModel;
import com.belretor.advance.api.booking.PricingApiModel;
import com.belretor.advance.api.payment.PaymentRequestApiModel;
import com.belretor.advance.api.payment.PaymentResponseApiModel;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.YearMonth;

import static backend.BackendServer.bad;
import static backend.BackendServer.conflict;

final class Payments {
    private static final String[] TYPES = {null, "Cash", "Check", "Credit card"};

    static PaymentResponseApiModel pay(Store s, PaymentRequestApiModel r, String ip) {
        if (r == null) throw bad("A payment is required");
        BookingApiModel b = Bookings.stored(s, r.bookingID);
        if (r.amount == null || r.amount.signum() <= 0 || r.amount.stripTrailingZeros().scale() > 2)
            throw bad("The amount must be greater than zero");
        if (r.paymentTypeID < 1 || r.paymentTypeID > 3) throw bad("Unknown payment type " + r.paymentTypeID);
        PricingApiModel pricing = Bookings.view(s, b).pricing;
        PaymentApiModel p = new PaymentApiModel();
        p.transactionType = r.transactionType;
        p.amount = Pricing.money(r.amount);
        p.paymentType = TYPES[r.paymentTypeID];
        p.ipAddress = ip;
        p.currencyCode = "USD";
        p.status = "approved";
        if ("payment".equals(r.transactionType)) {
            if (!Bookings.live(b.status)) throw conflict("Payments can't be taken on a " + b.status + " booking");
            if (p.amount.compareTo(pricing.balanceAmount) > 0) throw bad("Amount exceeds the balance due");
            p.refundableAmount = p.amount;
            String declined = r.paymentTypeID == 3 ? card(s, b, r, p) : null;
            if (declined != null) {
                p.status = "declined";
                p.refundableAmount = Pricing.ZERO;
                record(s, b, p, r.referenceCode, r.authorizationCode);
                throw bad("Card declined: " + declined);
            }
        } else if ("refund".equals(r.transactionType)) {
            if (p.amount.compareTo(pricing.refundableAmount) > 0) throw bad("Refund exceeds refundable amount");
            boolean card = r.paymentTypeID == 3;
            if (card && p.amount.compareTo(pricing.ccRefundableAmount) > 0) throw bad("Refund exceeds the amount refundable to cards");
            BigDecimal left = p.amount;
            for (PaymentApiModel o : b.payments) {
                if (left.signum() == 0) break;
                if (!"payment".equals(o.transactionType) || !"approved".equals(o.status)) continue;
                if (card && !"Credit card".equals(o.paymentType)) continue;
                BigDecimal take = left.min(o.refundableAmount);
                o.refundableAmount = o.refundableAmount.subtract(take);
                left = left.subtract(take);
            }
            p.refundableAmount = Pricing.ZERO;
        } else {
            throw bad("Unknown transaction type " + r.transactionType);
        }
        return record(s, b, p, r.referenceCode, r.authorizationCode);
    }

    private static PaymentResponseApiModel record(Store s, BookingApiModel b, PaymentApiModel p, String ref, String auth) {
        p.paymentID = (int) s.next("payment");
        p.timestamp = Store.nowZoned();
        p.referenceCode = ref != null ? ref : String.format("PAY-%06d", p.paymentID);
        if ("Credit card".equals(p.paymentType)) p.authorizationCode = auth != null ? auth : s.code(6);
        b.payments.add(p);
        PaymentResponseApiModel out = new PaymentResponseApiModel();
        out.paymentID = p.paymentID;
        out.reference = p.referenceCode;
        out.amount = p.amount.doubleValue();
        out.timestamp = p.timestamp;
        out.cardNumber = p.cardNumber;
        out.cardExpMonth = p.cardExpMonth;
        out.cardExpYear = p.cardExpYear;
        out.status = p.status;
        out.ipAddress = p.ipAddress;
        out.transactionType = p.transactionType;
        out.paymentType = p.paymentType;
        out.authorizationCode = p.authorizationCode;
        return out;
    }

    /** Charges a card on file, a card the reader already charged, or a keyed-in card; the reason it was declined, or null. */
    private static String card(Store s, BookingApiModel b, PaymentRequestApiModel r, PaymentApiModel p) {
        if (r.cardTokenKey != null) {
            for (CardOnFileApiModel c : b.cardsOnFile) {
                if (r.cardTokenKey.equals(c.cardTokenKey)) {
                    p.cardNumber = c.cardNumber;
                    p.cardExpMonth = String.valueOf(c.cardExpMonth);
                    p.cardExpYear = String.valueOf(c.cardExpYear);
                    return null;
                }
            }
            return "the saved card was not found";
        }
        if (r.authorizationCode != null || r.referenceCode != null) return null;
        String number = r.cardNumber == null ? "" : r.cardNumber.replaceAll("[\\s-]", "");
        p.cardNumber = number.length() >= 4 ? "XXXXXXXXXXXX" + number.substring(number.length() - 4) : null;
        p.cardExpMonth = String.valueOf(r.cardExpMonth);
        p.cardExpYear = String.valueOf(r.cardExpYear);
        int year = r.cardExpYear < 100 ? 2000 + r.cardExpYear : r.cardExpYear;
        if (!number.matches("\\d{12,19}") || !luhn(number)) return "the card number is not valid";
        if (r.cardExpMonth < 1 || r.cardExpMonth > 12 || YearMonth.of(year, r.cardExpMonth).isBefore(YearMonth.now()))
            return "the card has expired";
        if (r.cardCVV != null && !r.cardCVV.matches("\\d{3,4}")) return "the security code is not valid";
        if (r.storeCardInVault) {
            for (CardOnFileApiModel c : b.cardsOnFile)
                if (c.cardNumber.equals(p.cardNumber) && c.cardExpMonth == r.cardExpMonth && c.cardExpYear == r.cardExpYear) return null;
            CardOnFileApiModel c = new CardOnFileApiModel();
            c.cardNumber = p.cardNumber;
            c.nameOnCard = r.name;
            c.cardExpMonth = r.cardExpMonth;
            c.cardExpYear = r.cardExpYear;
            c.cardTokenKey = "tok_" + s.code(16).toLowerCase();
            b.cardsOnFile.add(c);
        }
        return null;
    }

    static boolean luhn(String n) {
        int sum = 0;
        for (int i = 0; i < n.length(); i++) {
            int d = n.charAt(n.length() - 1 - i) - '0';
            if (i % 2 == 1 && (d *= 2) > 9) d -= 9;
            sum += d;
        }
        return sum % 10 == 0;
    }

    /** The gateway's notice of a reader charge (or its void), matched to a booking by code. */
    static void notification(Store s, JsonObject in) {
        if (in == null || !in.has("key") || !s.gateway.apiKey.equals(in.get("key").getAsString()))
            throw BackendServer.error(401, "auth", "The notification key is not valid");
        JsonObject ch = in.getAsJsonObject("charge");
        String token = ch.get("token").getAsString();
        String code = ch.has("metadata") && ch.getAsJsonObject("metadata").has("orderID")
                ? ch.getAsJsonObject("metadata").get("orderID").getAsString() : null;
        BookingApiModel b = null;
        for (BookingApiModel o : s.bookings.values()) if (o.bookingCode.equalsIgnoreCase(String.valueOf(code))) b = o;
        if (b == null) throw BackendServer.notFound("No booking with code " + code);
        for (PaymentApiModel p : b.payments) {
            if (!token.equals(p.referenceCode)) continue;
            if (ch.has("voided") && ch.get("voided").getAsBoolean() && "approved".equals(p.status)) {
                p.status = "voided";
                p.refundableAmount = Pricing.ZERO;
                p.voidedDateTime = Store.nowZoned();
                p.voidedBy = "gateway";
            }
            return;
        }
        if (ch.has("voided") && ch.get("voided").getAsBoolean()) return;
        PaymentApiModel p = new PaymentApiModel();
        p.transactionType = "payment";
        p.amount = Pricing.money(new BigDecimal(ch.get("amount").getAsInt()).movePointLeft(2));
        p.refundableAmount = p.amount;
        p.paymentType = TYPES[3];
        p.currencyCode = "USD";
        p.status = "approved";
        p.ipAddress = "127.0.0.1";
        JsonObject card = ch.has("card") ? ch.getAsJsonObject("card") : new JsonObject();
        if (card.has("last4")) p.cardNumber = "XXXXXXXXXXXX" + card.get("last4").getAsString();
        record(s, b, p, token, ch.has("authorization_code") ? ch.get("authorization_code").getAsString() : null);
    }
}
