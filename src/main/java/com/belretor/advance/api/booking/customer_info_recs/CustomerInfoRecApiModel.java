/*
 * Per-field requirement settings for customer info, one FieldRequirementApiModel each for company
 * name, address, phone number, comments and office notes.
 */
package com.belretor.advance.api.booking.customer_info_recs;

public class CustomerInfoRecApiModel {
    public FieldRequirementApiModel companyName;
    public FieldRequirementApiModel address;
    public FieldRequirementApiModel phoneNumber;
    public FieldRequirementApiModel comments;
    public FieldRequirementApiModel officeNotes;
}
