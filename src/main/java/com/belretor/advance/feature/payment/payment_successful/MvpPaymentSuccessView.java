/*
 * Lists what PaymentSuccessPresenter calls on its screen: setting the title and message, and
 * closing.
 */
package com.belretor.advance.feature.payment.payment_successful;

import com.belretor.advance.base.MvpView;

interface MvpPaymentSuccessView extends MvpView {

  void setUpTitle(String amount, String transactionType, int transactionId, String message);

  void finish();
}
