/*
 * Shows one waitlist entry, implements the view interface the presenter calls back into, and
 * forwards user actions to WaitlistDetailPresenter. The entry travels as a parcelable under the
 * key "WAITLIST_ENTRY": initFromBundle reads it and onSaveInstanceState writes it back. onCreate
 * binds views, builds the component that injects the presenter and event bus, then passes the
 * stored entry to the presenter. Each click handler logs an analytics event and delegates to the
 * presenter. The presenter answers through methods such as makeCall or editActivity, which open
 * the phone, email or other waitlist screens.
 */
package com.belretor.advance.feature.waitlist.waitlist_details;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belretor.advance.R;
import com.belretor.advance.application.BaseApplication;
import com.belretor.advance.base.BaseActivity;
import com.belretor.advance.business_model.waitlist.WaitlistEntry;
import com.belretor.advance.feature.waitlist.waitlist_activity.WaitlistActivityActivity;
import com.belretor.advance.feature.waitlist.waitlist_customer.WaitlistCustomerActivity;
import com.belretor.advance.utils.AnalyticsUtils;
import com.belretor.advance.utils.TextUtils;
import com.belretor.advance.utils.Utils;

public class WaitlistDetailActivity extends BaseActivity<WaitlistDetailPresenter>
        implements MvpWaitlistDetailView {


    @BindView(R.id.entry_product)
    TextView product;
    @BindView(R.id.entry_date)
    TextView date;
    @BindView(R.id.entry_guests)
    TextView persons;
    @BindView(R.id.edit_entry)
    TextView edit;
    @BindView(R.id.phone)
    TextView phone;
    @BindView(R.id.wait_list_email_icon)
    TextView email;
    @BindView(R.id.delete_entry)
    TextView delete;
    @BindView(R.id.wait_list_card)
    CardView entry_card;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    WaitlistEntry waitListEntry;

    /**
     * Uses the same "WAITLIST_ENTRY" key as initFromBundle and onSaveInstanceState; changing one
     * key without the others loses the entry.
     */
    public static void viewWaitlistDetails(Context context, WaitlistEntry entry) {
        final Intent intent = new Intent(context, WaitlistDetailActivity.class);
        intent.putExtra("WAITLIST_ENTRY", entry);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.waitlist_details_layout);

        // Binding happens before injection and setWaitlistEntry, so the bound fields are non-null
        // if the presenter calls back into initView or the visibility methods.
        ButterKnife.bind(this);

        // A fresh component is built on every onCreate, with this activity as the view. inject
        // fills the presenter and eventBus fields inherited from BaseActivity, and the next line
        // depends on them.
        DaggerWaitlistDetailComponent.builder().applicationComponent(BaseApplication.getApplicationComponent())
                .waitlistDetailModule(new WaitlistDetailModule(this)).build().inject(this);

        presenter.setWaitlistEntry(waitListEntry);
        AnalyticsUtils.sendScreen(tracker,AnalyticsUtils.WAITLIST_DETAIL_SCREEN);
    }

    @Override
    protected void initFromBundle(Bundle bundle) {
        // Leaves waitListEntry null if the bundle has no value under the key.
        waitListEntry = bundle.getParcelable("WAITLIST_ENTRY");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the entry again so a recreated activity can read it back through the same key.
        outState.putParcelable("WAITLIST_ENTRY", waitListEntry);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void showLoading(Boolean show) {
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void initView(WaitlistEntry entry) {
        // The title is last name, comma, first name: lastName "Smith" and firstName "Ann" give
        // "Smith, Ann".
        final String name = entry.lastName + ", " + entry.firstName;
        toolbar.setTitle(name);
        product.setText(entry.product);
        persons.setText(getString(R.string.persons_count, String.valueOf(entry.noPersons)));

        // Joins the entry's own display date and the presenter's formatted time with ", ".
        final String fullDate = entry.getDisplayDate(this) + ", " + presenter.getTime(entry, this);
        date.setText(fullDate);
        // Email and phone are shown underlined; their click handlers below start the email and
        // call flows.
        email.setText(TextUtils.underlineText(entry.emailAddress));
        phone.setText(TextUtils.underlineText(entry.phoneNumber));
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void setDeleteVisibility(boolean visibility) {
        // GONE removes the control from the layout entirely rather than leaving an empty gap.
        delete.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    @Override
    public void enableEditAvailability(boolean canEdit) {
        edit.setVisibility(canEdit ? View.VISIBLE : View.GONE);
    }

    /**
     * The click handlers only log and delegate. The presenter decides whether to call back into
     * makeCall, sendEmail, editCustomer, editActivity or exit.
     */
    @OnClick(R.id.phone)
    public void onCallClick() {
        AnalyticsUtils.sendEvent(tracker,AnalyticsUtils.CATEGORY_ACTION,AnalyticsUtils.ACTION_CLICK,"Call Customer");
        presenter.onCallCustomer();
    }

    @OnClick(R.id.wait_list_email_icon)
    public void onEmailClick() {
        AnalyticsUtils.sendEvent(tracker,AnalyticsUtils.CATEGORY_ACTION,AnalyticsUtils.ACTION_CLICK,"Email Customer");
        presenter.onEmailCustomer();
    }

    @OnClick(R.id.delete_entry)
    public void onDeleteClick() {
        AnalyticsUtils.sendEvent(tracker,AnalyticsUtils.CATEGORY_ACTION,AnalyticsUtils.ACTION_CLICK,"Delete Waitlist Entry");
        presenter.onDeleteEntry();
    }

    @OnClick(R.id.edit_entry)
    public void onEditCustomerClick() {
        AnalyticsUtils.sendEvent(tracker,AnalyticsUtils.CATEGORY_ACTION,AnalyticsUtils.ACTION_CLICK,"Edit Waitlist Customer Info");
        presenter.onEditCustomer();
    }

    @OnClick(R.id.wait_list_card)
    public void onEditActivityClick() {
        AnalyticsUtils.sendEvent(tracker,AnalyticsUtils.CATEGORY_ACTION,AnalyticsUtils.ACTION_CLICK,"Edit Waitlist Activity");
        presenter.onEditActivity();
    }

    @Override
    public void makeCall(WaitlistEntry entry) {
        Utils.makeCall(this, entry.phoneNumber);
    }

    @Override
    public void sendEmail(WaitlistEntry entry) {
        Utils.sendEmail(this, entry.emailAddress);
    }

    @Override
    public void editCustomer(WaitlistEntry entry) {
        WaitlistCustomerActivity.viewWaitlistCustomerInfo(this, entry, false);
    }

    @Override
    public void editActivity(WaitlistEntry entry) {
        WaitlistActivityActivity.editWaitlistEntry(this, entry);
    }

    @Override
    public void exit() {
        // ActivityCompat lets an exit transition run where the platform supports it and simply
        // finishes otherwise.
        ActivityCompat.finishAfterTransition(this);
    }
}
