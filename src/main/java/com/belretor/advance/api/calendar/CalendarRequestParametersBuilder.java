package com.belretor.advance.api.calendar;

import java.util.HashMap;
import java.util.List;

import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

/**
 * Builds the query parameters for a calendar request.
 */
public class CalendarRequestParametersBuilder {

    private LocalDate startDate;
    private LocalDate endDate;
    private List<Long> productIDs;
    private Boolean includeDeleted;
    private Boolean bookableOnly;


    /**
     * Start date of the time block you wish to retrieve
     */
    public CalendarRequestParametersBuilder setStartDate(LocalDate startDate){
        this.startDate = startDate;
        return this;
    }

    /**
     * End date of the time block you wish to retrieve
     */
    public CalendarRequestParametersBuilder setEndDate(LocalDate endDate){
        this.endDate  = endDate;
        return this;
    }

    /**
     * The product ids you want to retrieve
     */
    public CalendarRequestParametersBuilder setProductIDs(List<Long> productIDs){
        this.productIDs = productIDs;
        return this;
    }

    /**
     * Whether or not to include deleted availabilities in the response
     */
    public CalendarRequestParametersBuilder setIncludeDeleted(Boolean includeDeleted){
        this.includeDeleted = includeDeleted;
        return this;
    }

    /**
     * Whether or not to include non-customer-bookable availabilities
     */
    public CalendarRequestParametersBuilder setBookableOnly(Boolean bookableOnly){
        this.bookableOnly = bookableOnly;
        return this;
    }

    /**
     * Each call returns a new map holding only the parameters that were set; null values leave
     * their key out.
     */
    public HashMap<String, String> build() {
        HashMap<String, String> queryMap = new HashMap<>();
        // Dates are written as ISO local dates, year-month-day with zero padding.
        if (this.startDate != null)
            queryMap.put("startDate", startDate.format(DateTimeFormatter.ISO_LOCAL_DATE));
        if (this.endDate != null)
            queryMap.put("endDate", endDate.format(DateTimeFormatter.ISO_LOCAL_DATE));
        // An empty list is treated like null, so no productIDs key is sent.
        if (this.productIDs != null && !this.productIDs.isEmpty()) {
            // Seeding with the first ID puts the separator only between entries, so [3, 7, 9]
            // becomes "3, 7, 9" and a single ID is sent alone.
            StringBuilder productIDs = new StringBuilder(this.productIDs.get(0)+"");
            for (Long id : this.productIDs.subList(1,this.productIDs.size()))
                productIDs.append(", ").append(id);
            queryMap.put("productIDs", productIDs.toString());
        }
        // Booleans become "true" or "false"; null omits the key.
        if (this.includeDeleted != null) {
            queryMap.put("includeDeleted", this.includeDeleted.toString());
        }
        if (this.bookableOnly != null) {
            queryMap.put("bookableOnly", this.bookableOnly.toString());
        }

        return queryMap;
    }
}
