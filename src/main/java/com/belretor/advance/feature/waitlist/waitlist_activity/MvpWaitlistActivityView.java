/*
 * Declares what a waitlist edit screen's presenter can tell its view: errors, progress, exit, and
 * the chosen date, times and party size.
 */
package com.belretor.advance.feature.waitlist.waitlist_activity;

import com.belretor.advance.base.MvpView;

public interface MvpWaitlistActivityView extends MvpView {
    void displayError(String message);
    void showProgress(Boolean shown);
    void exit();

    void setSelectedDate(String selectedDateText);
    void setSelectedStartTime(String s);
    void setSelectedEndTime(String s);
    void updatePersons(int selectedPersons);
    void enablePersons(boolean canEditPersons);
    void expandTime();
}
