/*
 * Models a sellable product: an identity fixed at construction (id, name, type) plus mutable
 * settings for check-in, waivers, party size, duration, waitlist and active state. As a Parcelable
 * it passes between Android components, and writeToParcel and the Parcel constructor write and
 * read the fields in one shared order. equals and hashCode cover every field, so two instances are
 * equal only when all settings match, not just the id.
 */
package com.belretor.advance.business_model.product;

import android.os.Parcel;
import android.os.Parcelable;

public class Product implements Parcelable {
    public final Long productId;
    public final String name;
    public final ProductType productType;
    public String color;
    public String thumbnail;
    public boolean checkInRequired;
    public boolean allowIndividualCheckIn;
    public boolean waiverRequired;
    /**
     * The boxed Integer and Boolean fields may be null to mean no value, which is why they are
     * parceled with writeValue rather than writeInt.
     */
    public Integer maxPersons;
    public Integer minPersons;
    public Integer durationDays;
    public Integer durationHours;
    public Integer durationMinutes;
    public boolean allowWaitlist;
    public Boolean active;

    public Product(Long productId, String name, ProductType productType) {
        this.productId = productId;
        this.name = name;
        this.productType = productType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue writes a type tag before the value, so a null productId survives the round
        // trip and comes back as null.
        dest.writeValue(this.productId);
        dest.writeString(this.name);
        // The enum is stored as its ordinal, with -1 standing for null; for example RENTAL_DAILY
        // is written as 2 and read back as values()[2]. Reordering or inserting constants changes
        // these numbers.
        dest.writeInt(this.productType == null ? -1 : this.productType.ordinal());
        dest.writeString(this.color);
        dest.writeString(this.thumbnail);
        // Each primitive boolean is packed as one byte, 1 for true and 0 for false; the reader
        // treats any non-zero byte as true.
        dest.writeByte(this.checkInRequired ? (byte) 1 : (byte) 0);
        dest.writeByte(this.allowIndividualCheckIn ? (byte) 1 : (byte) 0);
        dest.writeByte(this.waiverRequired ? (byte) 1 : (byte) 0);
        dest.writeValue(this.maxPersons);
        dest.writeValue(this.minPersons);
        dest.writeValue(this.durationDays);
        dest.writeValue(this.durationHours);
        dest.writeValue(this.durationMinutes);
        dest.writeByte(this.allowWaitlist ? (byte) 1 : (byte) 0);
        dest.writeValue(this.active);
    }

    protected Product(Parcel in) {
        this.productId = (Long) in.readValue(Long.class.getClassLoader());
        this.name = in.readString();
        int tmpProductType = in.readInt();
        // Any value other than -1 is used directly as an index into values(), so it must be an
        // ordinal that exists in this enum.
        this.productType = tmpProductType == -1 ? null : ProductType.values()[tmpProductType];
        this.color = in.readString();
        this.thumbnail = in.readString();
        this.checkInRequired = in.readByte() != 0;
        this.allowIndividualCheckIn = in.readByte() != 0;
        this.waiverRequired = in.readByte() != 0;
        this.maxPersons = (Integer) in.readValue(Integer.class.getClassLoader());
        this.minPersons = (Integer) in.readValue(Integer.class.getClassLoader());
        this.durationDays = (Integer) in.readValue(Integer.class.getClassLoader());
        this.durationHours = (Integer) in.readValue(Integer.class.getClassLoader());
        this.durationMinutes = (Integer) in.readValue(Integer.class.getClassLoader());
        this.allowWaitlist = in.readByte() != 0;
        this.active = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public static final Parcelable.Creator<Product> CREATOR = new Parcelable.Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel source) {
            return new Product(source);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };

    /**
     * The kind of product; three of the five constants are rentals, which the helper methods group
     * together.
     */
    public enum ProductType {
        ACTIVITY,
        RENTAL_HOURLY,
        RENTAL_DAILY,
        RENTAL_NIGHTLY,
        GIFT_CARD;

        /**
         * True for the hourly, daily and nightly rentals; ACTIVITY and GIFT_CARD return false.
         */
        public boolean isRental() {
            return this == RENTAL_DAILY || this == RENTAL_HOURLY || this == RENTAL_NIGHTLY;
        }

        /**
         * Like isRental but excludes RENTAL_HOURLY, so only RENTAL_DAILY and RENTAL_NIGHTLY return
         * true.
         */
        public boolean isRentalDailyOrNightly() {
            return this == RENTAL_DAILY || this == RENTAL_NIGHTLY;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Product product = (Product) o;

        // Primitive flags are compared directly; each nullable field after them treats two nulls
        // as equal and a null against a non-null value as unequal.
        if (checkInRequired != product.checkInRequired) return false;
        if (allowIndividualCheckIn != product.allowIndividualCheckIn) return false;
        if (waiverRequired != product.waiverRequired) return false;
        if (allowWaitlist != product.allowWaitlist) return false;
        if (productId != null ? !productId.equals(product.productId) : product.productId != null)
            return false;
        if (name != null ? !name.equals(product.name) : product.name != null) return false;
        // Enum constants are singletons, so reference comparison is enough here.
        if (productType != product.productType) return false;
        if (color != null ? !color.equals(product.color) : product.color != null) return false;
        if (thumbnail != null ? !thumbnail.equals(product.thumbnail) : product.thumbnail != null)
            return false;
        if (maxPersons != null ? !maxPersons.equals(product.maxPersons) : product.maxPersons != null)
            return false;
        if (minPersons != null ? !minPersons.equals(product.minPersons) : product.minPersons != null)
            return false;
        if (durationDays != null ? !durationDays.equals(product.durationDays) : product.durationDays != null)
            return false;
        if (durationHours != null ? !durationHours.equals(product.durationHours) : product.durationHours != null)
            return false;
        if (durationMinutes != null ? !durationMinutes.equals(product.durationMinutes) : product.durationMinutes != null)
            return false;
        return active != null ? active.equals(product.active) : product.active == null;

    }

    /**
     * Combines the same fields as equals through the multiply-by-31 chain, with null and false
     * counting as 0; because mutable fields feed the hash, a product should not be changed while
     * it is a key in a hash-based collection.
     */
    @Override
    public int hashCode() {
        int result = productId != null ? productId.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (productType != null ? productType.hashCode() : 0);
        result = 31 * result + (color != null ? color.hashCode() : 0);
        result = 31 * result + (thumbnail != null ? thumbnail.hashCode() : 0);
        result = 31 * result + (checkInRequired ? 1 : 0);
        result = 31 * result + (allowIndividualCheckIn ? 1 : 0);
        result = 31 * result + (waiverRequired ? 1 : 0);
        result = 31 * result + (maxPersons != null ? maxPersons.hashCode() : 0);
        result = 31 * result + (minPersons != null ? minPersons.hashCode() : 0);
        result = 31 * result + (durationDays != null ? durationDays.hashCode() : 0);
        result = 31 * result + (durationHours != null ? durationHours.hashCode() : 0);
        result = 31 * result + (durationMinutes != null ? durationMinutes.hashCode() : 0);
        result = 31 * result + (allowWaitlist ? 1 : 0);
        result = 31 * result + (active != null ? active.hashCode() : 0);
        return result;
    }
}
