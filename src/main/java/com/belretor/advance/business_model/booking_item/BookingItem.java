/*
 * Holds one product booking as the user builds it: chosen dates, times or activity slot, person
 * counts, units, add-ons, answers, prices and issued ticket codes. A new item gets a random uid,
 * and makeCopy keeps that uid on the Gson clone so the copy still identifies the same booking.
 * generateDescription builds the display summary from the time bounds, participants and selected
 * add-ons. The item and its nested prices and ticket codes are Parcelable; each class's
 * writeToParcel must write fields in exactly the order its Parcel constructor reads them.
 */
package com.belretor.advance.business_model.booking_item;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.util.Pair;

import com.google.gson.Gson;
import com.belretor.advance.business_model.LineTotal;
import com.belretor.advance.business_model.product.ActivityAvailability;
import com.belretor.advance.business_model.product.Product;
import com.belretor.advance.business_model.product.RentalDuration;
import com.belretor.advance.business_model.product.Unit;
import com.belretor.advance.transform.TransformBookingItem;
import com.belretor.advance.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.LocalTime;

/**
 * The list fields start as immutable empty lists, so callers must assign new lists rather than add
 * to these defaults; ticketCodes alone starts as a mutable ArrayList.
 */
public class BookingItem implements Parcelable {
	public enum PriceType {
		PER_BOOKING,
		PER_PERSON,
		PER_UNIT
	}
	
	
	public final Product          product;
	public       UUID             uid;
	
	public       LocalDate        rentalStartDate            = null;
	public       LocalDate        rentalEndDate              = null;
	public       RentalDuration   rentalDuration;
	public       LocalTime        rentalStartTime;
	public       ActivityAvailability selectedActivityAvailability = null;
	public       List<Person>     persons                    = Collections.emptyList();

	public       BookingItemPrice price                      = BookingItemPrice.empty();
	public       List<Addon>      addons                     = Collections.emptyList();
	public       List<Addon>      globalAddons               = Collections.emptyList();
	public       List<Question>   questions                  = Collections.emptyList();
	public       List<Unit>       units                      = Collections.emptyList();
	public       List<LineTotal>  lineTotals                 = Collections.emptyList();
	public       PriceType        priceType;
	public       Integer          numberOfPersonsCheckedIn   = 0;
	public       Integer          numberOfPersonsSignedWaiver = 0;
	public       Long             bookingItemId;
	public       List<TicketCode> ticketCodes                = new ArrayList<>();
	
	/**
	 * Reads fields in the same order writeToParcel writes them; changing one side without the
	 * other shifts every later field.
	 */
	protected BookingItem(Parcel in) {
		this.product = in.readParcelable(Product.class.getClassLoader());
		this.uid = (UUID) in.readSerializable();
		this.selectedActivityAvailability = in.readParcelable(ActivityAvailability.class.getClassLoader());
		this.rentalStartDate = (LocalDate) in.readSerializable();
		this.rentalEndDate = (LocalDate) in.readSerializable();
		this.rentalDuration = in.readParcelable(RentalDuration.class.getClassLoader());
		this.rentalStartTime = (LocalTime) in.readSerializable();
		this.persons = in.createTypedArrayList(Person.CREATOR);
		this.price = in.readParcelable(BookingItemPrice.class.getClassLoader());
		this.addons = in.createTypedArrayList(Addon.CREATOR);
		this.globalAddons = in.createTypedArrayList(Addon.CREATOR);
		this.questions = in.createTypedArrayList(Question.CREATOR);
		this.units = in.createTypedArrayList(Unit.CREATOR);
		this.lineTotals = in.createTypedArrayList(LineTotal.CREATOR);
		int tmpPriceType = in.readInt();
		// -1 is the marker writeToParcel uses for a null priceType; any other value is an ordinal,
		// so reordering PriceType breaks parcels created before the change.
		this.priceType = tmpPriceType == -1 ? null : PriceType.values()[tmpPriceType];
		this.numberOfPersonsCheckedIn = (Integer) in.readValue(Integer.class.getClassLoader());
		this.numberOfPersonsSignedWaiver = (Integer) in.readValue(Integer.class.getClassLoader());
		this.bookingItemId = (Long) in.readValue(Long.class.getClassLoader());
		this.ticketCodes = in.createTypedArrayList(TicketCode.CREATOR);
	}
	
	public BookingItem(Product product) {
		uid = UUID.randomUUID();
		this.product = product;
	}
	
	/**
	 * The JSON round trip yields a copy whose nested objects are separate instances from this
	 * item's, so editing the copy does not alter this item; uid is then set explicitly so both
	 * objects share one identity.
	 */
	public BookingItem makeCopy() {
		Gson gson = new Gson();
		BookingItem copy = gson.fromJson(new Gson().toJson(this), BookingItem.class);
		copy.uid = uid;
		return copy;
	}
	
	/**
	 * Sums each Person entry's count, so two entries with 2 and 1 give 3; an empty persons list
	 * gives 0.
	 */
	public int getTotalNumberOfPerson() {
		int number = 0;
		for (Person person : persons) {
			number += person.number;
		}
		return number;
	}
	
	/**
	 * The result is the time bounds, then a newline and the participant text, then, only when
	 * addons is non-empty, a newline and one line per add-on with a selected option. Example:
	 * PER_PERSON with persons 2 Adult and 0 Child, and one add-on Helmet set to Large, gives date
	 * + "\n2 Adult" + "\nHelmet: Large".
	 */
	public String generateDescription() {
		String date = getTimeBoundsDescription();
		
		StringBuilder sbParticipants = new StringBuilder();
		// With a price type, counts come from persons or, for PER_UNIT, from the number of
		// selected units; without one, they come from lineTotals.
		if (priceType != null) {
			// PER_UNIT lists no persons, only the unit count appended below.
			if (priceType != PriceType.PER_UNIT) {
				for (Person person : persons) {
					if (person.number > 0) {
						if (sbParticipants.length() != 0) {
							sbParticipants.append(", ");
						}
						sbParticipants.append(person.number).append(" ").append(person.label);
					}
				}
			}

			int selectedUnits = 0;
			for (Unit unit : units) {
				if (unit.isSelected) {
					selectedUnits++;
				}
			}

			// Three selected units under PER_UNIT add "3 Units"; zero selected units add nothing.
			if (priceType == PriceType.PER_UNIT && selectedUnits > 0) {
				if (sbParticipants.length() != 0) {
					sbParticipants.append(", ");
				}
				sbParticipants.append(selectedUnits).append(" Units");
			}
		} else {
			for (LineTotal lineTotal : lineTotals) {
				// Lines with an addonID are skipped here so only participant lines are listed.
				if (lineTotal.addonID == null) {
					if (sbParticipants.length() != 0) {
						sbParticipants.append(", ");
					}
					sbParticipants.append(lineTotal.quantity).append(" ").append(lineTotal.label);
				}
			}
		}

		// The newline is added even when no participant text was built, so the result then ends
		// with a bare line break.
		sbParticipants.insert(0, "\n");
		
		StringBuilder sbAddons = new StringBuilder();
		if(addons.size() > 0) {
			for (Addon addon : addons) {
				if (addon.selectedOption != null) {
					if (sbAddons.length() != 0) {
						sbAddons.append("\n");
					}

					sbAddons.append(addon.name).append(": ").append(addon.selectedOption.label);
				}

			}
			// Added whenever addons is non-empty, even if no add-on has a selected option.
			sbAddons.insert(0, "\n");
		}

		return date + sbParticipants + sbAddons;
	}
	
	/**
	 * Returns an empty string when either end of the computed start/end pair is null; otherwise
	 * the formatted range, labelled with the chosen activity slot's label when one is selected.
	 */
	private String getTimeBoundsDescription() {
		String s;
		Pair<LocalDateTime, LocalDateTime> time = TransformBookingItem.getStartEndDateTime(this);
		if (time.first == null || time.second == null) {
			s = "";
		} else {
			String displayName = selectedActivityAvailability != null ? selectedActivityAvailability.label : null;
			s = DateTimeUtils.getDateTimeBounds(time.first, time.second, displayName);
		}
		
		return s;
	}
	
	public boolean isActivity() {
		return product.productType == Product.ProductType.ACTIVITY;
	}
	
	/**
	 * Nightly rentals are grouped with daily ones here.
	 */
	public boolean isRentalDaily() {
		return product.productType == Product.ProductType.RENTAL_DAILY || product.productType == Product.ProductType.RENTAL_NIGHTLY;
	}
	
	public boolean isRentalHourly() {
		return product.productType == Product.ProductType.RENTAL_HOURLY;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(this.product, flags);
		dest.writeSerializable(this.uid);
		dest.writeParcelable(this.selectedActivityAvailability, flags);
		dest.writeSerializable(this.rentalStartDate);
		dest.writeSerializable(this.rentalEndDate);
		dest.writeParcelable(this.rentalDuration, flags);
		dest.writeSerializable(this.rentalStartTime);
		dest.writeTypedList(this.persons);
		dest.writeParcelable(this.price, flags);
		dest.writeTypedList(this.addons);
		dest.writeTypedList(this.globalAddons);
		dest.writeTypedList(this.questions);
		dest.writeTypedList(this.units);
		dest.writeTypedList(this.lineTotals);
		// Writes -1 for a null priceType, matching the check in the Parcel constructor.
		dest.writeInt(this.priceType == null ? -1 : this.priceType.ordinal());
		dest.writeValue(this.numberOfPersonsCheckedIn);
		dest.writeValue(this.numberOfPersonsSignedWaiver);
		dest.writeValue(this.bookingItemId);
		dest.writeTypedList(this.ticketCodes);
	}

	public static final Creator<BookingItem> CREATOR = new Creator<BookingItem>() {
		@Override
		public BookingItem createFromParcel(Parcel source) {
			return new BookingItem(source);
		}

		@Override
		public BookingItem[] newArray(int size) {
			return new BookingItem[size];
		}
	};
}
