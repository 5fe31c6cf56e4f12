/*
 * Converts booking items received from the API into BookingItem business objects, each tied to its
 * Product from a supplied list. toBookingItems indexes the products by id and walks the API items
 * in order. For each one it builds the price through toBookingItemPrice and fills dates according
 * to the product type. It then copies counts, price type, line totals, persons, units, question
 * answers, addons and ticket codes, with parseTicketCodeStatus mapping the ticket status strings.
 * toBookingItemPrice sums the line totals and splits them into per-person prices or a single
 * per-unit price.
 */
package com.belretor.advance.transform;

import com.belretor.advance.api.addons.AddonApiModel;
import com.belretor.advance.api.addons.AddonOptionsApiModel;
import com.belretor.advance.api.booking.BookingItemApiModel;
import com.belretor.advance.api.booking.LineTotalApiModel;
import com.belretor.advance.api.booking.TicketCodeApiModel;
import com.belretor.advance.api.products.UnitApiModel;
import com.belretor.advance.api.questions.QuestionsAnswersApiModel;
import com.belretor.advance.business_model.LineTotal;
import com.belretor.advance.business_model.booking_item.Addon;
import com.belretor.advance.business_model.booking_item.AddonOption;
import com.belretor.advance.business_model.booking_item.BookingItem;
import com.belretor.advance.business_model.booking_item.BookingItemPrice;
import com.belretor.advance.business_model.booking_item.Person;
import com.belretor.advance.business_model.booking_item.PersonPrice;
import com.belretor.advance.business_model.booking_item.Question;
import com.belretor.advance.business_model.booking_item.TicketCode;
import com.belretor.advance.business_model.booking_item.UnitsPrice;
import com.belretor.advance.business_model.product.ActivityAvailability;
import com.belretor.advance.business_model.product.Product;
import com.belretor.advance.business_model.product.RentalDuration;
import com.belretor.advance.business_model.product.Unit;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.threeten.bp.Duration;
import org.threeten.bp.LocalDateTime;

public class TransformBookingItemApiModel {

    /**
     * Returns an empty list when apiItems is null, otherwise one BookingItem per API item in the
     * same order. Every item's productID must appear in products, or the whole conversion stops
     * with UnsupportedOperationException. products is read only when apiItems is non-null.
     */
    public static List<BookingItem> toBookingItems(final List<BookingItemApiModel> apiItems, List<Product> products) {
        List<BookingItem> items = new ArrayList<>();

        if(apiItems != null) {

            // Map products so that we don't have to search products array
            Map<Long, Product> productsMap = new HashMap<>();
            for (Product product : products) {
                // If two products share an id, the later one in the list replaces the earlier in
                // the map.
                productsMap.put(product.productId, product);
            }

            for(BookingItemApiModel apiItem : apiItems) {

                Product product = productsMap.get(apiItem.productID);
                if (product == null) {
                    throw new UnsupportedOperationException("Couldn't find product " + apiItem.productID + " in products list for booking item id " + apiItem.bookingItemID);
                }
                BookingItem item = new BookingItem(product);

                item.bookingItemId = apiItem.bookingItemID;

                // The price is computed from the raw API line totals, separately from the
                // lineTotals list built further down.
                item.price = toBookingItemPrice(apiItem);

                // Activities get an availability only when both start and end are present, while
                // rentals take whichever bound is present. Other product types get no dates at
                // all.
                if (product.productType == Product.ProductType.ACTIVITY) {
                    if(apiItem.startDateTime != null && apiItem.endDateTime != null) {
                        // Parsed as ISO local date-times without zone or offset; any other form
                        // throws DateTimeParseException.
                        LocalDateTime startDateTime = LocalDateTime.parse(apiItem.startDateTime);
                        LocalDateTime endDateTime = LocalDateTime.parse(apiItem.endDateTime);

                        item.selectedActivityAvailability = new ActivityAvailability(product.productId, apiItem.availabilityID,
                                startDateTime.toLocalDate(), startDateTime.toLocalTime(),
                                endDateTime.toLocalDate(), endDateTime.toLocalTime());
                    }

                } else if (product.productType.isRental()) {
                    // Declared outside the if so the end-date branch can build a duration only
                    // when a start was also parsed.
                    LocalDateTime startDateTime = null;
                    if(apiItem.startDateTime != null) {
                        startDateTime = LocalDateTime.parse(apiItem.startDateTime);
                        item.rentalStartDate = startDateTime.toLocalDate();
                        item.rentalStartTime = startDateTime.toLocalTime();
                    }

                    if(apiItem.endDateTime != null) {
                        LocalDateTime endDateTime = LocalDateTime.parse(apiItem.endDateTime);
                        item.rentalEndDate = endDateTime.toLocalDate();
                        if(startDateTime != null) {

                            // The duration spans start to end, so 09:00 to 15:30 on the same day
                            // gives 6h30m; the two trailing arguments are zero.
                            item.rentalDuration = new RentalDuration(Duration.between(startDateTime, endDateTime), 0, 0);
                        }
                    }
                }
                // Null counts from the API become 0, so both fields always hold a number.
                item.numberOfPersonsCheckedIn = apiItem.noPersonsCheckedIn == null ? 0 : apiItem.noPersonsCheckedIn;
                item.numberOfPersonsSignedWaiver = apiItem.noWaiversAccepted == null ? 0 : apiItem.noWaiversAccepted;

                if(apiItem.priceList != null) {
                    // An unrecognised priceType string leaves item.priceType as it was. A null
                    // priceType throws NullPointerException from the string switch.
                    switch (apiItem.priceList.priceType) {
                        case "perperson":
                            item.priceType = BookingItem.PriceType.PER_PERSON;
                            break;
                        case "perunit":
                            item.priceType = BookingItem.PriceType.PER_UNIT;
                            break;
                        case "perbooking":
                            item.priceType = BookingItem.PriceType.PER_BOOKING;
                            break;
                    }
                }
                if(apiItem.lineTotals != null) {
                    // Only addonID, label and quantity are copied here; each line's price is used
                    // by toBookingItemPrice instead.
                    item.lineTotals = new ArrayList<>();
                    for(LineTotalApiModel totalApiModel : apiItem.lineTotals) {
                        LineTotal lineTotal = new LineTotal();
                        lineTotal.addonID = totalApiModel.addonID;
                        lineTotal.label = totalApiModel.label;
                        lineTotal.quantity = totalApiModel.quantity;

                        item.lineTotals.add(lineTotal);
                    }
                }

                item.persons = new ArrayList<>();
                // Each entry of noPersons is the count for one person category, and the category
                // index is its 1-based position. For example [2, 0, 1] gives three Person records
                // with indices 1, 2, 3 and numbers 2, 0, 1. Categories with zero are kept.
                for (int i = 0; i < apiItem.noPersons.size(); i++) {
                    Person person = new Person("Unknown", i + 1);
                    person.number = apiItem.noPersons.get(i);
                    item.persons.add(person);
                }
                item.units = new ArrayList<>();
                // Every unit listed on the API item belongs to the booking, so each one is marked
                // selected.
                for(UnitApiModel apiSelectedUnit : apiItem.units) {
                    Unit unit = new Unit(apiSelectedUnit.unitID, apiSelectedUnit.name);
                    unit.isSelected = true;
                    item.units.add(unit);
                }

                if(apiItem.questionsAnswers != null) {
                    item.questions = new ArrayList<>();
                    for(QuestionsAnswersApiModel apiQuestion : apiItem.questionsAnswers) {
                        // Answers without a question id are dropped, and a missing answer becomes
                        // an empty string.
                        if(apiQuestion.questionID != null) {
                            Question question = new Question(apiQuestion.questionID, apiQuestion.question, apiQuestion.required);
                            question.answerText = apiQuestion.answer == null ? "" : apiQuestion.answer;

                            item.questions.add(question);
                        }
                    }
                }

                if(apiItem.addonSelections != null) {
                    item.addons = new ArrayList<>();
                    for(AddonApiModel apiAddon : apiItem.addonSelections) {
                        Addon addon = new Addon(apiAddon.addonID, apiAddon.name);
                        // Only addons with exactly one option are added, with that option as the
                        // selection and a null price treated as zero. Addons with no option or
                        // with several options are left out of item.addons.
                        if (apiAddon.options.size() == 1) {
                            AddonOptionsApiModel apiSelectedOption = apiAddon.options.get(0);
                            addon.selectedOption = new AddonOption(apiSelectedOption.optionID, apiSelectedOption.label,
                                            apiSelectedOption.price == null ? BigDecimal.ZERO : apiSelectedOption.price, true);
                            item.addons.add(addon);
                        }
                    }
                }
                if (apiItem.ticketCodes != null) {
                    // Codes are appended to item.ticketCodes, which is not created in this method.
                    for(TicketCodeApiModel ticketCodeApiModel : apiItem.ticketCodes) {
                        TicketCode ticketCode = new TicketCode();
                        ticketCode.ticketCodeId = ticketCodeApiModel.ticketCodeID;
                        ticketCode.bookingId = ticketCodeApiModel.bookingID;
                        ticketCode.bookingItemId = ticketCodeApiModel.bookingItemID;
                        ticketCode.code = ticketCodeApiModel.code;
                        ticketCode.status = parseTicketCodeStatus(ticketCodeApiModel);

                        // Each ticket code stands for a single person of the category given by
                        // personCategoryIndex, with an empty label.
                        ticketCode.person = new Person("", ticketCodeApiModel.personCategoryIndex);
                        ticketCode.person.number = 1;
                        item.ticketCodes.add(ticketCode);
                    }
                }

                items.add(item);
            }
        }

        return items;
    }

    /**
     * Status strings match exactly and by case, so "Active" maps to UNKNOWN, as does any other
     * unlisted value. A null status throws NullPointerException.
     */
    private static TicketCode.Status parseTicketCodeStatus(TicketCodeApiModel ticketCodeApiModel) {
        TicketCode.Status status;
        switch (ticketCodeApiModel.status) {
            case "checked_in":
                status = TicketCode.Status.CHECKED_IN;
                break;
            case "active":
                status = TicketCode.Status.ACTIVE;
                break;
            case "cancelled":
                status = TicketCode.Status.CANCELLED;
                break;
            case "expired":
                status = TicketCode.Status.EXPIRED;
                break;
            case "void":
                status = TicketCode.Status.VOID;
                break;
            default:
                status = TicketCode.Status.UNKNOWN;
                break;
        }
        return status;
    }

    /**
     * Returns the sum of every line price, addon lines included, together with two derived parts.
     * The first is a map from label to PersonPrice for non-addon lines. The second is a UnitsPrice
     * from a non-addon line labelled "Units" that has both unitPrice and price, or null if no line
     * qualifies.
     */
    public static BookingItemPrice toBookingItemPrice(BookingItemApiModel bookingItemApiModel) {
        // Line totals
        List<LineTotalApiModel> totalLines;
        if(bookingItemApiModel.lineTotals == null) {
            // Missing line totals count as none, giving a zero sum, an empty map and no units
            // price.
            totalLines = Collections.emptyList();
        } else {
            totalLines = bookingItemApiModel.lineTotals;
        }

        // Total
        BigDecimal sum = new BigDecimal(0);
        for(LineTotalApiModel totalLine : totalLines) {
            // A null price counts as zero, so lines priced 10, null and 5.50 sum to 15.50.
            sum = sum.add(totalLine.price == null ? new BigDecimal(0) : totalLine.price);
        }

        // Prices for each person category (per person) or length (per unit)
        Map<String, PersonPrice> personPriceMap = new HashMap<>();
        UnitsPrice unitsPrice = null;
        for(LineTotalApiModel line : totalLines) {
            if(line.addonID == null) {     // Ignore addons

                // Handle per-unit price lists
                BigDecimal rentalLength = line.length == null ? BigDecimal.ONE : new BigDecimal(line.length);
                // When several lines qualify, the last one wins. A "Units" line missing unitPrice
                // or price falls through and is stored as a person price under the label "Units".
                if("Units".equals(line.label) && line.unitPrice != null && line.price != null) {
                    unitsPrice = new UnitsPrice();
                    unitsPrice.perUnit = line.unitPrice.multiply(rentalLength);
                    unitsPrice.total = line.price;
                } else {
                    // Handle per-person price lists
                    BigDecimal perLengthPrice = line.unitPrice == null ? null : line.unitPrice.multiply(rentalLength);
                    // Lines with the same label overwrite each other, keeping the last.
                    // perLengthPrice stays null when unitPrice is missing, and the line price is
                    // passed unchanged even if null.
                    personPriceMap.put(line.label, new PersonPrice(perLengthPrice, line.price));
                }
            }
        }

        return new BookingItemPrice(sum, personPriceMap, unitsPrice);
    }
}
