/*
 * Converts one guide from the calendar API into a Guide, copying identifiers, name, product and
 * times and mapping the status string to the enum.
 */
package com.belretor.advance.transform;

import com.belretor.advance.api.calendar.GuideApiModel;
import com.belretor.advance.business_model.Guide;

public class TransformGuideApiModel {

    public static Guide toGuide(GuideApiModel guideApiModel) {
        Guide guide = new Guide();
        guide.userID = guideApiModel.userID;
        guide.assignmentId = guideApiModel.assignmentId;
        guide.availabilityID = guideApiModel.availabilityID;
        guide.endDateTime = guideApiModel.endDateTime;
        guide.name = guideApiModel.name;
        guide.productID = guideApiModel.productID;
        guide.productName = guideApiModel.productName;
        guide.startDateTime = guideApiModel.startDateTime;
        // Matching ignores case, so "assigned" maps to ASSIGNED. Any other value leaves
        // guide.status as Guide sets it, and a null status throws NullPointerException.
        switch (guideApiModel.status.toUpperCase()) {
            case "AVAILABLE":
                guide.status = Guide.Status.AVAILABLE;
                break;
            case "UNAVAILABLE":
                guide.status = Guide.Status.UNAVAILABLE;
                break;
            case "ASSIGNED":
                guide.status = Guide.Status.ASSIGNED;
                break;
        }
        return guide;
    }
}
