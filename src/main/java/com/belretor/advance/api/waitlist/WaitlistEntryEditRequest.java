/*
 * Wraps one waitlist entry under the field waitlist; the constructor stores the given reference as
 * is.
 */
package com.belretor.advance.api.waitlist;

public class WaitlistEntryEditRequest
{
    public WaitlistEntryApiModel waitlist;

    public WaitlistEntryEditRequest(WaitlistEntryApiModel waitlist)
    {
        this.waitlist = waitlist;
    }
}
