/*
 * Extends ApiResponse with a list of waivers, null until assigned.
 */
package com.belretor.advance.api.waiver;

import com.belretor.advance.api.ApiResponse;

import java.util.List;

public class WaiversResponse extends ApiResponse
{
    public List<WaiverApiModel> waivers;
}
