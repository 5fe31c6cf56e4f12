/*
 * One price list for a product: validity dates as unparsed strings, status and type flags, plus
 * its person categories and price groups.
 */
package com.belretor.advance.api.price_list;

import java.util.List;

public class PriceListsApiModel {
    public long priceListID;
    public long productID;
    public String description;
    public boolean seasonal;
    public String status;
    public String priceType;
    public String selectNoPersons;
    public String validFromDate;
    public String validToDate;

    public List<PriceCategoryApiModel> priceCategories;
    public List<PriceGroupsApiModel> priceGroups;
}
