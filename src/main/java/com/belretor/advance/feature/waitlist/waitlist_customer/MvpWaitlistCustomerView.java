/*
 * View contract for the waitlist customer screen: progress, load errors and exit.
 */
package com.belretor.advance.feature.waitlist.waitlist_customer;

import com.belretor.advance.base.MvpView;

public interface MvpWaitlistCustomerView extends MvpView {

    void displayProgressBar(boolean show);
    void displayWaitlistLoadError(String errorMsg);
    void exit();
}
