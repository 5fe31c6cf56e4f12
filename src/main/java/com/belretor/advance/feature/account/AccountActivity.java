/*
 * Account screen that shows the signed-in user's details and offers sign-out, a support call, the
 * privacy policy and API endpoint switching. onCreate inflates the layout, binds views with
 * ButterKnife, then builds an AccountComponent that injects the presenter and event bus. The
 * presenter later pushes a User into setUserViewModel or a message into showError. ButterKnife
 * routes clicks to the annotated methods; the sign-out, support and privacy handlers log an
 * analytics event before acting. Sign-out, whether direct or after an endpoint is chosen, goes
 * through the presenter, which calls back navigateToDashboard to restart the task at
 * BookingActivity.
 */
package com.belretor.advance.feature.account;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belretor.advance.R;
import com.belretor.advance.application.ApiModule;
import com.belretor.advance.application.BaseApplication;
import com.belretor.advance.base.BaseActivity;
import com.belretor.advance.business_model.User;
import com.belretor.advance.feature.bookings.BookingActivity;
import com.belretor.advance.utils.AnalyticsUtils;
import com.belretor.advance.utils.Utils;

public class AccountActivity extends BaseActivity<AccountPresenter> implements MvpAccountView {

    /**
     * Tag used for this class's log output.
     */
    public static final String TAG = AccountActivity.class.getSimpleName();
    /**
     * Opened in an external viewer by openPrivacyPolicy.
     */
    final private String PRIVACY_POLICY_URL = "https://www.company.example/privacy_policy";
    /**
     * Dialed through Utils.makeCall when the support row is tapped.
     */
    final private String SUPPORTNUMBER = "+15555550100";

    @BindView(R.id.username)
    TextView username;

    @BindView(R.id.company)
    TextView company;

    @BindView(R.id.contact_email)
    TextView contactEmail;

    @BindView(R.id.contact_phone)
    TextView contactPhone;

    /**
     * Row that opens the endpoint chooser; unbind sets it to null along with the other views.
     */
    @BindView(R.id.btn_endpoint)
    TextView btn_endpoint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound only after setContentView, because binding looks them up in the inflated
        // layout; injection then supplies the presenter that the click handlers call.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        ButterKnife.bind(this);

        DaggerAccountComponent.builder()
                .applicationComponent(BaseApplication.getApplicationComponent())
                .accountModule(new AccountModule(this))
                .build()
                .inject(this);

        AnalyticsUtils.sendScreen(tracker, AnalyticsUtils.ACCOUNT_SCREEN);
        // Marks this screen's entry in the navigation drawer, which shouldLoadNavDrawer turns on.
        setNavPosition(6);
    }

    /**
     * Restores no state from the bundle; it only writes a debug log.
     */
    @Override
    protected void initFromBundle(Bundle savedInstanceState) {
        // TODO, remove this if in the future
        Log.d(TAG, "initFromBundle() TODO remove");
    }

    /**
     * Called by the presenter's subscriber on the main thread for each emitted User.
     */
    @Override
    public void setUserViewModel(User viewModel) {
        username.setText(viewModel.fullName);
        company.setText(viewModel.company);
        contactEmail.setText(viewModel.email);
        contactPhone.setText(viewModel.phone);
    }

    @OnClick(R.id.signout)
    public void signout() {
        // Logs the click before delegating; the presenter then clears the session and navigates to
        // the dashboard.
        AnalyticsUtils.sendEvent(tracker, AnalyticsUtils.CATEGORY_ACTION, AnalyticsUtils.ACTION_CLICK, "Log out");
        presenter.signout();
    }

    @OnClick(R.id.callSupport)
    public void callSupport() {
        AnalyticsUtils.sendEvent(tracker, AnalyticsUtils.CATEGORY_ACTION, AnalyticsUtils.ACTION_CLICK, "Call Support");
        Utils.makeCall(this, SUPPORTNUMBER);
    }

    @OnClick(R.id.privacyPolicy)
    public void openPrivacyPolicy() {
        AnalyticsUtils.sendEvent(tracker, AnalyticsUtils.CATEGORY_ACTION, AnalyticsUtils.ACTION_CLICK, "View Privacy Policy");
        // ACTION_VIEW with the policy URI lets the system choose an app to open it.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(PRIVACY_POLICY_URL));
        startActivity(i);
    }

    /**
     * Preselects the entry whose string appears in the current endpoint. If several match, the
     * last one wins; if none match, index 0 stays. For example, with items [a, b, c] and a current
     * endpoint containing b, the preselection is 1.
     */
    @OnClick(R.id.btn_endpoint)
    public void openEndpointDialog() {
        final String[] items = getResources().getStringArray(R.array.endpoints);
        int selectedEndpoint = 0;
        for (int i = 0; i < items.length; i++) {
            if (BaseApplication.getApplicationComponent().getEndpoint().contains(items[i])) {
                selectedEndpoint = i;
            }
        }

        MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
                .title("Choose Endpoint")
                .positiveText("Select")
                .negativeText("Cancel")
                .alwaysCallSingleChoiceCallback()
                .items(items)
                .itemsCallbackSingleChoice(selectedEndpoint, new MaterialDialog.ListCallbackSingleChoice() {
                    // With alwaysCallSingleChoiceCallback, every tap lands here, and storing the
                    // index lets the positive button read the latest choice.
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        dialog.setSelectedIndex(which);
                        return true;
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        int index = dialog.getSelectedIndex();

                        BaseApplication app = (BaseApplication) getApplicationContext();
                        // Signs out first, so the session is cleared through the current component
                        // before a new ApiModule replaces it.
                        signout();

                        // Index 0 and 1 pick the first two base URLs; any other index falls
                        // through to the third.
                        if (index == 0) {
                            app.initApplicationComponent(new ApiModule("https://api.example/services/api20/"));
                        } else if (index == 1) {
                            app.initApplicationComponent(new ApiModule("https://staging-one.example/services/api20/"));
                        } else {
                            app.initApplicationComponent(new ApiModule("https://staging-two.example/services/api20/"));
                        }

                        dialog.dismiss();
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    @Override
    public void navigateToDashboard() {
        // NEW_TASK combined with CLEAR_TASK drops every activity in the current task, so Back
        // cannot return here; finish() ends this activity as well.
        Intent intent = new Intent(this, BookingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void showError(String errorMessage) {
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public Context getContext() {
        // The activity itself serves as the Context the view interface asks for.
        return this;
    }

    @Override
    protected boolean shouldLoadNavDrawer() {
        // Returning true makes the base class load the navigation drawer for this screen.
        return true;
    }
}
