/*
 * Lists what the account screen must offer: error alerts, showing a User, and navigation to the
 * dashboard.
 */
package com.belretor.advance.feature.account;

import com.belretor.advance.base.MvpView;
import com.belretor.advance.business_model.User;

public interface MvpAccountView extends MvpView {

    /** Show error alert with given message **/
    void showError(String message);

    void setUserViewModel(User viewModel);

    void navigateToDashboard();
}
