/*
 * Plain holder for a user's token, merchant and user ids, contact details and three permission
 * flags.
 */
package com.belretor.advance.business_model;

public class User {
	public String token;
	public Long merchantId;
	public Long userId;
	public String fullName = "";
	public String agentCode;
	public String email;
	public String company;
	public String phone;


	public boolean canEditAvailability;
	public boolean canViewAvailability;
	public boolean canEditBooking;
}
