/*
 * Converts a booking returned by the API into the business-model Booking, the opposite direction
 * to TransformBooking. toBooking copies scalar fields, then fills in customer info, discount
 * lines, global addons, saved cards, the pricing summary and payment history. It delegates addons
 * to TransformAddonApiModel and pricing to TransformPricingApiModel. It writes into the
 * CustomerInfo and globalAddons list that a fresh Booking already holds, and skips optional API
 * sections that are null.
 */
package com.belretor.advance.transform;

import com.belretor.advance.api.booking.BookingApiModel;
import com.belretor.advance.api.booking.CardOnFileApiModel;
import com.belretor.advance.api.booking.CustomerApiModel;
import com.belretor.advance.api.booking.DiscountLinesApiModel;
import com.belretor.advance.api.booking.PaymentApiModel;
import com.belretor.advance.api.booking.SalesChannelApiModel;
import com.belretor.advance.business_model.booking.Booking;
import com.belretor.advance.business_model.booking.CardOnFile;
import com.belretor.advance.business_model.booking.DiscountLines;
import com.belretor.advance.business_model.booking.Payment;
import com.belretor.advance.business_model.booking.SalesChannel;
import com.belretor.advance.business_model.booking_item.Addon;
import com.belretor.advance.utils.CountryHelper;
import com.belretor.advance.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class TransformBookingApiModel {

    public static SalesChannelApiModel toSalesChannelApiModel(SalesChannel channel) {
        SalesChannelApiModel model = new SalesChannelApiModel();
        model.companyID = channel.companyID;
        model.status = channel.status;
        model.tagID = channel.tagID;
        model.tagName = channel.tagName;
        model.tagType = channel.tagType;

        return model;
    }

    /**
     * Requires non-null status and addonSelections, because the status switch and the addon map
     * builder both dereference them.
     */
    public static Booking toBooking(BookingApiModel apiBooking) {
        Booking booking = new Booking();

        booking.bookingId = apiBooking.bookingID;
        booking.bookingCode = apiBooking.bookingCode;
        booking.status = getBookingStatus(apiBooking.status);
        booking.salesChannelID = apiBooking.salesChannelID;
        booking.bookingDateTime = DateTimeUtils.getLDTFromZDT(apiBooking.bookingDateTime);

        if (apiBooking.salesChannel != null) {
            booking.salesChannel = TransformBooking.toSalesChannel(apiBooking.salesChannel);
        }

        if (apiBooking.customer != null) {
            CustomerApiModel customer = apiBooking.customer;
            booking.customerInfo.firstName = customer.firstName;
            booking.customerInfo.lastName = customer.lastName;
            // The API sends a country code, which is turned back into the country name the
            // business model stores, matching toCustomerApiModel in TransformBooking.
            booking.customerInfo.country = CountryHelper.getCountryName(customer.countryCode);
            booking.customerInfo.phone = customer.phoneNumber;
            booking.customerInfo.email = customer.emailAddress;
            booking.customerInfo.postalCode = customer.zip;
            booking.customerInfo.address1 = customer.address1;
            booking.customerInfo.address2 = customer.address2;
            booking.customerInfo.city = customer.city;
            booking.customerInfo.companyName = customer.companyName;
        }

        // discountLines is replaced only when the API sends pricing that contains discount lines;
        // otherwise the Booking keeps its own value.
        if (apiBooking.pricing != null && apiBooking.pricing.discountLines != null) {
            booking.discountLines = new ArrayList<>();
            for (DiscountLinesApiModel model : apiBooking.pricing.discountLines) {
                DiscountLines lines = new DiscountLines();
                lines.adjustmentID = model.adjustmentID;
                lines.amount = model.amount;
                lines.label = model.label;
                lines.promotionID = model.promotionID;
                lines.type = model.type;
                booking.discountLines.add(lines);
            }
        }

        booking.comments = apiBooking.comments;
        booking.officeNotes = apiBooking.officeNotes;

        // Inactive addons and options are dropped by toActiveAddonsMap. Each remaining addon takes
        // its first active option as its selection, so an addon with no active option would make
        // get(0) throw. Addons are appended in HashMap iteration order, not in API order.
        Map<Long, Addon> selectedAddons = TransformAddonApiModel.toActiveAddonsMap(apiBooking.addonSelections);
        for (Long addonId : selectedAddons.keySet()) {
            Addon selectedAddon = selectedAddons.get(addonId);
            selectedAddon.selectedOption = selectedAddon.options.get(0);
            booking.globalAddons.add(selectedAddon);
        }

        // Leaves booking.cardsOnFile untouched when the API sends no cards.
        setCardsOnFile(apiBooking, booking);

        booking.summary = TransformPricingApiModel.toBookingSummary(apiBooking);

        booking.promotionVoucherCodes = apiBooking.promotionVoucherCodes;

        booking.agent = apiBooking.agentCode;

        // Without payments, paymentHistory keeps the Booking's default.
        if (apiBooking.payments != null) {
            booking.paymentHistory = getPaymentHistory(apiBooking.payments);
        }

        return booking;
    }

    private static void setCardsOnFile(BookingApiModel apiBooking, Booking booking) {
        if (apiBooking.cardsOnFile != null) {
            booking.cardsOnFile = new ArrayList<>();
            for (CardOnFileApiModel cardApiModel : apiBooking.cardsOnFile) {
                CardOnFile savedCard = new CardOnFile();
                savedCard.nameOnCard = cardApiModel.nameOnCard;
                savedCard.cardNumber = cardApiModel.cardNumber;
                savedCard.cardExpMonth = cardApiModel.cardExpMonth;
                savedCard.cardExpYear = cardApiModel.cardExpYear;
                savedCard.cardTokenKey = cardApiModel.cardTokenKey;

                booking.cardsOnFile.add(savedCard);
            }
        }
    }

    /**
     * Builds one Payment for each API payment, parsing its offset timestamp, then sorts the list
     * in ascending order so the oldest payment comes first. For example, with payments at 10:00
     * and 09:00, the 09:00 payment ends up at index 0.
     */
    private static List<Payment> getPaymentHistory(List<PaymentApiModel> payments) {
        List<Payment> history = new ArrayList<>();
        for (PaymentApiModel apiPayment : payments) {
            history.add(new Payment(
                apiPayment.transactionType,
                apiPayment.paymentType,
                apiPayment.status,
                DateTimeUtils.parseWithOffset(apiPayment.timestamp),
                apiPayment.amount
            ));
        }

        Collections.sort(history, new Comparator<Payment>() {
            @Override
            public int compare(Payment lhs, Payment rhs) {
                return lhs.timestamp.compareTo(rhs.timestamp);
            }
        });
        
        return history;
    }

    /**
     * Unknown strings map to null. A null argument throws NullPointerException, because a switch
     * on a String calls hashCode on it. "cancelled" is matched with two l's.
     */
    public static Booking.Status getBookingStatus(String status) {
        Booking.Status bookingStatus;
        switch (status) {
            case "confirmed": bookingStatus = Booking.Status.CONFIRMED; break;
            case "cancelled": bookingStatus = Booking.Status.CANCELED; break;
            case "pending": bookingStatus = Booking.Status.PENDING; break;
            case "declined": bookingStatus = Booking.Status.DECLINED; break;
            case "checked_out": bookingStatus = Booking.Status.CHECKED_OUT; break;
            default:
                bookingStatus = null;
                break;
        }
        return bookingStatus;
    }

}
