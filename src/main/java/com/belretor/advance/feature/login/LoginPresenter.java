/*
 * Drives the login screen through MvpLoginView. onStart either finishes at once for a signed-in
 * user or prefills the last username. populateAutoCompleteEmail requests GET_ACCOUNTS and, once it
 * is granted, offers the device's email-like account names as suggestions. login validates both
 * fields and shows every error found. Only when there are none does it call the repository off the
 * main thread and hand the result to LoginSubscriber on the main thread.
 */
package com.belretor.advance.feature.login;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.tbruyelle.rxpermissions.Permission;
import com.belretor.advance.R;
import com.belretor.advance.api.error.ZoziApiException;
import com.belretor.advance.application.EventBus;
import com.belretor.advance.base.BaseActivity;
import com.belretor.advance.base.BasePresenter;
import com.belretor.advance.business_model.User;
import com.belretor.advance.repository.LoginRepository;
import com.belretor.advance.utils.Log;
import com.belretor.advance.utils.PermissionUtils;
import com.belretor.advance.utils.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginPresenter extends BasePresenter<MvpLoginView> {
    @Inject
    LoginRepository repository;

    @Inject
    public LoginPresenter(MvpLoginView view, EventBus eventBus) {
        super(view, eventBus);
    }

    @Override
    public void onStart() {
        // A signed-in user skips the form; otherwise the field is prefilled only when the
        // repository returns a username.
        if (repository.isUserSignedIn()) {
            view.onLoginComplete();
        } else {
            String latestUsedUsername = repository.getLatestUsedUsername();
            if (latestUsedUsername != null) {
                view.setDefaultUsername(latestUsedUsername);
            }
        }
    }

    public void populateAutoCompleteEmail() {
        // Passes this presenter as the callback, so the result comes back through
        // onPermissionGranted; the cast requires view.getContext() to be a BaseActivity.
        PermissionUtils.requestPermissions((BaseActivity) view.getContext(), this, Manifest.permission.GET_ACCOUNTS);
    }

    @Override
    public void onPermissionGranted(Permission permission) {
        if (permission.name.equals(Manifest.permission.GET_ACCOUNTS)) {
            AccountManager accountManager = AccountManager.get(view.getContext());
            Account[] accounts = accountManager.getAccounts();
            // The set drops duplicate names, and its order is not defined, so suggestion order can
            // vary.
            Set<String> emailSet = new HashSet<>();
            for (Account account : accounts) {
                if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) {
                    emailSet.add(account.name);
                }
            }
            List<String> emails = new ArrayList<>(emailSet);
            view.updateEmailAutoComplete(new ArrayAdapter<>(view.getContext(),
                    android.R.layout.simple_dropdown_item_1line, emails));
        }
    }

    public void login(String username, String password) {
        // Reset errors.
        view.resetErrors();

        // Validate the entered username and password.
        boolean errorFound = false;
        // Username and password are checked independently so both errors can show together; each
        // setter requests focus, so when both fail the password field ends up focused.
        if (TextUtils.isEmpty(username)) {
            view.setUsernameError(view.getContext().getString(R.string.error_field_required));
            errorFound = true;
        } else if (!Utils.isEmailValid(username)) {
            view.setUsernameError(view.getContext().getResources().getString(R.string.error_invalid_email));
            errorFound = true;
        }


        if (TextUtils.isEmpty(password) || !Utils.isPasswordValid(password)) {
            view.setPasswordError(view.getContext().getString(R.string.error_invalid_password));
            errorFound = true;
        }

        if (!errorFound) {
            // Show a progress spinner, and kick off a background task to
            // perform the user login attempt.
            view.showLoading(true);
            // Subscribed on the io scheduler and observed on the main thread, where
            // LoginSubscriber touches the view; the subscription is held in compositeSubscription
            // from BasePresenter.
            Observable<User> observable = repository.rxLogin(username, password);
            compositeSubscription.add(
                    observable.subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new LoginSubscriber())
            );
        }
    }

    private class LoginSubscriber extends Subscriber<User> {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            view.showLoading(false);
            // A ZoziApiException message is shown to the user; any other failure gets a generic
            // toast. Both paths hide the spinner first and log the error.
            if (e instanceof ZoziApiException) {
                view.showErrorSnackbar(e.getMessage());
            } else {
                Toast.makeText(view.getContext(), "Couldn't sign in", Toast.LENGTH_SHORT).show();
            }
            Log.e("Couldn't login", e);
        }

        @Override
        public void onNext(User user) {
            // The spinner is hidden before onLoginComplete closes the activity.
            view.showLoading(false);
            view.onLoginComplete();
            Log.d("Login successful");
        }
    }
}
