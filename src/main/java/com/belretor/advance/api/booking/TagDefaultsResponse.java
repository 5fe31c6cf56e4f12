/*
 * ApiResponse subtype carrying a list of tag default records.
 */
package com.belretor.advance.api.booking;

import com.belretor.advance.api.ApiResponse;

import java.util.List;

public class TagDefaultsResponse extends ApiResponse {
    public List<TagDefaultsApiModel> tagDefaults;
}
