/*
 * Maps a user API model to the app's User, or to a Guide that keeps only the name and ID. The
 * company, merchant ID and agent code come from the first merchant only.
 */
package com.belretor.advance.transform;

import com.belretor.advance.api.user.UserApiModel;
import com.belretor.advance.business_model.Guide;
import com.belretor.advance.business_model.User;

public class TransformUserApiModel {

	public static User toUser(UserApiModel apiUser) {
		User user = new User();

		user.userId = apiUser.userID;
		// A null first or last name shows up as the text "null" in the joined name.
		user.fullName = apiUser.firstName + " " + apiUser.lastName;
		// Needs a non-empty merchants list; an empty one throws IndexOutOfBoundsException here.
		user.company = apiUser.merchants.get(0).name;
		user.email = apiUser.emailAddress;
		user.phone = apiUser.phoneNumber == null ? "" : apiUser.phoneNumber;
		user.merchantId = apiUser.merchants.get(0).merchantID;
		user.agentCode = apiUser.merchants.get(0).merchantCode;

        // A missing permissions object turns all three abilities off instead of failing.
        user.canEditBooking = apiUser.permissions != null && apiUser.permissions.editBooking;
        user.canEditAvailability = apiUser.permissions != null && apiUser.permissions.editAvailability;
        user.canViewAvailability = apiUser.permissions != null && apiUser.permissions.viewAvailability;

		return user;
	}

	public static Guide toGuide(UserApiModel apiModel) {
		Guide guide = new Guide();
		guide.name = apiModel.firstName + " " + apiModel.lastName;
		guide.userID = apiModel.userID;
		
		return guide;
	}
}
