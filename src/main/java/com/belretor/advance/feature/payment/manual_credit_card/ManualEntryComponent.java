/*
 * Declares the single injection entry point for the manual entry activity.
 */
package com.belretor.advance.feature.payment.manual_credit_card;

public interface ManualEntryComponent {

  void inject(ManualEntryActivity activity);
}
