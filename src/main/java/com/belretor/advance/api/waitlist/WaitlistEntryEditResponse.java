/*
 * Extends the shared ApiResponse with a single waitListID number.
 */
package com.belretor.advance.api.waitlist;

import com.belretor.advance.api.ApiResponse;

public class WaitlistEntryEditResponse extends ApiResponse
{
    public int waitListID;
}
