/*
 * Holds the view given at construction and returns that same instance from provideView for
 * injection.
 */
package com.belretor.advance.feature.payment.manual_credit_card;

public class ManualEntryModule {

  private MvpManualEntryView manualEntryView;

  public ManualEntryModule(MvpManualEntryView manualEntryView) {
    this.manualEntryView = manualEntryView;
  }

  MvpManualEntryView provideView() {
    return manualEntryView;
  }
}
