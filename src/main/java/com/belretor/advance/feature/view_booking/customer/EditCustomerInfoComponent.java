/*
 * Declares the single entry point that injects an EditCustomerInfoActivity's members.
 */
package com.belretor.advance.feature.view_booking.customer;

public interface EditCustomerInfoComponent {
  void inject(EditCustomerInfoActivity activity);
}
