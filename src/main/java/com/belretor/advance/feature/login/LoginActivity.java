/*
 * Login screen: binds the form views, builds a LoginComponent to receive its presenter and event
 * bus, and forwards user input to LoginPresenter. The presenter calls back through MvpLoginView to
 * show errors, suggestions or a spinner, or to finish. Login starts from the login button or the
 * keyboard's Go action, and both paths trim the fields before handing them over. On success the
 * activity returns RESULT_OK and closes.
 */
package com.belretor.advance.feature.login;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belretor.advance.R;
import com.belretor.advance.application.BaseApplication;
import com.belretor.advance.base.BaseActivity;
import com.belretor.advance.utils.AnalyticsUtils;
import com.belretor.advance.utils.TextUtils;
import com.belretor.advance.utils.Utils;

public class LoginActivity extends BaseActivity<LoginPresenter> implements MvpLoginView {
    static final String TAG = LoginActivity.class.getSimpleName();

    // UI references.
    @BindView(R.id.et_login_username)
    AutoCompleteTextView mUsernameView;
    @BindView(R.id.et_login_password)
    EditText mPasswordView;
    @BindView(R.id.pb_loading)
    ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Binding must come before the listener setup below, since the view fields are null until
        // ButterKnife fills them.
        ButterKnife.bind(this);
        // Set up the login form.
        mPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Only IME_ACTION_GO is consumed; returning false for other actions leaves the
                // keyboard's default handling in place.
                boolean result = false;
                if (id == EditorInfo.IME_ACTION_GO) {
                    login();
                    result = true;
                }
                return result;
            }
        });
        // Set up dependency injection
        DaggerLoginComponent.builder()
                .applicationComponent(BaseApplication.getApplicationComponent())
                .loginModule(new LoginModule(this))
                .build().inject(this);

        // Starts the GET_ACCOUNTS permission request; suggestions arrive later through
        // updateEmailAutoComplete.
        presenter.populateAutoCompleteEmail();

        getWindow().setBackgroundDrawableResource(R.drawable.activity_background);
        AnalyticsUtils.sendScreen(tracker, AnalyticsUtils.LOGIN_SCREEN);
    }

    @Override
    protected void initFromBundle(Bundle bundle) {
        Log.d(TAG, "initFromBundle()");
    }

    @Override
    public void setDefaultUsername(String latestUsedUsername) {
        // Fills the field only when it is empty or whitespace, so text the user already typed is
        // never overwritten.
        if (TextUtils.isTrimEmpty(mUsernameView.getText())) {
            mUsernameView.setText(latestUsedUsername);
        }
    }

    @OnClick(R.id.btn_login_login)
    public void onLoginClick() {
        AnalyticsUtils.sendEvent(tracker, AnalyticsUtils.CATEGORY_ACTION, AnalyticsUtils.ACTION_CLICK, "Login");
        login();
    }

    @OnClick(R.id.btn_login_help)
    public void onHelpClick() {
        AnalyticsUtils.sendEvent(tracker, AnalyticsUtils.CATEGORY_ACTION, AnalyticsUtils.ACTION_CLICK, "Help");
        String url = "https://helpdesk.example/hc/en-us";
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    /**
     * Passes the entered credentials to the presenter
     */
    private void login() {
        Utils.hideSoftKeyboard(mPasswordView);
        presenter.login(mUsernameView.getText().toString().trim(), mPasswordView.getText().toString().trim());
    }

    @Override
    public void setPasswordError(String error) {
        mPasswordView.setError(error);
        mPasswordView.requestFocus();
    }

    @Override
    public void setUsernameError(String error) {
        mUsernameView.setError(error);
        mUsernameView.requestFocus();
    }

    @Override
    public void updateEmailAutoComplete(ArrayAdapter<String> adapter) {
        mUsernameView.setAdapter(adapter);
    }

    @Override
    public void showLoading(final boolean show) {
        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
        // Visibility is set before the fade and again when it ends; for show true the bar becomes
        // visible and alpha animates to 1, for false it is set GONE before alpha animates to 0.
        mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        mProgressBar.animate().setDuration(shortAnimTime).alpha(
                show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public Context getContext() {
        // The presenter casts this to BaseActivity when requesting permissions, so it must stay
        // the activity itself.
        return this;
    }

    @Override
    public void resetErrors() {
        mPasswordView.setError(null);
        mUsernameView.setError(null);
        // Focus goes back to the username field; a later setUsernameError or setPasswordError
        // moves it to the field in error.
        mUsernameView.requestFocus();
    }

    @Override
    public void showErrorSnackbar(String message) {
        Snackbar.make(mUsernameView, message, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void onLoginComplete() {
        // The caller receives RESULT_OK; the presenter's onStart also reaches this when a user is
        // already signed in.
        setResult(RESULT_OK);
        finish();
    }
}
