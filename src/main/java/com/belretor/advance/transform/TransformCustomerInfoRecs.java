/*
 * Maps customer information requirements from the API into a CustomerInfoRequirements. Each of the
 * five fields goes through the same helper, which copies its checkout and merchantBookingForm
 * settings.
 */
package com.belretor.advance.transform;

import com.belretor.advance.api.booking.customer_info_recs.CustomerInfoRecApiModel;
import com.belretor.advance.api.booking.customer_info_recs.FieldRequirementApiModel;
import com.belretor.advance.business_model.booking.customer_info_recs.CustomerInfoRequirements;
import com.belretor.advance.business_model.booking.customer_info_recs.FieldRequirements;

public class TransformCustomerInfoRecs {

    public static CustomerInfoRequirements toCustomerInfoRec(CustomerInfoRecApiModel model) {
        CustomerInfoRequirements rec = new CustomerInfoRequirements();
        rec.address = toFieldRequirement(model.address);
        rec.comments = toFieldRequirement(model.comments);
        rec.companyName = toFieldRequirement(model.companyName);
        rec.officeNotes = toFieldRequirement(model.officeNotes);
        rec.phoneNumber = toFieldRequirement(model.phoneNumber);
        return rec;
    }

    /**
     * The API field must be non-null; its two settings are copied unchanged into a new
     * FieldRequirements.
     */
    private static FieldRequirements toFieldRequirement(FieldRequirementApiModel model) {
        FieldRequirements fieldRequirements = new FieldRequirements();
        fieldRequirements.checkout = model.checkout;
        fieldRequirements.merchantBookingForm = model.merchantBookingForm;
        return fieldRequirements;
    }
}
