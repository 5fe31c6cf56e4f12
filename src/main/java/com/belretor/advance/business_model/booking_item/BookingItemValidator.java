/*
 * Checks a BookingItem for missing required fields chosen by the caller. Each with() call
 * registers a validator for one field, either the built-in null check in validateField or a
 * caller-supplied one, and returns this for chaining. validate() then runs every registered
 * validator, gathers the non-null errors and orders them by the field's position in BookingField.
 */
package com.belretor.advance.business_model.booking_item;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belretor.advance.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookingItemValidator {
	private final BookingItem bookingItem;
	/**
	 * Keyed by field, so registering the same field again replaces the earlier validator rather
	 * than adding a second one.
	 */
	private final Map<BookingField, BookingFieldValidator> toValidate = new HashMap<>();

	public BookingItemValidator(BookingItem bookingItem) {
		this.bookingItem = bookingItem;
	}

	public BookingItemValidator with(final BookingField bookingField) {
		// The built-in validator ignores its argument and checks the item given to the
		// constructor.
		toValidate.put(bookingField, new BookingFieldValidator() {
			@Override
			public ValidationError validate(BookingItem item) {
				return validateField(bookingField);
			}
		});
		
		return this;
	}
	
	public BookingItemValidator with(final BookingField bookingField, @NonNull final BookingFieldValidator customValidator) {
		toValidate.put(bookingField, customValidator);
		
		return this;
	}

	@NonNull
	public List<ValidationError> validate() {
		List<ValidationError> invalids = new ArrayList<>();

		for (BookingField bookingField : toValidate.keySet()) {
			BookingFieldValidator v = toValidate.get(bookingField);
			ValidationError error = v.validate(bookingItem);
			if (error != null) {
				invalids.add(error);
			}
		}

		// HashMap key order is unspecified, so errors are ordered here by enum ordinal; for
		// example errors for RENTAL_DURATION and RENTAL_START_DATE come out with RENTAL_START_DATE
		// first.
		CollectionUtils.orderBy(invalids, new CollectionUtils.Selector<ValidationError, Comparable>() {
			@Override
			public Comparable select(ValidationError item) {
				return item.field.ordinal();
			}
		});

		return invalids;
	}

	@SuppressWarnings("RedundantIfStatement")
	public ValidationError validateField(BookingField bookingField) {
		switch (bookingField) {
			case RENTAL_START_DATE:
				if (!validateRentalStartDate()) return new ValidationError(BookingField.RENTAL_START_DATE);
				break;
			case RENTAL_END_DATE:
				if (!validateRentalEndDate()) return new ValidationError(BookingField.RENTAL_END_DATE);
				break;
			case RENTAL_DURATION:
				if (!validateRentalDuration()) return new ValidationError(BookingField.RENTAL_DURATION);
				break;
			case RENTAL_START_TIME:
				if (!validateRentalStartTime()) return new ValidationError(BookingField.RENTAL_START_TIME);
				break;
			case ACTIVITY_START_TIME:
				if (!validateActivityStartTime()) return new ValidationError(BookingField.ACTIVITY_START_TIME);
				break;
		}
		
		return null;
	}


	private boolean validateRentalStartDate() {
		if (bookingItem.rentalStartDate == null) return false;
		
		return true;
	}

	private boolean validateRentalEndDate() {
		if (bookingItem.rentalEndDate == null) return false;

		return true;
	}

	private boolean validateRentalDuration() {
		if (bookingItem.rentalDuration == null) return false;

		return true;
	}

	private boolean validateRentalStartTime() {
		if (bookingItem.rentalStartTime == null) return false;
		
		return true;
	}

	private boolean validateActivityStartTime() {
		// Both a selected slot and its start time are needed; a slot without a start time fails.
		if (bookingItem.selectedActivityAvailability == null || bookingItem.selectedActivityAvailability.startTime == null) return false;

		return true;
	}

	/**
	 * Declaration order sets the order in which validate() reports errors.
	 */
	public enum BookingField {
		RENTAL_START_DATE,
		RENTAL_END_DATE,
		RENTAL_START_TIME,
		RENTAL_DURATION,
		
		ACTIVITY_START_DATE,
		ACTIVITY_START_TIME,
		
		PERSON_COUNT,
		UNIT,
		ADDON,
		QUESTION,
	};

	public static class ValidationError {
		public final BookingField field;
		/**
		 * Extra values supplied by a custom validator; the built-in checks pass none, giving an
		 * empty array.
		 */
		public final Object[] context;

		public ValidationError(BookingField field, Object... context) {
			this.field = field;
			this.context = context;
		}
	}
	
	public interface BookingFieldValidator {
		@Nullable
		public ValidationError validate(BookingItem bookingItem);
	}
}
