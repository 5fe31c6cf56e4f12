/*
 * Holds a stored payment card's number, expiry month and year, cardholder name and token key, and
 * parcels them field by field.
 */
package com.belretor.advance.business_model.booking;

import android.os.Parcel;
import android.os.Parcelable;

public class CardOnFile implements Parcelable{
    public String cardNumber;
    /**
     * The expiry parts are primitive ints, so an unset month or year parcels as 0 rather than
     * null.
     */
    public int cardExpMonth;
    public int cardExpYear;
    public String nameOnCard;
    public String cardTokenKey;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // nameOnCard is written first, unlike the field order, and CardOnFile(Parcel) also reads
        // it first, so the two orders must change together.
        dest.writeString(this.nameOnCard);
        dest.writeString(this.cardNumber);
        dest.writeInt(this.cardExpMonth);
        dest.writeInt(this.cardExpYear);
        dest.writeString(this.cardTokenKey);
    }

    public CardOnFile() {
    }

    protected CardOnFile(Parcel in) {
        this.nameOnCard = in.readString();
        this.cardNumber = in.readString();
        this.cardExpMonth = in.readInt();
        this.cardExpYear = in.readInt();
        this.cardTokenKey = in.readString();
    }

    public static final Parcelable.Creator<CardOnFile> CREATOR = new Parcelable.Creator<CardOnFile>() {
        @Override
        public CardOnFile createFromParcel(Parcel source) {
            return new CardOnFile(source);
        }

        @Override
        public CardOnFile[] newArray(int size) {
            return new CardOnFile[size];
        }
    };

}
