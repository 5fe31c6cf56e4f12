/*
 * Extends ApiResponse with a list of waitlist entries that starts as an empty list rather than
 * null.
 */
package com.belretor.advance.api.waitlist;

import com.belretor.advance.api.ApiResponse;

import java.util.ArrayList;
import java.util.List;

public class WaitlistResponse extends ApiResponse
{
    public List<WaitlistEntryApiModel> waitlist = new ArrayList<>();
}
