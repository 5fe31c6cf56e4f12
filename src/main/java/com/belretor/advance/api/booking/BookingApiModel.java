/*
 * Top-level booking record used by BookingRequest, BookingResponse and the calculate request and
 * response; it nests customer, items, add-ons, line totals, pricing, payments and adjustments as
 * separate models.
 */
package com.belretor.advance.api.booking;

import com.belretor.advance.api.addons.AddonApiModel;

import java.util.ArrayList;
import java.util.List;

public class BookingApiModel {
    public Long bookingID = null;
    public String bookingCode;
    public String uuid;
    public List<Object> guides;
    public String bookingDateTime;
    public String bookingStatus;
    public String status;
    public List<AddonApiModel> addonSelections;
    public CustomerApiModel customer;
    public String promotionVoucherCodes;
    public Long merchantID;
    public String agentCode;
    public List<CardOnFileApiModel> cardsOnFile;
    public Boolean termsAndConditions1Agreed;
    public Boolean ignoreRequiredFields;
    public String comments;
    public String officeNotes;
    public List<BookingItemApiModel> bookingItems;
    public List<LineTotalApiModel> lineTotals;
    public Boolean taxExempt;
    public PricingApiModel pricing;
    public String channelCode;
    /**
     * Starts as an empty list, so adjustments can be added without a null check; the other list
     * fields start null.
     */
    public List<AdjustmentApiModel> adjustments = new ArrayList<>();
    public SalesChannelApiModel salesChannel = null;
    public Integer salesChannelID = null;
    public List<PaymentApiModel> payments;

}
