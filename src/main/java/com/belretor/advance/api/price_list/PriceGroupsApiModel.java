/*
 * Price group: valid days, a time window as strings and a person range, with a list of prices,
 * each tagged by a person category index.
 */
package com.belretor.advance.api.price_list;

import java.util.List;

public class PriceGroupsApiModel {
    public long priceGroupID;
    public String validDaysDisplay;
    public long minPersons;
    public long maxPersons;
    public String startTime;
    public String endTime;
    public String holidayID;
    public String durationRateType;
    public List<String> validDays;
    public List<PricesApiModel> prices;
}
