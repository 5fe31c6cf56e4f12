/*
 * Converts a Guide back into a GuideApiModel that carries only the guide's user id.
 */
package com.belretor.advance.transform;

import com.belretor.advance.api.calendar.GuideApiModel;
import com.belretor.advance.business_model.Guide;

public class TransformGuideModel {

    public static GuideApiModel toGuideApiModel(Guide guide) {
        GuideApiModel guideApiModel = new GuideApiModel();
        guideApiModel.userID = guide.userID;
        return guideApiModel;
    }
}
