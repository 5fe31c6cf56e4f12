/*
 * One line of a booking: the product and availability it uses, its quantity, units, time window
 * with block times before and after, and nested add-ons, line totals, ticket codes and question
 * answers.
 */
package com.belretor.advance.api.booking;

import com.belretor.advance.api.addons.AddonApiModel;
import com.belretor.advance.api.products.UnitApiModel;
import com.belretor.advance.api.questions.QuestionsAnswersApiModel;

import java.util.ArrayList;
import java.util.List;

public class BookingItemApiModel {
    public Long bookingItemID = null;
    public String uuid;
    public Long productID;
    public Long availabilityID;
    public String label;
    public Integer quantity;
    public String productType;
    /**
     * The only list here that starts empty rather than null, so units can be appended directly.
     */
    public List<UnitApiModel> units = new ArrayList<>();
    public Integer noPersonsCheckedIn;
    public List<Object> registrants;
    public List<AddonApiModel> addonSelections;
    public List<LineTotalApiModel> lineTotals;
    public String startDateTime;
    public BlockTimeApiModel blockTimeBefore;
    public String endDateTime;
    public BlockTimeApiModel blockTimeAfter;
    public List<TicketCodeApiModel> ticketCodes;
    public BookingItemPriceListApiModel priceList;
    public List<QuestionsAnswersApiModel> questionsAnswers;
    public List<Integer> noPersons;
    public Integer noWaiversAccepted;
}
