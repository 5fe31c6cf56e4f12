/*
 * Copies a WaitlistEntry back into a WaitlistEntryApiModel, field for field. It is the reverse of
 * TransformWaitlistEntry, except that the product name and color set there are not carried back.
 */
package com.belretor.advance.transform;

import com.belretor.advance.api.waitlist.WaitlistEntryApiModel;
import com.belretor.advance.business_model.waitlist.WaitlistEntry;

public class TransformWaitlistEntryApiModel {
	public static WaitlistEntryApiModel toWaitlistEntryApiModel(WaitlistEntry entry) {
		WaitlistEntryApiModel item = new WaitlistEntryApiModel();
		item.waitListID = entry.waitListID;
		item.emailAddress = entry.emailAddress;
		item.endDate = entry.endDate;
		item.endTime = entry.endTime;
		item.firstName = entry.firstName;
		item.lastName = entry.lastName;
		item.noPersons = entry.noPersons;
		item.phoneNumber = entry.phoneNumber;
		item.productID = entry.productID;
		item.requestDT = entry.requestDT;
		item.startDate = entry.startDate;
		item.status = entry.status;
		item.startTime = entry.startTime;
		item.advance = entry.advance;
		return item;
	}
}
