/*
 * Response that carries the price lists returned for a request.
 */
package com.belretor.advance.api.price_list;

import com.belretor.advance.api.ApiResponse;

import java.util.List;

public class PriceListsResponse extends ApiResponse {
    public List<PriceListsApiModel> priceLists;
}
