/*
 * Turns a business-model BookingItem into the API model sent with a booking. toBookingItemApiModel
 * first fills the fields every product shares: times, person counts, product id, addons and
 * answered questions. It then branches on product type: activities add their availability id, and
 * every other type is treated as a rental that adds selected units and a total quantity.
 * getStartEndDateTime is public and works out the start and end from the fields the item's kind
 * uses.
 */
package com.belretor.advance.transform;

import android.support.v4.util.Pair;

import com.belretor.advance.api.addons.AddonApiModel;
import com.belretor.advance.api.booking.BookingItemApiModel;
import com.belretor.advance.api.products.UnitApiModel;
import com.belretor.advance.api.questions.QuestionsAnswersApiModel;
import com.belretor.advance.business_model.booking_item.Addon;
import com.belretor.advance.business_model.booking_item.BookingItem;
import com.belretor.advance.business_model.booking_item.Person;
import com.belretor.advance.business_model.booking_item.Question;
import com.belretor.advance.business_model.product.ActivityAvailability;
import com.belretor.advance.business_model.product.Product;
import com.belretor.advance.business_model.product.Unit;
import com.belretor.advance.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.threeten.bp.LocalDateTime;

public class TransformBookingItem {

    public static BookingItemApiModel toBookingItemApiModel(BookingItem bookingItem) {
        BookingItemApiModel bookingItemApiModel = new BookingItemApiModel();
        bookingItemApiModel.bookingItemID = bookingItem.bookingItemId;

        // Either end of the pair may be null when the item lacks the data its kind needs.
        Pair<LocalDateTime, LocalDateTime> time = getStartEndDateTime(bookingItem);
        bookingItemApiModel.startDateTime = DateTimeUtils.localDateTimeToIsoString(time.first);
        bookingItemApiModel.endDateTime = DateTimeUtils.localDateTimeToIsoString(time.second);

        bookingItemApiModel.noPersons = getNoPersons(bookingItem.persons);
        bookingItemApiModel.productID = bookingItem.product.productId;
        bookingItemApiModel.addonSelections = getAddonApiModels(bookingItem);
        bookingItemApiModel.questionsAnswers = getQuestionsAnswersApiModels(bookingItem);

        // Any product type other than ACTIVITY takes the rental path.
        if (bookingItem.product.productType == Product.ProductType.ACTIVITY) {
            fillInActivitySpecificFields(bookingItem, bookingItemApiModel);
        }
        else {
            fillInRentalSpecificFields(bookingItem, bookingItemApiModel);
        }

        return bookingItemApiModel;
    }

    private static List<AddonApiModel> getAddonApiModels(BookingItem bookingItem) {
        List<AddonApiModel> apiAddons = new ArrayList<>();

        // This is the same filter as TransformAddon.toSelectedAddonApiModelList: addons without a
        // selected option are left out.
        for (Addon addon : bookingItem.addons) {
            if (addon.selectedOption != null) {
                apiAddons.add(TransformAddon.toSelectedAddonApiModel(addon));
            }
        }

        return apiAddons;
    }

    private static List<QuestionsAnswersApiModel> getQuestionsAnswersApiModels(BookingItem bookingItem) {
        List<QuestionsAnswersApiModel> apiQuestions = new ArrayList<>();
        for (Question question : bookingItem.questions) {
            // Whitespace-only answers count as unanswered and are not sent. answerText must be
            // non-null, or trim() throws.
            if (!question.answerText.trim().isEmpty()) {
                QuestionsAnswersApiModel apiQuestion = new QuestionsAnswersApiModel();
                // The id is always sent as null.
                apiQuestion.questionID = null;
                apiQuestion.question = question.questionsText;
                apiQuestion.answer = question.answerText;
                apiQuestion.required = question.isRequired;
                apiQuestions.add(apiQuestion);
            }
        }

        // With no answered questions the field is null, not an empty list.
        if (apiQuestions.isEmpty()) {
            apiQuestions = null;
        }

        return apiQuestions;
    }

    private static void fillInRentalSpecificFields(BookingItem bookingItem, BookingItemApiModel bookingItemApiModel) {
        // Only units marked as selected are sent, and bookingItemApiModel.units must already be a
        // list.
        for (Unit unit : bookingItem.units) {
            if (unit.isSelected) {
                UnitApiModel apiUnit = new UnitApiModel();
                apiUnit.unitID = unit.unitId;
                bookingItemApiModel.units.add(apiUnit);
            }
        }

        // quantity is the sum of all person counts; for example, 2 adults and 3 children give 5.
        bookingItemApiModel.quantity = 0;
        for (Person person : bookingItem.persons) {
            bookingItemApiModel.quantity = bookingItemApiModel.quantity + person.number;
        }
    }

    private static void fillInActivitySpecificFields(BookingItem bookingItem, BookingItemApiModel bookingItemApiModel) {
        // If no availability was chosen, availabilityID is left unset.
        if (bookingItem.selectedActivityAvailability != null) {
            bookingItemApiModel.availabilityID = bookingItem.selectedActivityAvailability.availabilityID;
        }
    }

    public static Pair<LocalDateTime, LocalDateTime> getStartEndDateTime(BookingItem bookingItem) {
        LocalDateTime start = null;
        LocalDateTime end = null;

        // Activity times come straight from the chosen availability's dates and times.
        if (bookingItem.isActivity() && bookingItem.selectedActivityAvailability != null) {
            ActivityAvailability availability = bookingItem.selectedActivityAvailability;

            start = LocalDateTime.of(availability.startDate, availability.startTime);
            end = LocalDateTime.of(availability.endDate, availability.endTime);
        }
        else if (bookingItem.isRentalHourly() && bookingItem.rentalStartDate != null) {
            // Without a start time, the start falls back to midnight of the start date and no end
            // is set.
            start = bookingItem.rentalStartDate.atStartOfDay();
            if (bookingItem.rentalStartTime != null) {
                start = LocalDateTime.of(bookingItem.rentalStartDate, bookingItem.rentalStartTime);
                if (bookingItem.rentalDuration != null) {
                    // The end is the start plus the chosen duration, so a 10:00 start with a
                    // two-hour duration ends at 12:00.
                    end = start.plus(bookingItem.rentalDuration.duration);
                }
            }
        }
        else if (bookingItem.isRentalDaily() && bookingItem.rentalStartDate != null && bookingItem.rentalEndDate != null) {
            // Daily rentals use midnight of both dates, so each end sits at 00:00 of its date.
            start = bookingItem.rentalStartDate.atStartOfDay();
            end = bookingItem.rentalEndDate.atStartOfDay();
        }

        return new Pair<>(start, end);
    }

    /**
     * Returns a fixed-size list of exactly ten slots, indexed by participantIndex minus one, so
     * indexes must be 1 to 10 or the array store throws. Slots left unfilled stay null, and a
     * repeated index keeps the last number. For example, index 1 with 2 persons and index 3 with 1
     * person give [2, null, 1, null, ...].
     */
    private static List<Integer> getNoPersons(List<Person> persons) {
        Integer[] noPerson = new Integer[10];

        for (Person person : persons) {
            noPerson[person.participantIndex - 1] = person.number;
        }
        return Arrays.asList(noPerson);
    }

}
