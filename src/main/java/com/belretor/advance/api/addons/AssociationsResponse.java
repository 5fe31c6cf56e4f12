/*
 * ApiResponse subtype carrying a list of association records.
 */
package com.belretor.advance.api.addons;

import com.belretor.advance.api.ApiResponse;

import java.util.List;

public class AssociationsResponse extends ApiResponse {
    public List<AssociationsApiModel>associations;
}
