/*
 * Shows one booking and passes the user's actions to a ViewBookingPresenter, which drives the
 * screen through the MVPViewBookingView callbacks implemented here. The screen is launched by one
 * of two displayBooking helpers, with either a whole Booking or a booking id plus an item id to
 * highlight, and onCreate gives the presenter whichever one is present. The presenter then fills
 * in the loading state, status, customer contacts, editable comments and notes, booking items with
 * their check-in and waiver rows, global addons, the price summary and the visibility of each
 * action row. Click handlers log an analytics event and call the presenter, which answers through
 * a show...Screen callback that starts the matching activity. Comment and note edits reach the
 * presenter through text watchers, and the presenter turns the matching save buttons on and off.
 */
package com.belretor.advance.feature.view_booking;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belretor.advance.R;
import com.belretor.advance.application.BaseApplication;
import com.belretor.advance.base.BaseActivity;
import com.belretor.advance.business_model.booking.Booking;
import com.belretor.advance.business_model.booking.DiscountLines;
import com.belretor.advance.business_model.booking.PriceAdjustment;
import com.belretor.advance.business_model.booking_item.Addon;
import com.belretor.advance.business_model.booking_item.BookingItem;
import com.belretor.advance.feature.checkin.CheckInActivity;
import com.belretor.advance.feature.create_booking_item.CreateBookingItemActivity;
import com.belretor.advance.feature.create_booking_item.CreateBookingItemContext;
import com.belretor.advance.feature.global_addon.GlobalAddonActivity;
import com.belretor.advance.feature.payment.select_payment.PaymentActivity;
import com.belretor.advance.feature.view_booking.agent.ChangeAgentActivity;
import com.belretor.advance.feature.view_booking.charge.AddChargeActivity;
import com.belretor.advance.feature.view_booking.customer.EditCustomerInfoActivity;
import com.belretor.advance.feature.view_booking.discount.AddDiscountActivity;
import com.belretor.advance.feature.view_booking.payment_history.PaymentHistoryActivity;
import com.belretor.advance.feature.view_booking.promo_code.AddPromoCodeActivity;
import com.belretor.advance.feature.waiver.WaiverParticipantsActivity;
import com.belretor.advance.utils.AnalyticsUtils;
import com.belretor.advance.utils.CurrencyUtils;
import com.belretor.advance.utils.Log;
import com.belretor.advance.utils.TextUtils;
import com.belretor.advance.utils.Utils;
import com.belretor.advance.view.EmptyTextWatcher;
import com.belretor.advance.view.StateAnimationButton;
import com.belretor.advance.view.ViewGroupAsList;

import java.util.ArrayList;
import java.util.List;

public class ViewBookingActivity extends BaseActivity<ViewBookingPresenter> implements MVPViewBookingView {

    /**
     * Intent and saved-state keys. The same three keys are used by the displayBooking launchers,
     * initFromBundle and onSaveInstanceState.
     */
    private static final String EXTRA_BOOKING = "extra-booking";
    private static final String EXTRA_BOOKING_ID = "extra-booking-id";
    private static final String EXTRA_BOOKING_ITEM_ID = "extra-booking-item-id";

    /**
     * Visible only while the booking is loading. showLoadingProgress and hideLoadingProgress
     * switch it against layoutBookingInfo.
     */
    @BindView(R.id.view_booking_loading_progress) ProgressBar loadingProgress;

    /**
     * Floating payment button. It also serves as the anchor view for every Snackbar this screen
     * shows.
     */
    @BindView(R.id.fabMakePayment) FloatingActionButton fabMakePayment;

    /**
     * Container for all booking details. It is hidden while loading and faded back in by
     * showBookingInfo.
     */
    @BindView(R.id.view_booking_info) ViewGroup layoutBookingInfo;

    @BindView(R.id.txtStatus) TextView txtStatus;
    @BindView(R.id.txtCustomerPhoneNumber) TextView txtCustomerPhoneNumber;
    @BindView(R.id.txtCustomerEmail) TextView txtCustomerEmail;
    @BindView(R.id.view_booking_comments_parent) LinearLayout view_booking_comments_parent;
    @BindView(R.id.txtCustomerComments) TextView txtCustomerComments;
    @BindView(R.id.btnSaveComment)
    StateAnimationButton btnSaveComment;
    @BindView(R.id.txtCustomerNotes) TextView txtCustomerNotes;

    @BindView(R.id.view_booking_notes_parent) LinearLayout view_booking_notes_parent;
    @BindView(R.id.btnSaveNotes)
    StateAnimationButton btnSaveNotes;
    @BindView(R.id.txtBookingName) TextView txtBookingName;
    @BindView(R.id.txtBookingDate) TextView txtBookingDate;
    @BindView(R.id.txtBookingItemsCounter) TextView txtBookingItemsCounter;
    @BindView(R.id.view_booking_addons_layout_booking_items) LinearLayout layoutBookingItems;
    @BindView(R.id.view_booking_addons_txtBookingItemsCounter) TextView txtBookingAddonsCounter;
    @BindView(R.id.view_booking_addons_layout_booking_addons) LinearLayout layoutBookingAddons;
    @BindView(R.id.txtAgentCode) TextView txtAgentCode;
    @BindView(R.id.payment_summary_subtotal) TextView txtSummarySubtotal;
    @BindView(R.id.payment_summary_taxesAndFees) TextView txtSummaryTaxesAndFees;
    @BindView(R.id.payment_summary_total) TextView txtSummaryTotal;
    @BindView(R.id.payment_summary_promo_discount) LinearLayout layoutPromoDiscountSummaryItems;
    @BindView(R.id.payment_summary_additional_summary) LinearLayout layoutAdditionalSummaryItems;
    @BindView(R.id.payment_summary_amount_paid) TextView txtSummaryAmountPaid;
    @BindView(R.id.payment_summary_balance) TextView txtSummaryBalance;
    @BindView(R.id.txtRefund) TextView txtRefund;
    @BindView(R.id.txtPaymentBalance) TextView txtPaymentBalance;
    @BindView(R.id.view_booking_cancel) TextView txtCancelBooking;

    /**
     * Passes each edit of the comments field to the presenter as a full string. showComments
     * detaches it before setting text, so filled-in text is not reported as a user edit.
     */
    private TextWatcher commentsWatcher = new EmptyTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            presenter.onChangeComment(s.toString());
        }
    };

    /**
     * Same role as commentsWatcher, for the office notes field, paired with showNotes.
     */
    private TextWatcher notesWatcher = new EmptyTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            presenter.onChangeNotes(s.toString());
        }
    };

    /**
     * Set only when the screen was launched with a whole Booking. onCreate uses it to pick the
     * presenter entry point, and nothing in this class reassigns it after initFromBundle.
     */
    private Booking booking;
    /**
     * Read with Bundle.getLong, so it holds 0 rather than null when the launch extras carried a
     * Booking instead of an id.
     */
    private Long bookingId;
    /**
     * Item whose row bindBookingItemView tints. A missing extra reads back as 0 through getLong,
     * so the null check alone does not rule out a highlight; the id comparison decides.
     */
    private Long highlightedBookingItemId;

    /**
     * Launches the screen by id. The presenter is expected to load the booking, and the given
     * item's row is highlighted once the items are bound.
     */
    public static void displayBooking(Context ctx, Long bookingId, Long bookingItemId) {
        Intent intent = new Intent(ctx, ViewBookingActivity.class);
        intent.putExtra(EXTRA_BOOKING_ID, bookingId);
        intent.putExtra(EXTRA_BOOKING_ITEM_ID, bookingItemId);
        ctx.startActivity(intent);
    }

    /**
     * Launches the screen with a Booking that is already loaded and passed as a parcelable. In
     * this case no item is highlighted unless an item id of 0 matches.
     */
    public static void displayBooking(Context ctx, Booking booking) {
        Intent intent = new Intent(ctx, ViewBookingActivity.class);
        intent.putExtra(EXTRA_BOOKING, booking);
        ctx.startActivity(intent);
    }


    /**
     * Order matters: views are bound before injection, and presenter.onCreate runs only after
     * Dagger has set the presenter. booking and bookingId must already be filled from the extras
     * by the time the branch below runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_booking);

        initViews();

        DaggerViewBookingComponent.builder()
                .applicationComponent(BaseApplication.getApplicationComponent())
                .viewBookingModule(new ViewBookingModule(this))
                .build()
                .inject(this);

        // A passed Booking takes priority. Only when it is absent does the presenter get the id.
        // This id is 0 if no id extra was given.
        if (booking != null) {
            presenter.onCreate(booking);
        } else {
            presenter.onCreate(bookingId);
        }

        AnalyticsUtils.sendScreen(tracker, AnalyticsUtils.VIEW_BOOKING_SCREEN);
    }

    /**
     * Reads all three keys. getParcelable gives null for a missing booking, and getLong gives 0
     * for a missing id.
     */
    @Override
    protected void initFromBundle(Bundle extras) {
        booking = extras.getParcelable(EXTRA_BOOKING);
        bookingId = extras.getLong(EXTRA_BOOKING_ID);
        highlightedBookingItemId = extras.getLong(EXTRA_BOOKING_ITEM_ID);
    }

    /**
     * Stores the fields under the launch keys, so a bundle holding them can be read back by
     * initFromBundle the same way as the original extras.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(EXTRA_BOOKING, booking);
        outState.putLong(EXTRA_BOOKING_ID, bookingId);
        outState.putLong(EXTRA_BOOKING_ITEM_ID, highlightedBookingItemId);
        super.onSaveInstanceState(outState);
    }

    private void initViews() {
        ButterKnife.bind(this);

        txtCustomerComments.addTextChangedListener(commentsWatcher);
        // Disable the button without running the state animation
        btnSaveComment.enableStateAnimator(false);
        btnSaveComment.setEnabled(false);
        btnSaveComment.enableStateAnimator(true);

        txtCustomerNotes.addTextChangedListener(notesWatcher);

        // Disable the button without running the state animation
        btnSaveNotes.enableStateAnimator(false);
        btnSaveNotes.setEnabled(false);
        btnSaveNotes.enableStateAnimator(true);

    }

    /**
     * This and the click handlers below follow one pattern: send a CATEGORY_ACTION click event
     * with a fixed label, then let the presenter decide what happens.
     */
    @OnClick(R.id.view_booking_change_status)
    public void onChangeStatusClick() {
        AnalyticsUtils.sendEvent(tracker, AnalyticsUtils.CATEGORY_ACTION, AnalyticsUtils.ACTION_CLICK, "Change Status");
        presenter.onChangeStatus();
    }

    @OnClick(R.id.view_booking_make_payment)
    public void onMakePaymentClick() {
        AnalyticsUtils.sendEvent(tracker, AnalyticsUtils.CATEGORY_ACTION, AnalyticsUtils.ACTION_CLICK, "Make Payment");
        presenter.onPay();
    }

    /**
     * The floating button and the in-layout payment row lead to the same presenter.onPay call,
     * with the same analytics label.
     */
    @OnClick(R.id.fabMakePayment)
    public void onFabMakePaymentClick() {
        AnalyticsUtils.sendEvent(tracker, AnalyticsUtils.CATEGORY_ACTION, AnalyticsUtils.ACTION_CLICK, "Make Payment");
        presenter.onPay();
    }


    /**
     * A name that is null, empty or only whitespace shows the drop-in label instead. The date is
     * put into a format resource rather than shown raw.
     */
    @Override
    public void showBookingNameDate(String bookingName, String bookingDate) {
        if (TextUtils.isTrimEmpty(bookingName)) {
            txtBookingName.setText(getString(R.string.viewBooking_couponCode_drop_in));
        } else {
            txtBookingName.setText(bookingName);
        }
        txtBookingDate.setText(getString(R.string.full_booking_date_format, bookingDate));
    }

    @Override
    public void showTransactionScreen(Booking booking, boolean refund) {
        PaymentActivity.makeTransaction(this, booking, refund);
    }

    /**
     * Payment can be reached from two places, the floating button and the row inside the layout.
     * Both are hidden or shown together so neither is left behind.
     */
    @Override
    public void hidePayment() {
        fabMakePayment.setVisibility(View.GONE);
        ButterKnife.findById(this, R.id.view_booking_make_payment).setVisibility(View.GONE);
    }

    @Override
    public void showPayment() {
        fabMakePayment.setVisibility(View.VISIBLE);
        ButterKnife.findById(this, R.id.view_booking_make_payment).setVisibility(View.VISIBLE);
    }

    @Override
    public void showWaiverParticipantsScreen(Booking booking, BookingItem bookingItem) {
        WaiverParticipantsActivity.show(this, booking, bookingItem);
    }

    /**
     * A null agent code clears the field, so text from an earlier call does not stay on screen.
     */
    @Override
    public void showAgent(String agentCode) {
        txtAgentCode.setText(agentCode == null ? "" : agentCode);
    }

    @OnClick(R.id.view_booking_details_editCustomerInfo)
    public void onCustomerEditDetailClick() {
        AnalyticsUtils.sendEvent(tracker, AnalyticsUtils.CATEGORY_ACTION, AnalyticsUtils.ACTION_CLICK, "Edit Customer");
        presenter.onEditCustomerInfo();
    }

    @Override
    public void showEditCustomerInfoScreen(Booking booking, Boolean editCustomerInfo) {
        EditCustomerInfoActivity.changeCustomerInfo(this, booking, editCustomerInfo);
    }

    @OnClick(R.id.txtCustomerPhoneNumber)
    public void onCustomerPhoneNumberClick() {
        AnalyticsUtils.sendEvent(tracker, AnalyticsUtils.CATEGORY_ACTION, AnalyticsUtils.ACTION_CLICK, "Call Customer");
        presenter.onCallCustomer();
    }

    @OnClick(R.id.txtCustomerEmail)
    public void onCustomerEmailClick() {
        AnalyticsUtils.sendEvent(tracker, AnalyticsUtils.CATEGORY_ACTION, AnalyticsUtils.ACTION_CLICK, "Email Customer");
        presenter.onEmailCustomer();
    }

    @Override
    public void makeCall(String phone) {
        Utils.makeCall(this, phone);
    }

    @Override
    public void sendEmailTo(String email) {
        Utils.sendEmail(this, email);
    }

    @OnClick(R.id.childEventHomeBookingAdd)
    public void onAddNewBookingItemClick() {
        AnalyticsUtils.sendEvent(tracker, AnalyticsUtils.CATEGORY_ACTION, AnalyticsUtils.ACTION_CLICK, "New Booking");
        presenter.onAddNewBookingItem();
    }

    /**
     * This and the display...Row methods below map a Boolean to VISIBLE or GONE. GONE also removes
     * the row from the layout, so the rows below it move up.
     */
    @Override
    public void displayNewBookingItem(Boolean display) {
        ButterKnife.findById(this, R.id.childEventHomeBookingAdd).setVisibility(display ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.add_item_charge)
    public void onAddChargeClick() {
        AnalyticsUtils.sendEvent(tracker, AnalyticsUtils.CATEGORY_ACTION, AnalyticsUtils.ACTION_CLICK, "Add Charge");
        presenter.onAddCharge();
    }

    @Override
    public void showAddChargeScreen(Booking booking) {
        AddChargeActivity.addCharge(this, booking);
    }

    @Override
    public void showEditChargeScreen(Booking booking, PriceAdjustment priceAdjustment) {
        AddChargeActivity.editCharge(this, booking, priceAdjustment);
    }

    @Override
    public void displayChargeRow(Boolean display) {
        ButterKnife.findById(this, R.id.add_item_charge).setVisibility(display ? View.VISIBLE : View.GONE);
    }

    @Override
    public void displayCustomerComments(Boolean display) {
        view_booking_comments_parent.setVisibility(display ? View.VISIBLE : View.GONE);
    }

    @Override
    public void displayOfficeNotes(Boolean display) {
        view_booking_notes_parent.setVisibility(display ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.add_item_discount)
    public void onAddDiscountClick() {
        AnalyticsUtils.sendEvent(tracker, AnalyticsUtils.CATEGORY_ACTION, AnalyticsUtils.ACTION_CLICK, "Add Discount");
        presenter.onAddDiscount();
    }

    @Override
    public void showAddDiscountScreen(Booking booking) {
        AddDiscountActivity.addDiscount(this, booking);
    }

    @Override
    public void showEditDiscountScreen(Booking booking, PriceAdjustment priceAdjustment) {
        AddDiscountActivity.editDiscount(this, booking, priceAdjustment);
    }

    @Override
    public void displayDiscountRow(Boolean display) {
        ButterKnife.findById(this, R.id.add_item_discount).setVisibility(display ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.add_item_promo)
    public void onPromoCodeClick() {
        AnalyticsUtils.sendEvent(tracker, AnalyticsUtils.CATEGORY_ACTION, AnalyticsUtils.ACTION_CLICK, "Promo Code");
        presenter.onAddPromoCode();
    }

    @Override
    public void showAddPromoCodeScreen(Booking booking) {
        AddPromoCodeActivity.addPromoCode(this, booking);
    }

    @Override
    public void displayPromoCodeRow(Boolean display) {
        ButterKnife.findById(this, R.id.add_item_promo).setVisibility(display ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.add_item_payment_history)
    public void onPaymentHistoryClick() {
        AnalyticsUtils.sendEvent(tracker, AnalyticsUtils.CATEGORY_ACTION, AnalyticsUtils.ACTION_CLICK, "Payment History");
        presenter.onShowPaymentHistory();
    }

    @Override
    public void showPaymentHistory(Booking booking) {
        PaymentHistoryActivity.showPaymentHistory(this, booking);
    }

    @Override
    public void displayAgentRow(Boolean display) {
        ButterKnife.findById(this, R.id.add_item_change_agent).setVisibility(display ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.add_item_change_agent)
    public void onAgentClick() {
        AnalyticsUtils.sendEvent(tracker, AnalyticsUtils.CATEGORY_ACTION, AnalyticsUtils.ACTION_CLICK, "Agent");
        presenter.onChangeAgent();
    }

    @Override
    public void showChangeAgentScreen(Booking booking) {
        ChangeAgentActivity.changeAgentCode(this, booking);
    }

    /**
     * Cancelling needs confirmation. Only the positive button calls
     * presenter.cancelCurrentBooking, and both buttons dismiss the dialog themselves.
     */
    @OnClick(R.id.view_booking_cancel)
    public void onCancelBookingClick() {
        AnalyticsUtils.sendEvent(tracker, AnalyticsUtils.CATEGORY_ACTION, AnalyticsUtils.ACTION_CLICK, "Cancel Booking");
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
                .content(R.string.viewBooking_cancelBooking_confirmationQuestion)
                .positiveText(android.R.string.yes)
                .negativeText(android.R.string.no)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        presenter.cancelCurrentBooking();
                        dialog.dismiss();
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * Shows the spinner and hides the booking details and the floating payment button together.
     */
    @Override
    public void showLoadingProgress() {
        loadingProgress.setVisibility(View.VISIBLE);
        hideBookingInfo();
    }

    /**
     * Hides the spinner and fades the details back in. The floating payment button stays hidden;
     * showPayment or showBookingControlButtons bring it back.
     */
    @Override
    public void hideLoadingProgress() {
        loadingProgress.setVisibility(View.GONE);
        showBookingInfo();
    }

    @Override
    public void hideBookingInfo() {
        layoutBookingInfo.setVisibility(View.GONE);
        fabMakePayment.setVisibility(View.GONE);
    }

    /**
     * Not part of the view interface. Setting alpha from 0 to 1 right after making the view
     * visible gives a fade-in, not a sudden appearance.
     */
    public void showBookingInfo() {
        layoutBookingInfo.setVisibility(View.VISIBLE);
        ObjectAnimator.ofFloat(layoutBookingInfo, "alpha", 0, 1).start();
    }

    @Override
    public void showTitle(String bookingReference) {
        String title = getString(R.string.homeScreen_BookingCard_SubTitle, bookingReference);
        toolbar.setTitle(title);
    }


    /**
     * Shows the floating payment button and scales it in with an inflated animator set. The cast
     * assumes the scale_with_alpha_half resource has a set at its root.
     */
    @Override
    public void showBookingControlButtons() {
        fabMakePayment.setVisibility(View.VISIBLE);
        AnimatorSet animatorSet = (AnimatorSet) AnimatorInflater
                .loadAnimator(this, R.animator.scale_with_alpha_half);
        animatorSet.setTarget(fabMakePayment);
        animatorSet.start();
    }

    /**
     * The status name and colour come from the two switch helpers at the end of the class. For
     * example, DECLINED gets its own name resource but shares the canceled colour.
     */
    @Override
    public void showStatus(Booking.Status status) {
        txtStatus.setText(getStatusNameRes(status));
        @ColorInt int color = ResourcesCompat.getColor(getResources(), getStatusColor(status), null);
        txtStatus.setTextColor(color);
    }

    /**
     * A null or empty phone number hides the row, so it cannot be tapped to call. Otherwise the
     * number is underlined as a tappable link, and a tap goes through onCustomerPhoneNumberClick.
     */
    @Override
    public void showCustomerPhoneNumber(String phoneNumber) {
        if (android.text.TextUtils.isEmpty(phoneNumber)) {
            txtCustomerPhoneNumber.setVisibility(View.GONE);
        } else {
            txtCustomerPhoneNumber.setVisibility(View.VISIBLE);
            txtCustomerPhoneNumber.setText(TextUtils.underlineText(phoneNumber));
        }
    }

    /**
     * Same rules as showCustomerPhoneNumber, for the email row, which leads to
     * onCustomerEmailClick.
     */
    @Override
    public void showCustomerEmail(String email) {
        if (android.text.TextUtils.isEmpty(email)) {
            txtCustomerEmail.setVisibility(View.GONE);
        } else {
            txtCustomerEmail.setVisibility(View.VISIBLE);
            txtCustomerEmail.setText(TextUtils.underlineText(email));
        }
    }

    /**
     * The watcher is removed before setText and re-added only when editing is allowed. Without
     * this, setting the stored text would look like a user edit to the presenter. A read-only
     * field is also disabled so it cannot be typed into.
     */
    @Override
    public void showComments(String comments, Boolean editPermitted) {
        txtCustomerComments.removeTextChangedListener(commentsWatcher);
        txtCustomerComments.setText(comments);
        if (editPermitted) {
            txtCustomerComments.setEnabled(true);
            txtCustomerComments.addTextChangedListener(commentsWatcher);
        } else {
            txtCustomerComments.setEnabled(false);
        }
    }

    /**
     * Same detach, set and re-attach order as showComments, for the office notes with
     * notesWatcher.
     */
    @Override
    public void showNotes(String notes, Boolean editPermitted) {
        txtCustomerNotes.removeTextChangedListener(notesWatcher);
        txtCustomerNotes.setText(notes);
        if (editPermitted) {
            txtCustomerNotes.setEnabled(true);
            txtCustomerNotes.addTextChangedListener(notesWatcher);
        } else {
            txtCustomerNotes.setEnabled(false);
        }
    }

    /**
     * The counter shows the list size, so 3 items show "3". Each row is inflated from
     * view_booking_addon_item and filled by bindBookingItemView. The booking parameter hides the
     * field of the same name and is the one passed to each row.
     */
    @Override
    public void showBookingItems(final Booking booking, List<BookingItem> bookingItems) {
        txtBookingItemsCounter.setText(String.valueOf(bookingItems.size()));
        new ViewGroupAsList<>(layoutBookingItems, new ViewGroupAsList.OnCreateViewFunc<View>() {
            @Override
            public View onCreateView(Context context) {
                // Inflating with the parent and attachToRoot false gives the row the parent's
                // layout params without adding it. Adding the row is left to ViewGroupAsList.
                return getLayoutInflater().inflate(R.layout.view_booking_addon_item, layoutBookingItems, false);
            }
        }).bindItems(bookingItems, new ViewGroupAsList.OnBindItemViewFunc<View, BookingItem>() {
            @Override
            public void onBindViewItem(View viewItem, BookingItem dataItem) {
                bindBookingItemView(viewItem, booking, dataItem);
            }
        });
    }

    /**
     * An empty addon list hides the whole summary section. The counter still shows the size, for
     * example "0".
     */
    @Override
    public void showGlobalAddons(List<Addon> globalAddons) {
        ButterKnife.findById(this, R.id.view_booking_layout_summary).setVisibility(globalAddons.isEmpty() ? View.GONE : View.VISIBLE);
        txtBookingAddonsCounter.setText(String.valueOf(globalAddons.size()));
        new ViewGroupAsList<>(layoutBookingAddons, new ViewGroupAsList.OnCreateViewFunc<View>() {
            @Override
            public View onCreateView(Context context) {
                return getLayoutInflater().inflate(R.layout.view_booking_addon_summary, layoutBookingAddons, false);
            }
        }).bindItems(globalAddons, new ViewGroupAsList.OnBindItemViewFunc<View, Addon>() {
            @Override
            public void onBindViewItem(View viewItem, Addon dataItem) {
                bindGlobalAddonItemView(viewItem, dataItem);
            }
        });
    }

    @Override
    public void showSubtotalValue(String formattedValue) {
        txtSummarySubtotal.setText(formattedValue);
    }

    @Override
    public void showTaxesAndFeesValue(String formattedValue) {
        txtSummaryTaxesAndFees.setText(formattedValue);
    }

    @Override
    public void showTotalValue(String formattedValue) {
        txtSummaryTotal.setText(formattedValue);
    }

    /**
     * Promo discount lines reuse the view_booking_more_actions row layout. Each row shows a label
     * and a currency amount, and a tap goes back to the promo code flow.
     */
    @Override
    public void showPromoDiscounts(List<DiscountLines> priceAdjustments) {
        new ViewGroupAsList<>(layoutPromoDiscountSummaryItems, new ViewGroupAsList.OnCreateViewFunc<View>() {
            @Override
            public View onCreateView(Context context) {
                return getLayoutInflater().inflate(R.layout.view_booking_more_actions, layoutPromoDiscountSummaryItems, false);
            }
        }).bindItems(priceAdjustments, new ViewGroupAsList.OnBindItemViewFunc<View, DiscountLines>() {
            @Override
            public void onBindViewItem(final View viewItem, final DiscountLines dataItem) {
                renderPromoDiscountView(viewItem, dataItem);
            }
        });
    }

    /**
     * Charge and discount adjustments use the same row layout as promo lines. editable decides
     * whether a row can be tapped to edit it.
     */
    @Override
    public void showAdjustments(List<PriceAdjustment> priceAdjustments, final boolean editable) {
        new ViewGroupAsList<>(layoutAdditionalSummaryItems, new ViewGroupAsList.OnCreateViewFunc<View>() {
            @Override
            public View onCreateView(Context context) {
                return getLayoutInflater().inflate(R.layout.view_booking_more_actions, layoutAdditionalSummaryItems, false);
            }
        }).bindItems(priceAdjustments, new ViewGroupAsList.OnBindItemViewFunc<View, PriceAdjustment>() {
            @Override
            public void onBindViewItem(final View viewItem, final PriceAdjustment dataItem) {
                renderAdjustmentView(viewItem, dataItem, editable);
            }
        });
    }

    @Override
    public void showPaidAmountValue(String paidAmount) {
        txtSummaryAmountPaid.setText(paidAmount);
    }

    /**
     * The balance is written to two places, the header field and the summary field, so both always
     * show the same value.
     */
    @Override
    public void showBalanceValue(String balanceDue) {
        txtPaymentBalance.setText(balanceDue);
        txtSummaryBalance.setText(balanceDue);
    }

    /**
     * Any tap on a promo line calls onAddPromoCode, the same call as the promo row, whichever line
     * was tapped.
     */
    private void renderPromoDiscountView(final View viewItem, final DiscountLines item) {
        ((TextView) ButterKnife.findById(viewItem, R.id.more_actions_tv_item_title)).setText(item.label);
        ((TextView) ButterKnife.findById(viewItem, R.id.more_actions_tv_price)).setText(CurrencyUtils.toCurrencyString(item.amount));
        viewItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onAddPromoCode();
            }
        });
    }

    /**
     * Fills an adjustment row with its description and the currency displayAmount, and adds a
     * percentage label for PERCENT adjustments.
     */
    private void renderAdjustmentView(final View viewItem, final PriceAdjustment item, boolean editable) {
        ((TextView) ButterKnife.findById(viewItem, R.id.more_actions_tv_item_title)).setText(item.description);
        ((TextView) ButterKnife.findById(viewItem, R.id.more_actions_tv_price)).setText(CurrencyUtils.toCurrencyString(item.displayAmount));
        TextView percentText = ButterKnife.findById(viewItem, R.id.more_actions_tv_percentage);
        // For a PERCENT adjustment, value is shown through currency_percent_format next to the
        // amount. For example, a value of 10 is formatted from the string "10". Other value types
        // hide the label.
        if (item.valueType == PriceAdjustment.ValueType.PERCENT) {
            String percentValue = percentText.getContext().getString(R.string.currency_percent_format, item.value.toString());
            percentText.setText(percentValue);
            percentText.setVisibility(View.VISIBLE);
        } else {
            percentText.setVisibility(View.GONE);
        }

        // A click listener is set only when editable is true. A tap passes this exact
        // PriceAdjustment to presenter.onEditPriceAdjustment.
        if (editable) {
            viewItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.onEditPriceAdjustment(item);
                }
            });
        }
    }

    @Override
    public void hideCancelBookingRow() {
        txtCancelBooking.setVisibility(View.GONE);
    }

    @Override
    public void showCancelBookingRow() {
        txtCancelBooking.setVisibility(View.VISIBLE);
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * A short Snackbar with the presenter's message, anchored to the floating payment button.
     */
    @Override
    public void showError(String errorMessage) {
        Snackbar.make(fabMakePayment, errorMessage, Snackbar.LENGTH_SHORT)
                .show();
    }

    /**
     * The Snackbar stays until it is dismissed. Its retry action sends the same bookingId back to
     * presenter.tryFetchBookingAgain, and the cause is logged as well.
     */
    @Override
    public void showInitialLoadingError(final Long bookingId, Throwable error) {
        Snackbar.make(fabMakePayment, R.string.view_booking_initial_loading_error, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.button_retry, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        presenter.tryFetchBookingAgain(bookingId);
                    }
                })
                .show();
        Log.e("Couldn't fetch booking info", error);
    }

    @Override
    public void showGlobalAddonOptions(Addon globalAddon) {
        GlobalAddonActivity.showOptions(this, globalAddon);
    }

    @Override
    public void addNewBookingItem(Booking booking) {
        CreateBookingItemActivity.addNewBookingItem(this, booking);
    }

    @OnClick(R.id.btnSaveComment)
    public void onSaveComments() {
        AnalyticsUtils.sendEvent(tracker, AnalyticsUtils.CATEGORY_ACTION, AnalyticsUtils.ACTION_CLICK, "Save Comments");
        presenter.onSaveComment();
    }

    @OnClick(R.id.btnSaveNotes)
    public void onSaveNotes() {
        AnalyticsUtils.sendEvent(tracker, AnalyticsUtils.CATEGORY_ACTION, AnalyticsUtils.ACTION_CLICK, "Save Notes");
        presenter.onSaveNotes();
    }

    /**
     * These enable and disable calls run with the state animator on, as initViews leaves it,
     * unlike the first silent disable.
     */
    @Override
    public void enableSaveCommentsButton() {
        btnSaveComment.setEnabled(true);
    }

    @Override
    public void enableSaveNotesButton() {
        btnSaveNotes.setEnabled(true);
    }

    /**
     * Disabling also hides the soft keyboard, so after a save the keyboard does not stay over the
     * screen.
     */
    @Override
    public void disableSaveCommentsButton() {
        btnSaveComment.setEnabled(false);
        Utils.hideSoftKeyboard(btnSaveComment);
    }

    @Override
    public void disableSaveNotesButton() {
        btnSaveNotes.setEnabled(false);
        Utils.hideSoftKeyboard(btnSaveNotes);
    }

    /**
     * Fills a global addon row and makes it open the addon's options through the presenter.
     */
    private void bindGlobalAddonItemView(View viewItem, final Addon globalAddon) {
        String optionPrice = "";
        String optionName;
        // With no option selected, the row shows a "no addons selected" label and an empty price.
        // With an option selected, the price is shown only if that option's showPrice is set.
        if (globalAddon.selectedOption != null) {
            optionName = globalAddon.selectedOption.label;
            if (globalAddon.selectedOption.showPrice) {
                optionPrice = CurrencyUtils.toCurrencyString(globalAddon.selectedOption.price);
            }
        } else {
            optionName = getString(R.string.viewBooking_addons_noAddonsSelected);
        }

        ((TextView) ButterKnife.findById(viewItem, R.id.view_booking_addon_name)).setText(globalAddon.name);
        ((TextView) ButterKnife.findById(viewItem, R.id.view_booking_addon_finalPrice)).setText(optionPrice);
        ((TextView) ButterKnife.findById(viewItem, R.id.view_booking_addon_optionName)).setText(optionName);
        viewItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onSelectGlobalAddon(globalAddon);
            }
        });
    }

    /**
     * Tints the highlighted item, fills its name, description and subtotal, makes the row open the
     * item editor, and then sets up its check-in and waiver sub-rows.
     */
    private void bindBookingItemView(View viewItem, Booking booking, final BookingItem bookingItem) {
        // The item is highlighted only when its id equals highlightedBookingItemId. Other rows
        // keep the background from the layout.
        if (highlightedBookingItemId != null && highlightedBookingItemId.equals(bookingItem.bookingItemId)) {
            FrameLayout layoutBookingItem = ButterKnife.findById(viewItem, R.id.view_booking_addon_container);
            layoutBookingItem.setBackgroundColor(ContextCompat.getColor(this, R.color.booking_item_without_check_in));
        }
        String name = bookingItem.product.name;
        String description = bookingItem.generateDescription();
        String price = CurrencyUtils.toCurrencyString(bookingItem.price.subTotal);

        ((TextView) ButterKnife.findById(viewItem, R.id.view_booking_addon_name)).setText(name);
        ((TextView) ButterKnife.findById(viewItem, R.id.view_booking_addon_finalPrice)).setText(price);
        ((TextView) ButterKnife.findById(viewItem, R.id.view_booking_addon_optionName)).setText(description);
        viewItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onEditBookingItem(bookingItem);
            }
        });

        // Both helpers set visibility on each call, and a hidden row is never left in a
        // half-filled state.
        setupCheckInRow(viewItem, booking, bookingItem);
        setupWaiverRow(viewItem, bookingItem);
    }

    /**
     * Shows or hides the refund entry. A tap goes through onRefundClick.
     */
    @Override
    public void displayRefundRow(boolean displayed) {
        if (displayed) {
            txtRefund.setVisibility(View.VISIBLE);
        } else {
            txtRefund.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike the other click handlers, this one sends no analytics event before calling the
     * presenter.
     */
    @OnClick(R.id.txtRefund)
    public void onRefundClick() {
        presenter.onRefund();
    }

    /**
     * There are three cases. If the booking allows individual check-in for this item, the row
     * shows a disclosure arrow and opens individual check-in. Otherwise, if the product requires
     * check-in, the row has no arrow and checks everyone in. Otherwise the row is hidden.
     */
    private void setupCheckInRow(View viewItem, Booking booking, final BookingItem bookingItem) {
        View rowCheckIn = ButterKnife.findById(viewItem, R.id.booking_item_layout_check_in);
        ImageView imgItemDisclosureArrow = ButterKnife.findById(viewItem, R.id.booking_item_img_disclosure_arrow);
        TextView txtNumberOfPersonCheckedIn = ButterKnife.findById(viewItem, R.id.booking_item_txt_noPersonsCheckedIn);
        View.OnClickListener viewClickListener;
        if (booking.isIndividualCheckInAllowedFor(bookingItem)) {
            imgItemDisclosureArrow.setVisibility(View.VISIBLE);
            viewClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    presenter.onCheckInIndividualsClicked(bookingItem);
                }
            };
        } else if (bookingItem.product.checkInRequired) {
            // Reached only when individual check-in is not allowed. A tap leads to check-in of all
            // participants, which the presenter can confirm through showCheckinDialog.
            imgItemDisclosureArrow.setVisibility(View.GONE);
            viewClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    presenter.onCheckInAllClicked(bookingItem);
                }
            };
        } else {
            // Returning early skips the count text and the click listener, since the row is
            // hidden.
            rowCheckIn.setVisibility(View.GONE);
            return;
        }

        // The checked-in count and the total number of persons are passed as format arguments. For
        // example, 2 and 5 fill the two slots of viewBooking_checkIn_noCheckedInOfTotal.
        String numberOfPersonCheckedIn = getString(R.string.viewBooking_checkIn_noCheckedInOfTotal, bookingItem.numberOfPersonsCheckedIn, bookingItem.getTotalNumberOfPerson());
        txtNumberOfPersonCheckedIn.setText(numberOfPersonCheckedIn);
        rowCheckIn.setOnClickListener(viewClickListener);
        rowCheckIn.setVisibility(View.VISIBLE);
    }

    /**
     * Asks for confirmation before checking in all participants. Only the positive button calls
     * onCheckinConfirmed, for the same item.
     */
    @Override
    public void showCheckinDialog(final BookingItem bookingItem) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
                .content(R.string.viewBooking_checkIn_all_confirmationQuestion)
                .positiveText(R.string.viewBooking_checkIn_all_checkIn)
                .negativeText(R.string.viewBooking_checkIn_all_cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        presenter.onCheckinConfirmed(bookingItem);
                        dialog.dismiss();
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    @Override
    public void showIndividualCheckinScreen(Booking booking, BookingItem bookingItem) {
        CheckInActivity.checkInIndividuals(this, booking, bookingItem);
    }

    /**
     * The waiver row is shown only for products that require a waiver. It shows signed versus
     * total persons, and a tap opens the waiver flow for this item.
     */
    private void setupWaiverRow(View viewItem, final BookingItem bookingItem) {
        View rowWaiver = ButterKnife.findById(viewItem, R.id.booking_item_layout_waiver);
        if (!bookingItem.product.waiverRequired) {
            rowWaiver.setVisibility(View.GONE);
        } else {
            rowWaiver.setVisibility(View.VISIBLE);
            // Filled the same way as the check-in count. For example, 1 signed of 4 persons goes
            // into viewBooking_waiver_noSignedOfTotal.
            String noWaiverSigned = getString(R.string.viewBooking_waiver_noSignedOfTotal, bookingItem.numberOfPersonsSignedWaiver, bookingItem.getTotalNumberOfPerson());
            TextView txtView = (TextView) ButterKnife.findById(viewItem, R.id.booking_item_txt_noPersonsSigned);
            txtView.setText(noWaiverSigned);
            rowWaiver.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    presenter.onWaiverClicked(bookingItem);
                }
            });
        }
    }

    /**
     * Builds a list of display names that runs parallel to statuses, so a tapped list index maps
     * back to the status at the same position.
     */
    @Override
    public void showChangeStatusScreen(Booking.Status currentStatus, final List<Booking.Status> statuses) {
        ArrayList<String> statusStrings = new ArrayList<>();
        for (Booking.Status status : statuses) {
            statusStrings.add(getString(getStatusNameRes(status)));
        }
        new MaterialDialog
                .Builder(this)
                .title(R.string.viewBooking_statusTitle)
                .items(statusStrings)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        // which is the tapped position. For example, with statuses [PENDING,
                        // CONFIRMED], tapping the second entry sends CONFIRMED.
                        presenter.updateBookingStatus(statuses.get(which));
                    }
                })
                .show();
    }

    /**
     * The editor gets the result of makeCopy, not the item bound to the row, along with a context
     * saying it is updating an item of a saved booking.
     */
    @Override
    public void showEditBookingItemScreen(Booking booking, BookingItem bookingItem, Boolean editable) {
        CreateBookingItemActivity.editBookingItem(this, booking, bookingItem.makeCopy(), CreateBookingItemContext.UPDATING_BOOKING_ITEM_FOR_SAVED_BOOKING, editable);
    }

    /**
     * Maps a status to its name resource. Any status not listed falls to the unknown label. A null
     * status throws NullPointerException when switched on.
     */
    private int getStatusNameRes(Booking.Status status) {
        int statusName;
        switch (status) {
            case CONFIRMED:
                statusName = R.string.viewBooking_statusNameConfirmed;
                break;
            case CANCELED:
                statusName = R.string.viewBooking_statusNameCanceled;
                break;
            case PENDING:
                statusName = R.string.viewBooking_statusNamePending;
                break;
            case DECLINED:
                statusName = R.string.viewBooking_statusNameDeclined;
                break;
            default:
                statusName = R.string.viewBooking_statusNameUnknown;
                break;
        }
        return statusName;
    }

    /**
     * Maps a status to its colour resource. CANCELED and DECLINED share one colour, PENDING has
     * its own, and every other status, including ones with no named label, gets the confirmed
     * colour.
     */
    private int getStatusColor(Booking.Status status) {
        int statusColor;
        switch (status) {
            case CANCELED:
            case DECLINED:
                statusColor = R.color.canceledColor;
                break;
            case PENDING:
                statusColor = R.color.pendingColor;
                break;
            default:
                statusColor = R.color.confirmedColor;
                break;
        }
        return statusColor;
    }
}
