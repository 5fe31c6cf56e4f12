/*
 * Extends ApiResponse with an acceptance ID and an email address.
 */
package com.belretor.advance.api.waiver;

import com.belretor.advance.api.ApiResponse;

public class WaiverAcceptResponse extends ApiResponse
{
    public long waiverAcceptID;
    public String emailAddress;
}
