package com.belretor.advance.business_model.booking;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

import org.threeten.bp.LocalDateTime;

/**
 * One entry of a booking's payment history, as the API sent it. The type and status strings are
 * kept raw ("payment"/"refund", "Cash", "approved"...) and turned into labels by the screen.
 */
public class Payment implements Parcelable {

    public String transactionType;
    public String paymentType;
    public String paymentStatus;
    public LocalDateTime timestamp;
    public BigDecimal amount;

    public Payment(String transactionType, String paymentType, String paymentStatus,
                   LocalDateTime timestamp, BigDecimal amount) {
        this.transactionType = transactionType;
        this.paymentType = paymentType;
        this.paymentStatus = paymentStatus;
        this.timestamp = timestamp;
        this.amount = amount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.transactionType);
        dest.writeString(this.paymentType);
        dest.writeString(this.paymentStatus);
        // threetenbp LocalDateTime and BigDecimal are Serializable; null is preserved.
        dest.writeSerializable(this.timestamp);
        dest.writeSerializable(this.amount);
    }

    protected Payment(Parcel in) {
        this.transactionType = in.readString();
        this.paymentType = in.readString();
        this.paymentStatus = in.readString();
        this.timestamp = (LocalDateTime) in.readSerializable();
        this.amount = (BigDecimal) in.readSerializable();
    }

    public static final Parcelable.Creator<Payment> CREATOR = new Parcelable.Creator<Payment>() {
        @Override
        public Payment createFromParcel(Parcel source) {
            return new Payment(source);
        }

        @Override
        public Payment[] newArray(int size) {
            return new Payment[size];
        }
    };
}
