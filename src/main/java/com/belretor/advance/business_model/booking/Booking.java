/*
 * Gathers one booking's items, customer details, money summary, global add-ons, payments, stored
 * cards, sales channel, adjustments and discount lines, plus a status that gates individual
 * check-in. writeToParcel flattens the whole graph into a Parcel, and the Parcel constructor
 * rebuilds it by reading fields in exactly the order they were written. Nested objects are rebuilt
 * through their own CREATORs or class loaders. Every list starts empty except paymentHistory and
 * discountLines, which start null.
 */
package com.belretor.advance.business_model.booking;

import android.os.Parcel;
import android.os.Parcelable;

import com.belretor.advance.business_model.booking_item.Addon;
import com.belretor.advance.business_model.booking_item.BookingItem;

import java.util.ArrayList;
import java.util.List;

import org.threeten.bp.LocalDateTime;

public class Booking implements Parcelable {

    public Long bookingId = null;
    public Boolean ignoreRequiredFields;
    public Status status;
    public List<BookingItem> items = new ArrayList<>();
    public CustomerInfo customerInfo = new CustomerInfo();
    public String comments;
    public String officeNotes;
    public BookingSummary summary = new BookingSummary();
    public List<Addon> globalAddons = new ArrayList<>();
    public String bookingCode;
    public String promotionVoucherCodes = null;
    public String agent = null;
    /**
     * Has no default, so it stays null until assigned; writeTypedList and createTypedArrayList
     * carry a null list through the Parcel as null.
     */
    public List<Payment> paymentHistory;
    public List<CardOnFile> cardsOnFile = new ArrayList<>();
    public SalesChannel salesChannel = null;
    public Integer salesChannelID = null;
    public LocalDateTime bookingDateTime;
    public List<PriceAdjustment> adjustments = new ArrayList<>();
    public List<DiscountLines> discountLines;

    /**
     * Returns true only for a CONFIRMED booking whose item's product allows individual check-in.
     * When the status is CONFIRMED, bookingItem and its product must be non-null; otherwise &&
     * short-circuits and neither is touched.
     */
    public boolean isIndividualCheckInAllowedFor(BookingItem bookingItem) {
        return status == Status.CONFIRMED && bookingItem.product.allowIndividualCheckIn;
    }

    /**
     * Parcelled as an ordinal with -1 for null, so the order of the constants is part of the
     * Parcel format.
     */
    public enum Status {
        CANCELED, DECLINED, PENDING, CONFIRMED, CHECKED_OUT
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.bookingId);
        dest.writeInt(this.status == null ? -1 : this.status.ordinal());
        dest.writeTypedList(this.items);
        dest.writeParcelable(this.customerInfo, flags);
        dest.writeString(this.comments);
        dest.writeString(this.officeNotes);
        dest.writeParcelable(this.summary, flags);
        dest.writeTypedList(this.globalAddons);
        dest.writeString(this.bookingCode);
        dest.writeString(this.promotionVoucherCodes);
        dest.writeString(this.agent);
        dest.writeTypedList(this.paymentHistory);
        dest.writeValue(this.ignoreRequiredFields);
        dest.writeTypedList(this.cardsOnFile);
        dest.writeParcelable(this.salesChannel, flags);
        dest.writeValue(this.salesChannelID);
        // The threetenbp LocalDateTime is Serializable, so it is written whole, and null reads
        // back as null.
        dest.writeSerializable(this.bookingDateTime);
        dest.writeTypedList(this.adjustments);
        dest.writeTypedList(this.discountLines);
    }

    public Booking() {
    }

    protected Booking(Parcel in) {
        this.bookingId = (Long) in.readValue(Long.class.getClassLoader());
        int tmpStatus = in.readInt();
        // -1 means null; any other number indexes the current Status constants.
        this.status = tmpStatus == -1 ? null : Status.values()[tmpStatus];
        this.items = in.createTypedArrayList(BookingItem.CREATOR);
        // customerInfo and summary read back as null if they were null when written, even though
        // new instances start non-null.
        this.customerInfo = in.readParcelable(CustomerInfo.class.getClassLoader());
        this.comments = in.readString();
        this.officeNotes = in.readString();
        this.summary = in.readParcelable(BookingSummary.class.getClassLoader());
        this.globalAddons = in.createTypedArrayList(Addon.CREATOR);
        this.bookingCode = in.readString();
        this.promotionVoucherCodes = in.readString();
        this.agent = in.readString();
        this.paymentHistory = in.createTypedArrayList(Payment.CREATOR);
        this.ignoreRequiredFields = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.cardsOnFile = in.createTypedArrayList(CardOnFile.CREATOR);
        this.salesChannel = in.readParcelable(SalesChannel.class.getClassLoader());
        this.salesChannelID = (Integer) in.readValue(Integer.class.getClassLoader());
        this.bookingDateTime = (LocalDateTime) in.readSerializable();
        this.adjustments = in.createTypedArrayList(PriceAdjustment.CREATOR);
        this.discountLines = in.createTypedArrayList(DiscountLines.CREATOR);
    }

    public static final Parcelable.Creator<Booking> CREATOR = new Parcelable.Creator<Booking>() {
        @Override
        public Booking createFromParcel(Parcel source) {
            return new Booking(source);
        }

        @Override
        public Booking[] newArray(int size) {
            return new Booking[size];
        }
    };
}
