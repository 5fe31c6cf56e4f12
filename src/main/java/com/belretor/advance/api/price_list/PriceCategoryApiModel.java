/*
 * Person category of a price list; priceCategoryID is a Long, so it may be null.
 */
package com.belretor.advance.api.price_list;

public class PriceCategoryApiModel {
    public Long priceCategoryID;
    public String label;
    public int personCategoryIndex;
    public int categoryMaxPersons;
    public int categoryMinPersons;
    public String categoryDescription;
}
