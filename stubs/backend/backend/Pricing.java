// Stand-in for the app's backend (not served): prices a booking — item lines, add-ons,
// charges and discounts, promo codes, taxes, payments and the balance.
package backend;

import com.belretor.advance.api.addons.AddonApiModel;
import com.belretor.advance.api.addons.AddonOptionsApiModel;
import com.belretor.advance.api.addons.AssociationsApiModel;
import com.belretor.advance.api.booking.AdjustmentApiModel;
import com.belretor.advance.api.booking.BookingApiModel;
import com.belretor.advance.api.booking.BookingItemApiModel;
import com.belretor.advance.api.booking.BookingItemPriceListApiModel;
import com.belretor.advance.api.booking.DiscountLinesApiModel;
import com.belretor.advance.api.booking.LineTotalApiModel;
import com.belretor.advance.api.booking.PaymentApiModel;
import com.belretor.advance.api.booking.PriceAdjustmentApiModel;
import com.belretor.advance.api.booking.PricingApiModel;
import com.belretor.advance.api.price_list.PriceCategoryApiModel;
import com.belretor.advance.api.price_list.PriceGroupsApiModel;
import com.belretor.advance.api.price_list.PriceListsApiModel;
import com.belretor.advance.api.price_list.PricesApiModel;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class Pricing {
    static final BigDecimal ZERO = money(BigDecimal.ZERO);
    static final BigDecimal HUNDRED = new BigDecimal(100);

    static BigDecimal money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP);
    }

    static BigDecimal pct(BigDecimal base, BigDecimal percent) {
        return percent == null ? ZERO : money(base.multiply(percent).divide(HUNDRED, 6, RoundingMode.HALF_UP));
    }

    /** The price list and group the app would pick for a start, or null. */
    static Object[] priceListFor(Store.Product p, LocalDateTime start) {
        LocalDate date = start.toLocalDate();
        LocalTime t = p.activity() || p.hourly() ? start.toLocalTime() : LocalTime.MIDNIGHT;
        for (PriceListsApiModel l : p.priceLists) {
            if (l.validFromDate != null && l.validToDate != null
                    && (LocalDate.parse(l.validFromDate).isAfter(date) || LocalDate.parse(l.validToDate).isBefore(date))) continue;
            for (PriceGroupsApiModel g : l.priceGroups) {
                if (g.startTime == null || g.endTime == null) continue;
                LocalTime from = LocalTime.parse(g.startTime), to = LocalTime.parse(g.endTime);
                if ((!from.isAfter(t) || from.equals(LocalTime.MIDNIGHT)) && (!to.isBefore(t) || to.equals(LocalTime.MIDNIGHT))) {
                    return new Object[]{l, g};
                }
            }
        }
        return null;
    }

    static int persons(BookingItemApiModel it) {
        int n = 0;
        if (it.noPersons != null) for (Integer i : it.noPersons) n += i == null ? 0 : i;
        return n;
    }

    static int count(BookingItemApiModel it, int index) {
        if (it.noPersons == null || it.noPersons.size() < index) return 0;
        Integer n = it.noPersons.get(index - 1);
        return n == null ? 0 : n;
    }

    static long length(String rate, LocalDateTime start, LocalDateTime end) {
        if (end == null) return 1;
        if ("hourly".equals(rate)) return Math.max(1, (ChronoUnit.MINUTES.between(start, end) + 59) / 60);
        long days = ChronoUnit.DAYS.between(start.toLocalDate(), end.toLocalDate());
        if ("daily".equals(rate)) return days + 1;
        if ("nightly".equals(rate)) return Math.max(1, days);
        return 1;
    }

    private static LineTotalApiModel line(String label, long qty, BigDecimal unitPrice, long length, long type,
                                          String rate, Long taxrateID, Store s) {
        LineTotalApiModel l = new LineTotalApiModel();
        l.label = label;
        l.quantity = qty;
        l.unitPrice = money(unitPrice);
        l.length = length;
        l.price = money(unitPrice.multiply(BigDecimal.valueOf(qty * length)));
        l.type = type;
        l.priceTime = rate;
        l.taxRate = taxrateID == null ? null : String.valueOf(taxrateID);
        l.tax = pct(l.price, s.taxPercent(taxrateID));
        return l;
    }

    private static Long taxId(String id) {
        try {
            return id == null ? null : Long.valueOf(id);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Computes the item's lines, label, quantity, product type and price list. */
    static void priceItem(Store s, BookingItemApiModel it) {
        Store.Product p = s.product(it.productID);
        LocalDateTime start = Store.ldt(it.startDateTime), end = Store.ldt(it.endDateTime);
        Object[] lg = priceListFor(p, start);
        if (lg == null) throw BackendServer.bad("No price available for " + p.api.name + " on "
                + start.toLocalDate() + " " + start.toLocalTime());
        PriceListsApiModel l = (PriceListsApiModel) lg[0];
        PriceGroupsApiModel g = (PriceGroupsApiModel) lg[1];
        long len = length(g.durationRateType, start, end);
        int persons = persons(it), units = it.units == null ? 0 : it.units.size();
        List<LineTotalApiModel> lines = new ArrayList<>();
        if ("perperson".equals(l.priceType)) {
            for (PriceCategoryApiModel c : l.priceCategories) {
                int n = count(it, c.personCategoryIndex);
                if (n == 0) continue;
                BigDecimal price = null;
                for (PricesApiModel pr : g.prices) if (pr.personCategoryIndex == c.personCategoryIndex) price = pr.price;
                if (price == null) throw BackendServer.bad("No price for " + c.label + " on " + p.api.name);
                lines.add(line(c.label, n, price, len, 1, g.durationRateType, p.taxrateID, s));
            }
        } else if ("perunit".equals(l.priceType)) {
            BigDecimal price = g.prices.get(0).price;
            for (PricesApiModel pr : g.prices) if (Integer.valueOf(1).equals(pr.personCategoryIndex)) price = pr.price;
            lines.add(line("Units", units > 0 ? units : persons, price, len, 2, g.durationRateType, p.taxrateID, s));
        } else {
            lines.add(line(p.api.name, 1, g.prices.get(0).price, len, 3, g.durationRateType, p.taxrateID, s));
        }
        if (it.addonSelections != null) {
            for (AddonApiModel sel : it.addonSelections) {
                AddonApiModel a = s.addon(sel.addonID);
                AddonOptionsApiModel o = sel.options.get(0);
                long qty = "perperson".equals(a.priceCalcBasis) ? persons : "perunit".equals(a.priceCalcBasis) ? units : 1;
                LineTotalApiModel al = line(a.name + ": " + o.label, qty, o.price, 1, 4, null, taxId(a.taxrateID), s);
                al.addonID = String.valueOf(a.addonID);
                lines.add(al);
            }
        }
        it.lineTotals = lines;
        it.label = p.api.name;
        it.productType = p.api.productType;
        it.quantity = persons;
        it.priceList = new BookingItemPriceListApiModel();
        it.priceList.priceType = l.priceType;
        it.priceList.selectNoPersons = l.selectNoPersons;
    }

    /** Checks one booking-level add-on selection and fills in its names and price. */
    static void checkAddon(Store s, AddonApiModel sel, Store.Product p, String level) {
        AddonApiModel a = s.addon(sel.addonID);
        if (a == null || !"active".equals(a.status)) throw BackendServer.bad("Add-on " + sel.addonID + " is not available");
        if (sel.options == null || sel.options.isEmpty()) throw BackendServer.bad("Choose an option for " + a.name);
        AddonOptionsApiModel chosen = null;
        for (AddonOptionsApiModel o : a.options) {
            if (o.optionID == sel.options.get(0).optionID && "active".equals(o.status)) chosen = o;
        }
        if (chosen == null) throw BackendServer.bad("That option of " + a.name + " is not available");
        if (p != null) {
            boolean ok = false;
            for (AssociationsApiModel as : p.associations) ok |= as.addonID == a.addonID && level.equals(as.associationLevel);
            if (!ok) throw BackendServer.bad(a.name + " is not offered with " + p.api.name);
        }
        sel.name = a.name;
        sel.priceCalcBasis = a.priceCalcBasis;
        sel.pricingVisibility = a.pricingVisibility;
        sel.taxrateID = a.taxrateID;
        sel.status = a.status;
        AddonOptionsApiModel o = new AddonOptionsApiModel();
        o.optionID = chosen.optionID;
        o.addonID = a.addonID;
        o.label = chosen.label;
        o.price = chosen.price;
        o.displayOrder = chosen.displayOrder;
        o.status = chosen.status;
        sel.options = new ArrayList<>(List.of(o));
    }

    static void checkAdjustment(Store s, AdjustmentApiModel a) {
        if (!"charge".equals(a.adjustmentType) && !"discount".equals(a.adjustmentType))
            throw BackendServer.bad("An adjustment must be a charge or a discount");
        if (a.description == null || a.description.trim().isEmpty())
            throw BackendServer.bad("Please enter a description for the " + a.adjustmentType);
        if (a.value == null || a.value.signum() <= 0 || a.value.stripTrailingZeros().scale() > 2)
            throw BackendServer.bad("The " + a.adjustmentType + " amount must be greater than zero");
        if ("percent".equals(a.valueType) && a.value.compareTo(HUNDRED) > 0)
            throw BackendServer.bad("A percentage can't be more than 100");
        if (a.taxrateID != null && s.taxPercent(a.taxrateID) == null)
            throw BackendServer.bad("Unknown tax rate " + a.taxrateID);
    }

    static Set<String> promoCodes(String codes) {
        Set<String> out = new LinkedHashSet<>();
        if (codes != null) for (String c : codes.split("[,;\\s]+")) if (!c.isEmpty()) out.add(c.toUpperCase());
        return out;
    }

    /** Prices the whole booking in place: items, booking lines, adjustments, promos and money. */
    static void price(Store s, BookingApiModel b) {
        BigDecimal base = ZERO, tax = ZERO;
        int allPersons = 0;
        if (b.bookingItems == null) b.bookingItems = new ArrayList<>();
        for (BookingItemApiModel it : b.bookingItems) {
            priceItem(s, it);
            for (LineTotalApiModel l : it.lineTotals) {
                base = base.add(l.price);
                tax = tax.add(l.tax);
            }
            allPersons += persons(it);
        }
        b.lineTotals = new ArrayList<>();
        if (b.addonSelections == null) b.addonSelections = new ArrayList<>();
        for (AddonApiModel sel : b.addonSelections) {
            Store.Product offering = null;
            for (BookingItemApiModel it : b.bookingItems) {
                Store.Product p = s.product(it.productID);
                for (AssociationsApiModel as : p.associations)
                    if (as.addonID == sel.addonID && "reservation".equals(as.associationLevel)) offering = p;
            }
            if (offering == null) {
                AddonApiModel a = s.addon(sel.addonID);
                throw BackendServer.bad((a == null ? "Add-on " + sel.addonID : a.name) + " is not offered with this booking");
            }
            checkAddon(s, sel, null, "reservation");
            AddonOptionsApiModel o = sel.options.get(0);
            long qty = "perperson".equals(sel.priceCalcBasis) ? allPersons : 1;
            LineTotalApiModel l = line(sel.name + ": " + o.label, qty, o.price, 1, 4, null, taxId(sel.taxrateID), s);
            l.addonID = String.valueOf(sel.addonID);
            b.lineTotals.add(l);
            base = base.add(l.price);
            tax = tax.add(l.tax);
        }

        PricingApiModel pr = new PricingApiModel();
        pr.subTotalAmount = pr.baseAmount = base;
        pr.priceAdjustments = new ArrayList<>();
        pr.discountLines = new ArrayList<>();
        BigDecimal adjusted = base, discounts = ZERO;
        long temp = -1;
        if (b.adjustments == null) b.adjustments = new ArrayList<>();
        for (AdjustmentApiModel a : b.adjustments) {
            checkAdjustment(s, a);
            if (a.adjustmentID == null) a.adjustmentID = temp--;
            boolean percent = "percent".equals(a.valueType);
            BigDecimal amount = percent ? pct(base, a.value) : money(a.value);
            PriceAdjustmentApiModel pa = new PriceAdjustmentApiModel();
            pa.adjustmentID = a.adjustmentID;
            pa.type = a.adjustmentType;
            pa.label = a.description;
            if ("charge".equals(a.adjustmentType)) {
                pa.amount = amount;
                tax = tax.add(pct(amount, s.taxPercent(a.taxrateID)));
            } else {
                pa.amount = amount.negate();
                discounts = discounts.add(amount);
            }
            adjusted = adjusted.add(pa.amount);
            pr.priceAdjustments.add(pa);
        }
        for (String code : promoCodes(b.promotionVoucherCodes)) {
            Store.Promo promo = null;
            for (Store.Promo p : s.promos) if (p.active && p.code.equalsIgnoreCase(code)) promo = p;
            if (promo == null) throw BackendServer.bad("Promo code " + code + " is not valid");
            BigDecimal left = adjusted.max(ZERO);
            BigDecimal x = promo.percent ? pct(base, promo.value) : money(promo.value).min(left);
            DiscountLinesApiModel d = new DiscountLinesApiModel();
            d.label = "Promo code " + promo.code;
            d.amount = x.negate();
            d.type = 1L;
            d.promotionID = promo.promotionID;
            pr.discountLines.add(d);
            adjusted = adjusted.subtract(x);
            discounts = discounts.add(x);
        }
        pr.discountsAmount = discounts;
        pr.taxAmount = tax;
        pr.custProcFeeAmount = ZERO;
        pr.mercProcFeeAmount = ZERO;
        pr.taxesAndFees = tax.add(pr.custProcFeeAmount);
        pr.totalAmount = adjusted.max(ZERO).add(pr.taxesAndFees);
        if (b.status != null && !Bookings.live(b.status)) pr.totalAmount = ZERO;

        BigDecimal paid = ZERO, refundable = ZERO, ccRefundable = ZERO;
        if (b.payments != null) {
            for (PaymentApiModel p : b.payments) {
                if (!"approved".equals(p.status)) continue;
                paid = "refund".equals(p.transactionType) ? paid.subtract(p.amount) : paid.add(p.amount);
                if ("payment".equals(p.transactionType)) {
                    refundable = refundable.add(p.refundableAmount);
                    if ("Credit card".equals(p.paymentType)) ccRefundable = ccRefundable.add(p.refundableAmount);
                }
            }
        }
        pr.paidAmount = paid;
        pr.balanceAmount = pr.totalAmount.subtract(paid);
        pr.refundableAmount = refundable.min(paid.max(ZERO));
        pr.ccRefundableAmount = ccRefundable.min(pr.refundableAmount);
        pr.depositRequired = false;
        pr.depositAmount = ZERO;
        pr.holdCard = false;
        b.pricing = pr;
    }
}
