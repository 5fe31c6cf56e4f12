/*
 * Extends ApiResponse with a list of products.
 */
package com.belretor.advance.api.products;

import com.belretor.advance.api.ApiResponse;

import java.util.ArrayList;
import java.util.List;

public class ProductsResponse extends ApiResponse {
  /**
   * Starts as an empty ArrayList, so it reads as empty rather than null until replaced.
   */
  public List<ProductApiModel> products = new ArrayList<>();
}
