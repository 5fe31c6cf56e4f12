/*
 * Holds the screen names and event labels used for analytics, plus two helpers that send a screen
 * view or an event through a Google Analytics Tracker. Callers pass one of these constants as the
 * screen, category or action.
 */
package com.belretor.advance.utils;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class AnalyticsUtils {
	/**
	 * These fields are public and not final, so any code can reassign them, and later hits would
	 * then carry the new name.
	 */
	public static String DASHBOARD_SCREEN = "Dashboard";
	public static String LOGIN_SCREEN = "Login";
	public static String BOOKING_ITEM_SCREEN = "Booking Item";
	public static String ACCOUNT_SCREEN = "Account";
	public static String CREATE_BOOKING_SCREEN = "Create Booking";
	public static String CREATE_AVAILABILITY_SCREEN = "Create Availability";
	public static String SEARCH_BOOKING_RESULT_SCREEN = "Search Booking Results";

	public static String ACTIVITY_SCREEN = "Activity";
	public static String TRANSACTION_SCREEN = "Transaction";
	public static String CREDIT_CARD_SCREEN = "Credit Card";
	public static String MANUAL_CARD_SCREEN = "Credit Card Manual";

	public static String WAITLIST_SCREEN = "Waitlist";
	public static String WAITLIST_DETAIL_SCREEN = "Waitlist Entry Details";


	public static String PRODUCTS_SCREEN = "Products";
	public static String WAITLIST_EDIT_SCREEN = "Waitlist Edit";
	public static String WAITLIST_CUSTOMER_INFO_SCREEN = "Waitlist Edit Customer Info";
	public static String PAYMENT_SUCCESS_SCREEN = "Payment Successful";
	public static String PAYMENT_UNSUCCESS_SCREEN = "Payment Unsuccessful";
	public static String EDIT_ACTIVITY_SCREEN = "Edit Activity";
	public static String SCAN_SCREEN = "Scan Barcode";
	public static String VIEW_BOOKING_SCREEN = "View Booking";
	public static String GLOBAL_ADDON_SCREEN = "Global Addon";
	public static String WAIVER_PARTICIPANT_SCREEN = "Waiver Participant";
	public static String WAIVER_VIEW_SCREEN = "Waiver View";
	public static String WAIVER_SIGNATURE_SCREEN = "Waiver Signature";
	public static String ADD_CHARGE_SCREEN = "Add Charge";
	public static String ADD_DISCOUNT_SCREEN = "Add Discount";

	public static String ADD_PROMOCODE_SCREEN = "Add Promo Code";
	public static String CHANGE_AGENT_SCREEN = "Change Agent";
	public static String EDIT_CUSTOMER_INFO_SCREEN = "Edit Customer Info";
	public static String PAYMENT_HISTORY_SCREEN = "Payment History";

	/**
	 * Used as the category with ACTION_CLICK as the action in sendEvent calls.
	 */
	public static String CATEGORY_ACTION = "Action";
	public static String ACTION_CLICK = "Click";



	/**
	 * Sets the screen name on the tracker before sending, so the hit carries it; the name also
	 * stays on the tracker for the hits that follow.
	 */
	public static void sendScreen(Tracker t, String screen) {
		t.setScreenName(screen);
		t.send(new HitBuilders.ScreenViewBuilder().build());
	}

	/**
	 * Sends one event hit; a null label is passed through to the builder unchanged.
	 */
	public static void sendEvent(Tracker t, String category, String action, String label) {
		t.send(new HitBuilders.EventBuilder()
				.setCategory(category)
				.setAction(action)
				.setLabel(label)
				.build());
	}
}
