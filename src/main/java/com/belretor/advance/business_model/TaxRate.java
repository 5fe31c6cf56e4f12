/*
 * Immutable tax rate made of an id, a label and a percentage, parcelled so it can travel inside
 * PriceAdjustment through writeParcelable.
 */
package com.belretor.advance.business_model;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class TaxRate implements Parcelable {
    public  final long taxrateId;
    public final String label;
    public final BigDecimal percentage;

    /**
     * The Long id is unboxed into the primitive field, so passing null throws a
     * NullPointerException here.
     */
    public TaxRate(Long taxrateId, String label, BigDecimal percentage) {
        this.taxrateId = taxrateId;
        this.label = label;
        this.percentage = percentage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.taxrateId);
        dest.writeString(this.label);
        // BigDecimal is Serializable, so the percentage goes through writeSerializable, and a null
        // percentage reads back as null.
        dest.writeSerializable(this.percentage);
    }

    protected TaxRate(Parcel in) {
        this.taxrateId = in.readLong();
        this.label = in.readString();
        this.percentage = (BigDecimal) in.readSerializable();
    }

    public static final Parcelable.Creator<TaxRate> CREATOR = new Parcelable.Creator<TaxRate>() {
        @Override
        public TaxRate createFromParcel(Parcel source) {
            return new TaxRate(source);
        }

        @Override
        public TaxRate[] newArray(int size) {
            return new TaxRate[size];
        }
    };
}
