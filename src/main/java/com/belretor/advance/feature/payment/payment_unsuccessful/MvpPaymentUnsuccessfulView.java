/*
 * Contract through which the presenter shows the title and message of a failed transaction.
 */
package com.belretor.advance.feature.payment.payment_unsuccessful;

import com.belretor.advance.base.MvpView;

interface MvpPaymentUnsuccessfulView extends MvpView {
    void setUpTitle(String totalAmount, String transactionType, int transactionId, String message);
}
