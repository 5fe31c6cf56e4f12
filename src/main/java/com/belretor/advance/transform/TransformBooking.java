/*
 * Converts business-model booking data into the API models sent to the server. toBookingApiModel
 * assembles the full request: it delegates items to TransformBookingItem, global addons to
 * TransformAddon and the sales channel to TransformBookingApiModel, and uses helpers here for
 * customer, cards, adjustments and status. toSalesChannel and toTagDefaults go the other way and
 * build business objects from API models. The list helpers return empty lists rather than null
 * when the source list is absent.
 */
package com.belretor.advance.transform;

import com.belretor.advance.api.booking.AdjustmentApiModel;
import com.belretor.advance.api.booking.BookingApiModel;
import com.belretor.advance.api.booking.CardOnFileApiModel;
import com.belretor.advance.api.booking.CustomerApiModel;
import com.belretor.advance.api.booking.SalesChannelApiModel;
import com.belretor.advance.api.booking.TagDefaultsApiModel;
import com.belretor.advance.business_model.User;
import com.belretor.advance.business_model.booking.AdjustmentType;
import com.belretor.advance.business_model.booking.Booking;
import com.belretor.advance.business_model.booking.CardOnFile;
import com.belretor.advance.business_model.booking.CustomerInfo;
import com.belretor.advance.business_model.booking.PriceAdjustment;
import com.belretor.advance.business_model.booking.SalesChannel;
import com.belretor.advance.business_model.booking.TagDefaults;
import com.belretor.advance.business_model.booking_item.BookingItem;
import com.belretor.advance.utils.CountryHelper;

import java.util.ArrayList;
import java.util.List;

public class TransformBooking {

    /**
     * A field-by-field copy from the API model to the business model.
     * TransformBookingApiModel.toSalesChannelApiModel copies the same fields back.
     */
    public static SalesChannel toSalesChannel(SalesChannelApiModel model) {
        SalesChannel channel = new SalesChannel();
        channel.companyID = model.companyID;
        channel.status = model.status;
        channel.tagID = model.tagID;
        channel.tagName = model.tagName;
        channel.tagType = model.tagType;

        return channel;
    }

    public static TagDefaults toTagDefaults(TagDefaultsApiModel model) {
        TagDefaults defaults = new TagDefaults();
        defaults.application = model.application;
        defaults.defaultID = model.defaultID;
        defaults.defaultRequired = model.defaultRequired;
        defaults.locationID = model.locationID;
        defaults.status = model.status;
        defaults.tagDefaultID = model.tagDefaultID;

        return defaults;
    }

    /**
     * Requires a non-null user, booking, booking.items, booking.globalAddons and
     * booking.customerInfo, since each is dereferenced or iterated without a check.
     */
    public static BookingApiModel toBookingApiModel(User user, Booking booking) {
        BookingApiModel apiBooking = new BookingApiModel();
        apiBooking.merchantID = user.merchantId;
        apiBooking.salesChannelID = booking.salesChannelID;
        apiBooking.agentCode = booking.agent;
        // A null bookingId leaves the field at whatever a new BookingApiModel holds.
        if (booking.bookingId != null) {
            apiBooking.bookingID = booking.bookingId;
        }
        if (booking.salesChannel != null) {
            apiBooking.salesChannel = TransformBookingApiModel.toSalesChannelApiModel(booking.salesChannel);
        }

        apiBooking.bookingItems = new ArrayList<>();
        for (BookingItem item : booking.items) {
            apiBooking.bookingItems.add(TransformBookingItem.toBookingItemApiModel(item));
        }

        // Only global addons that have a selected option are sent. Addons that belong to an item
        // travel inside that booking item instead.
        apiBooking.addonSelections = TransformAddon.toSelectedAddonApiModelList(booking.globalAddons);

        apiBooking.customer = toCustomerApiModel(booking.customerInfo);

        apiBooking.comments = booking.comments;
        apiBooking.officeNotes = booking.officeNotes;
        apiBooking.promotionVoucherCodes = booking.promotionVoucherCodes;
        // Statuses that have no API string, such as CHECKED_OUT, come out as null.
        apiBooking.status = toApiStatus(booking.status);

        apiBooking.cardsOnFile = toSavedCardApiModel(booking);
        apiBooking.adjustments = toAdjustmentsApiModel(booking);

        apiBooking.ignoreRequiredFields = booking.ignoreRequiredFields;

        return apiBooking;
    }

    private static List<AdjustmentApiModel> toAdjustmentsApiModel(Booking booking) {
        List<AdjustmentApiModel> adjustments = new ArrayList<>();
        // A null adjustment list and an empty one both give an empty list, never null.
        if (booking.adjustments != null && !booking.adjustments.isEmpty()) {
            for (PriceAdjustment priceAdjustment : booking.adjustments) {
                AdjustmentApiModel modelAdjustment = new AdjustmentApiModel();
                modelAdjustment.adjustmentID = priceAdjustment.adjustmentID;
                // Any value other than CHARGE, including a null type, is sent as "discount".
                modelAdjustment.adjustmentType = priceAdjustment.adjustmentType == AdjustmentType.CHARGE ? "charge" : "discount";
                modelAdjustment.description = priceAdjustment.description;
                // The tax rate is optional. When none is selected, the API gets a null taxrateID.
                modelAdjustment.taxrateID = priceAdjustment.selectedTaxRate == null ? null : priceAdjustment.selectedTaxRate.taxrateId;
                modelAdjustment.value = priceAdjustment.value;
                // The same two-way split applies here: AMOUNT maps to "amount", and every other
                // value maps to "percent".
                modelAdjustment.valueType = priceAdjustment.valueType == PriceAdjustment.ValueType.AMOUNT ? "amount" : "percent";

                adjustments.add(modelAdjustment);
            }
        }
        return adjustments;
    }

    private static List<CardOnFileApiModel> toSavedCardApiModel(Booking booking) {
        List<CardOnFileApiModel> cards = new ArrayList<>();
        // A null card list yields an empty list. Each card's fields are copied unchanged,
        // including the token key.
        if (booking.cardsOnFile != null) {
            for (CardOnFile cardOnFile : booking.cardsOnFile) {
                CardOnFileApiModel cardModel = new CardOnFileApiModel();
                cardModel.nameOnCard = cardOnFile.nameOnCard;
                cardModel.cardNumber = cardOnFile.cardNumber;
                cardModel.cardExpMonth = cardOnFile.cardExpMonth;
                cardModel.cardExpYear = cardOnFile.cardExpYear;
                cardModel.cardTokenKey = cardOnFile.cardTokenKey;

                cards.add(cardModel);
            }
        }
        return cards;
    }

    /**
     * Requires a non-null CustomerInfo. The business model stores a country name, so the country
     * code is derived from it through CountryHelper and both are sent.
     * TransformBookingApiModel.toBooking turns the code back into a name.
     */
    public static CustomerApiModel toCustomerApiModel(CustomerInfo info) {
        CustomerApiModel customerApiModel = new CustomerApiModel();
        customerApiModel.firstName = info.firstName;
        customerApiModel.lastName = info.lastName;
        customerApiModel.emailAddress = info.email;
        customerApiModel.country = info.country;
        customerApiModel.countryCode = CountryHelper.getCountryCode(info.country);
        customerApiModel.phoneNumber = info.phone;
        customerApiModel.zip = info.postalCode;
        customerApiModel.address1 = info.address1;
        customerApiModel.address2 = info.address2;
        customerApiModel.city = info.city;
        customerApiModel.companyName = info.companyName;

        return customerApiModel;
    }

    /**
     * CANCELED maps to "cancelled", spelled with two l's. CHECKED_OUT and null fall through to
     * null, so getBookingStatus in TransformBookingApiModel does not fully reverse this method.
     */
    public static String toApiStatus(Booking.Status status) {
        return status == Booking.Status.CANCELED
                ? "cancelled"
                : status == Booking.Status.CONFIRMED
                ? "confirmed"
                : status == Booking.Status.DECLINED
                ? "declined"
                : status == Booking.Status.PENDING
                ? "pending"
                : null;
    }

}
