/*
 * Extends ApiResponse with one product, which stays null until assigned.
 */
package com.belretor.advance.api.products;

import com.belretor.advance.api.ApiResponse;

public class ProductResponse extends ApiResponse {
  public ProductApiModel product;
}
