/*
 * Holds the view given at construction and returns that same instance from provideView, so it can
 * be supplied wherever an MvpEditCustomerInfoView is needed.
 */
package com.belretor.advance.feature.view_booking.customer;

public class EditCustomerInfoModule {
  private MvpEditCustomerInfoView editCustomerInfoView;

  public EditCustomerInfoModule(MvpEditCustomerInfoView view) {
    editCustomerInfoView = view;
  }

  MvpEditCustomerInfoView provideView() {
    return editCustomerInfoView;
  }
}
