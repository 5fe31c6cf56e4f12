/*
 * Operations the waitlist detail presenter can ask its screen to perform: render an entry, start
 * contact or edit flows, toggle the delete and edit controls, show errors or loading, and close.
 */
package com.belretor.advance.feature.waitlist.waitlist_details;

import com.belretor.advance.base.MvpView;
import com.belretor.advance.business_model.waitlist.WaitlistEntry;

public interface MvpWaitlistDetailView extends MvpView {

    void initView(WaitlistEntry entry);

    void makeCall(WaitlistEntry entry);

    void sendEmail(WaitlistEntry entry);

    void editCustomer(WaitlistEntry entry);

    void editActivity(WaitlistEntry entry);

    void exit();

    void setDeleteVisibility(boolean visibility);

    void enableEditAvailability(boolean canEdit);

    void showError(String message);

    void showLoading(Boolean show);

}
