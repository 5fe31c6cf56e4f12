/*
 * Builds a WaitlistEntry from its API model by copying every field and adding the product's name
 * and color, with defaults when the product or its color is absent.
 */
package com.belretor.advance.transform;

import com.belretor.advance.api.waitlist.WaitlistEntryApiModel;
import com.belretor.advance.business_model.product.Product;
import com.belretor.advance.business_model.waitlist.WaitlistEntry;

public class TransformWaitlistEntry {

	public static WaitlistEntry toWaitlistEntry(WaitlistEntryApiModel apiModel, Product product) {
		WaitlistEntry item = new WaitlistEntry();
		item.waitListID = apiModel.waitListID;
		item.emailAddress = apiModel.emailAddress;
		item.endDate = apiModel.endDate;
		item.endTime = apiModel.endTime;
		item.firstName = apiModel.firstName;
		item.lastName = apiModel.lastName;
		item.noPersons = apiModel.noPersons;
		item.phoneNumber = apiModel.phoneNumber;
		item.productID = apiModel.productID;
		item.requestDT = apiModel.requestDT;
		item.startDate = apiModel.startDate;
		item.status = apiModel.status;
		item.startTime = apiModel.startTime;
		item.advance = apiModel.advance;
		// A null product gives an empty product name.
		item.product = product != null ? product.name : "";
		// Falls back to the color string "ff8200" when there is no product or the product has no
		// color.
		item.productColor = product != null && product.color != null ? product.color : "ff8200";

		
		return item;
	}

}
