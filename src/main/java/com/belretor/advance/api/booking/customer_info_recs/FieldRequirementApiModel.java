/*
 * Requirement setting of one field for checkout and for the merchant booking form, as strings.
 */
package com.belretor.advance.api.booking.customer_info_recs;

public class FieldRequirementApiModel {
    public String checkout;
    public String merchantBookingForm;
}
