/*
 * Extends ApiResponse with a list of waiver acceptances, null until assigned.
 */
package com.belretor.advance.api.waiver;

import com.belretor.advance.api.ApiResponse;

import java.util.List;

public class WaiverAcceptsResponse extends ApiResponse
{
    public List<WaiverAcceptApiModel> waiverAccepts;
}
