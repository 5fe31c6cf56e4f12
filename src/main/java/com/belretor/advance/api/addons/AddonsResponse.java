/*
 * Response type that adds a list of add-ons to the shared ApiResponse fields.
 */
package com.belretor.advance.api.addons;

import com.belretor.advance.api.ApiResponse;

import java.util.List;

public class AddonsResponse extends ApiResponse {
    public List<AddonApiModel> addons;
}
