/*
 * Wraps one waiver acceptance under waiverAccept; with no constructor shown, callers assign the
 * field directly.
 */
package com.belretor.advance.api.waiver;

public class WaiverAcceptRequest
{
    public WaiverAcceptApiModel waiverAccept;
}
