/*
 * Contract through which the waitlist presenter drives the screen: list, empty state, loading,
 * lost connectivity, errors, navigation and the add button.
 */
package com.belretor.advance.feature.waitlist;

import com.belretor.advance.base.MvpView;
import com.belretor.advance.business_model.waitlist.WaitlistEntry;

import java.util.List;

public interface MvpWaitlistView extends MvpView {
    void displayResults(List<WaitlistEntry> waitlist);

    void goToItem(WaitlistEntry waitlistEntry);

    void showError(int resId);

    void showLoading(Boolean show);

    void noConnectivity();

    void setFABVisibility(boolean isVisible);

    void displayEmpty();
}
