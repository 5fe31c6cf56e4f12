/*
 * Sales channel tag with primitive int ids and status, defaulting to 0.
 */
package com.belretor.advance.api.booking;

public class SalesChannelApiModel {
    public String tagName;
    public int status;
    public int tagID;
    public String tagType;
    public int companyID;
}
