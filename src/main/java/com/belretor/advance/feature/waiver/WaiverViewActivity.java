/*
 * Shows one participant's waiver and lets an unsigned participant sign it. A three-page pager
 * serves as a wizard (loading, details, signing result), and the presenter moves between pages
 * through the view methods. Signing opens SignatureActivity with request 1, and a successful
 * result's PNG bytes go to presenter.uploadWaiver together with the ids from the extras. The
 * signed flag passed by the list screen hides the sign controls from the start. The ids, person
 * number and flag survive recreation through onSaveInstanceState, under the same keys
 * initFromBundle reads.
 */
package com.belretor.advance.feature.waiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belretor.advance.R;
import com.belretor.advance.application.BaseApplication;
import com.belretor.advance.base.BaseActivity;
import com.belretor.advance.feature.signature.SignatureActivity;
import com.belretor.advance.utils.AnalyticsUtils;
import com.belretor.advance.view.FlexViewPager;
import com.belretor.advance.view.InsetPagerAdapter;

public class WaiverViewActivity extends BaseActivity<WaiverViewPresenter> implements WaiverViewMvpView {
    /**
     * Default to -1 (and signed to false) when an extra is missing.
     */
    private long bookingId;
    private long bookingItemId;
    private int personNumber;
    private boolean signed;

    /**
     * Assigned in setupToolbar; showLoading and the other page methods use them, so they rely on
     * setupToolbar having run.
     */
    MenuItem signMenuItem;
    MenuItem doneMenuItem;

    @BindView(R.id.fab) FloatingActionButton fab;

    @BindView(R.id.image)
    ImageView imgSuccess;

    @BindView(R.id.text)
    TextView txt1;

    @BindView(R.id.text2)
    TextView txt2;

    @BindView(R.id.txtWaiverTitle)
    TextView txtWaiverTitle;
    @BindView(R.id.txtWaiverBody)
    TextView txtWaiverBody;

    @BindView(R.id.pager)
    FlexViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130968629);

        initViews();

        DaggerWaiverViewComponent.builder()
                .applicationComponent(BaseApplication.getApplicationComponent())
                .waiverViewModule(new WaiverViewModule(this))
                .build()
                .inject(this);

        // Called after inject because presenter is only set during injection.
        presenter.fetchWaiver(bookingId, bookingItemId, personNumber);
        AnalyticsUtils.sendScreen(tracker, AnalyticsUtils.WAIVER_VIEW_SCREEN);
    }

    @Override
    protected void initFromBundle(Bundle bundle) {
        bookingId = bundle.getLong("bookingId", -1);
        bookingItemId = bundle.getLong("bookingItemId", -1);
        personNumber = bundle.getInt("personNumber", -1);
        signed = bundle.getBoolean("signed", false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putLong("bookingId", bookingId);
        outState.putLong("bookingItemId", bookingItemId);
        outState.putInt("personNumber", personNumber);
        outState.putBoolean("signed", signed);
        super.onSaveInstanceState(outState);
    }

    private void initViews() {
        ButterKnife.bind(this);

        InsetPagerAdapter wizardAdapter = new InsetPagerAdapter(2131820861, 2131820862, 2131820863);
        // 0=loading, 1=waiver details, 2=signing result
        pager.setAdapter(wizardAdapter);
        // A limit of 3 keeps all three pages alive, so jumping between them does not rebuild any
        // page.
        pager.setOffscreenPageLimit(3);

        // An already signed waiver never shows the sign button here.
        if (signed) {
            fab.setVisibility(View.GONE);
        }
    }

    @Override
    public void setupToolbar(Toolbar toolbar) {
        super.setupToolbar(toolbar);

        // The title is formatted with the participant's number, for example 2 for the second row.
        String title = getString(2131296982, personNumber);
        toolbar.setTitle(title);
        toolbar.inflateMenu(2131951626);

        signMenuItem = toolbar.getMenu().findItem(R.id.menu_sign);
        signMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                signWaiver();
                return false;
            }
        });

        doneMenuItem = toolbar.getMenu().findItem(R.id.menu_done);
        doneMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                AnalyticsUtils.sendEvent(tracker, AnalyticsUtils.CATEGORY_ACTION, AnalyticsUtils.ACTION_CLICK, "Submit");

                // RESULT_OK tells the caller the waiver was submitted before this screen closes.
                setResult(RESULT_OK);
                finish();

                return true;
            }
        });

        // A signed waiver hides both menu actions from the start.
        if (signed) {
            signMenuItem.setVisible(false);
            doneMenuItem.setVisible(false);
        }
    }

    @OnClick(R.id.fab)
    void signWaiver() {
        AnalyticsUtils.sendEvent(tracker, AnalyticsUtils.CATEGORY_ACTION, AnalyticsUtils.ACTION_CLICK, "Sign Waiver");

        Intent intent = new Intent(this, SignatureActivity.class);
        // Request code 1 is what onActivityResult matches.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other outcome, a cancel or a different request, returns to the details page and
        // restores the sign controls when unsigned.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // got a result back from signing
            byte[] signaturePng = data.getByteArrayExtra("signature");
            presenter.uploadWaiver(bookingId, bookingItemId, personNumber, signaturePng);
        } else {
            // user cancelled the screen
            showWaiverDetailsPage();
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void setWaiverTitle(String title) {
        txtWaiverTitle.setText(title);
    }

    @Override
    public void setWaiverBody(String bodyMarkup) {
        // The body is treated as HTML, so tags render as formatting.
        txtWaiverBody.setText(Html.fromHtml(bodyMarkup));
    }

    @Override
    public void showWaiverDetailsPage() {
        // Sign controls return only for an unsigned waiver; done stays hidden until a success.
        if (!signed) {
            fab.setVisibility(View.VISIBLE);
            signMenuItem.setVisible(true);
            doneMenuItem.setVisible(false);
        }
        pager.setCurrentItem(1, false);
    }

    @Override
    public void showLoading() {
        fab.setVisibility(View.GONE);
        signMenuItem.setVisible(false);
        doneMenuItem.setVisible(false);
        pager.setCurrentItem(0, false);
    }

    @Override
    public void showWaiverSignedSuccess() {
        // The success and error states share page 2 and differ only in image, texts and which
        // action is visible; success offers done.
        imgSuccess.setImageDrawable(getResources().getDrawable(2130837735));
        signMenuItem.setVisible(false);
        doneMenuItem.setVisible(true);
        txt1.setText(2131296985);
        txt2.setText(2131296984);
        fab.setVisibility(View.GONE);

        pager.setCurrentItem(2, false);
    }

    @Override
    public void showWaiverSignedError() {
        // Keeps sign and the button available so the user can retry; the texts reuse the string
        // ids of the participants screen's load error.
        imgSuccess.setImageDrawable(getResources().getDrawable(2130837703));
        signMenuItem.setVisible(true);
        doneMenuItem.setVisible(false);
        txt1.setText(2131296666);
        txt2.setText(2131296665);
        fab.setVisibility(View.VISIBLE);

        pager.setCurrentItem(2, false);
    }
}
