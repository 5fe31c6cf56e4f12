/*
 * Calls LoginPresenter makes on the login screen, implemented by LoginActivity; the presenter
 * casts getContext() to BaseActivity, so implementers must return one.
 */
package com.belretor.advance.feature.login;

import android.widget.ArrayAdapter;

import com.belretor.advance.base.MvpView;

public interface MvpLoginView extends MvpView {

    void setUsernameError(String error);

    void setPasswordError(String error);

    void updateEmailAutoComplete(ArrayAdapter<String> adapter);

    void showLoading(boolean show);

    void setDefaultUsername(String latestUsedUsername);

    void resetErrors();

    void showErrorSnackbar(String message);

    void onLoginComplete();
}
