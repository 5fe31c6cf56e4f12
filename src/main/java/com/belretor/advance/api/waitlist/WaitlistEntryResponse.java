/*
 * Extends ApiResponse with one waitlist entry, which stays null unless assigned.
 */
package com.belretor.advance.api.waitlist;

import com.belretor.advance.api.ApiResponse;

public class WaitlistEntryResponse extends ApiResponse
{
    public WaitlistEntryApiModel waitlist;
}
