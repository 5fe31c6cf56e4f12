/*
 * Holds a booking's money figures as BigDecimal values, all null until set, along with its
 * adjustment and discount lines. Amounts are parcelled with writeSerializable and the two lists
 * with writeList.
 */
package com.belretor.advance.business_model.booking;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BookingSummary implements Parcelable {

    public BigDecimal subTotal = null;
	public BigDecimal taxesAndFees = null;
	public BigDecimal total = null;
	public BigDecimal amountPaid = null;
    public BigDecimal balanceAmount = null;
    /**
     * Collections.emptyList() is immutable, so adding to this default throws
     * UnsupportedOperationException; the list must be replaced first.
     */
    public List<PriceAdjustment> adjustments = Collections.emptyList();
    public BigDecimal ccRefundableAmount = null;
    public BigDecimal refundableAmount = null;
    public List<DiscountLines> discountLines = Collections.emptyList();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each amount goes through writeSerializable and is read back in the same position, and a
        // null amount stays null.
        dest.writeSerializable(this.subTotal);
        dest.writeSerializable(this.taxesAndFees);
        dest.writeSerializable(this.total);
        dest.writeSerializable(this.amountPaid);
        dest.writeSerializable(this.balanceAmount);
        // writeList writes each element with writeValue, which records the Parcelable class name,
        // so readList can rebuild the element with the class loader it is given.
        dest.writeList(this.adjustments);
        dest.writeSerializable(this.ccRefundableAmount);
        dest.writeSerializable(this.refundableAmount);
        dest.writeList(this.discountLines);
    }

    public BookingSummary() {
    }

    protected BookingSummary(Parcel in) {
        this.subTotal = (BigDecimal) in.readSerializable();
        this.taxesAndFees = (BigDecimal) in.readSerializable();
        this.total = (BigDecimal) in.readSerializable();
        this.amountPaid = (BigDecimal) in.readSerializable();
        this.balanceAmount = (BigDecimal) in.readSerializable();
        // A fresh ArrayList is needed because readList appends into the list it receives, and the
        // immutable default would reject the additions.
        this.adjustments = new ArrayList<>();
        in.readList(this.adjustments, PriceAdjustment.class.getClassLoader());
        this.ccRefundableAmount = (BigDecimal) in.readSerializable();
        this.refundableAmount = (BigDecimal) in.readSerializable();
        this.discountLines = (new ArrayList<>());
        in.readList(this.discountLines, DiscountLines.class.getClassLoader());
    }

    public static final Parcelable.Creator<BookingSummary> CREATOR = new Parcelable.Creator<BookingSummary>() {
        @Override
        public BookingSummary createFromParcel(Parcel source) {
            return new BookingSummary(source);
        }

        @Override
        public BookingSummary[] newArray(int size) {
            return new BookingSummary[size];
        }
    };
}
