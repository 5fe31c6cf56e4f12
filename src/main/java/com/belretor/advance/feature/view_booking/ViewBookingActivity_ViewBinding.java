/*
 * Wires the booking screen's layout to a ViewBookingActivity with ButterKnife's helpers. The
 * constructor searches the given root view by resource id, stores each found view in a field of
 * the activity, and attaches debounced click listeners that call the activity's handler methods.
 * It keeps its own references to every clickable view so that unbind can later detach those
 * listeners. The expected order is one construction followed by at most one unbind: a second
 * unbind throws, and the target reference is the state that records whether bindings are still
 * live.
 */
package com.belretor.advance.feature.view_booking;

import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belretor.advance.R;
import com.belretor.advance.view.StateAnimationButton;

public class ViewBookingActivity_ViewBinding<T extends ViewBookingActivity> implements Unbinder {
    /**
     * Set in the constructor and nulled only at the end of unbind. A null value is how unbind
     * detects that bindings were already cleared.
     */
    protected T target;

    /**
     * Untyped handles to each view that received a click listener, kept only so unbind can remove
     * the listener. The layout_* views have no field on the activity, so these fields are their
     * only references here.
     */
    private View fabMakePaymentView;
    private View txtCustomerPhoneNumberView;
    private View txtCustomerEmailView;
    private View btnSaveCommentView;
    private View btnSaveNotesView;
    private View txtCancelBookingView;
    private View txtRefundView;
    private View changeStatusView;
    private View makePaymentView;
    private View customerEditDetailView;
    private View addNewBookingItemView;
    private View addChargeView;
    private View addDiscountView;
    private View promoCodeView;
    private View paymentHistoryView;
    private View agentView;

    /**
     * The source is the root searched for every id, usually the activity's decor or content view.
     * ButterKnife's findRequiredView fails with an IllegalStateException that quotes the
     * description string when an id is absent, and castView fails the same way on a wrong type. So
     * a layout missing any of these ids stops construction rather than leaving a field null.
     */
    public ViewBookingActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // Reused as a temporary for each clickable lookup, because the same view must be cast into
        // the typed field and also kept untyped for listener removal.
        View view;
        target.layoutBookingInfo = Utils.findRequiredViewAsType(source, R.id.layout_booking_info, "field 'layoutBookingInfo'", ViewGroup.class);
        // Clickable views that also have a field take two steps, first an untyped find and then a
        // cast. Plain fields below use findRequiredViewAsType, which does both in one call and
        // keeps no extra reference.
        view = Utils.findRequiredView(source, R.id.fab_make_payment, "field 'fabMakePayment' and method 'onFabMakePaymentClick'");
        target.fabMakePayment = Utils.castView(view, R.id.fab_make_payment, "field 'fabMakePayment'", FloatingActionButton.class);
        fabMakePaymentView = view;
        // ButterKnife's DebouncingOnClickListener ignores a click while an earlier click from any
        // debouncing listener is still waiting to be re-enabled on the main thread. A fast double
        // tap on two bound views therefore triggers only the first handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The listener captures the constructor's final target parameter, not the field,
                // so it keeps the activity reachable for as long as the view holds the listener.
                // This is why unbind must clear every listener and not just null this.target.
                target.onFabMakePaymentClick();
            }
        });
        // Display-only views have no listener, so nothing besides the activity's own field needs
        // clearing for them in unbind.
        target.loadingProgress = Utils.findRequiredViewAsType(source, R.id.loading_progress, "field 'loadingProgress'", ProgressBar.class);
        target.txtBookingDate = Utils.findRequiredViewAsType(source, R.id.txt_booking_date, "field 'txtBookingDate'", TextView.class);
        target.txtBookingName = Utils.findRequiredViewAsType(source, R.id.txt_booking_name, "field 'txtBookingName'", TextView.class);
        target.txtStatus = Utils.findRequiredViewAsType(source, R.id.txt_status, "field 'txtStatus'", TextView.class);
        target.txtPaymentBalance = Utils.findRequiredViewAsType(source, R.id.txt_payment_balance, "field 'txtPaymentBalance'", TextView.class);
        view = Utils.findRequiredView(source, R.id.txt_customer_phone_number, "field 'txtCustomerPhoneNumber' and method 'onCustomerPhoneNumberClick'");
        target.txtCustomerPhoneNumber = Utils.castView(view, R.id.txt_customer_phone_number, "field 'txtCustomerPhoneNumber'", TextView.class);
        txtCustomerPhoneNumberView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCustomerPhoneNumberClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_customer_email, "field 'txtCustomerEmail' and method 'onCustomerEmailClick'");
        target.txtCustomerEmail = Utils.castView(view, R.id.txt_customer_email, "field 'txtCustomerEmail'", TextView.class);
        txtCustomerEmailView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCustomerEmailClick();
            }
        });
        target.txtCustomerComments = Utils.findRequiredViewAsType(source, R.id.txt_customer_comments, "field 'txtCustomerComments'", TextView.class);
        // The save buttons are cast to StateAnimationButton. If the layout declares a plain button
        // under btn_save_comment, castView throws during construction.
        view = Utils.findRequiredView(source, R.id.btn_save_comment, "field 'btnSaveComment' and method 'onSaveComments'");
        target.btnSaveComment = Utils.castView(view, R.id.btn_save_comment, "field 'btnSaveComment'", StateAnimationButton.class);
        btnSaveCommentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSaveComments();
            }
        });
        target.txtCustomerNotes = Utils.findRequiredViewAsType(source, R.id.txt_customer_notes, "field 'txtCustomerNotes'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_save_notes, "field 'btnSaveNotes' and method 'onSaveNotes'");
        target.btnSaveNotes = Utils.castView(view, R.id.btn_save_notes, "field 'btnSaveNotes'", StateAnimationButton.class);
        btnSaveNotesView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSaveNotes();
            }
        });
        target.txtBookingItemsCounter = Utils.findRequiredViewAsType(source, R.id.txt_booking_items_counter, "field 'txtBookingItemsCounter'", TextView.class);
        target.layoutBookingItems = Utils.findRequiredViewAsType(source, R.id.layout_booking_items, "field 'layoutBookingItems'", LinearLayout.class);
        target.txtBookingAddonsCounter = Utils.findRequiredViewAsType(source, R.id.txt_booking_addons_counter, "field 'txtBookingAddonsCounter'", TextView.class);
        target.layoutBookingAddons = Utils.findRequiredViewAsType(source, R.id.layout_booking_addons, "field 'layoutBookingAddons'", LinearLayout.class);
        // The two snake_case field names must match the activity's fields exactly. The quoted
        // descriptions only feed error messages and do not affect lookup.
        target.view_booking_notes_parent = Utils.findRequiredViewAsType(source, R.id.view_booking_notes_parent, "field 'view_booking_notes_parent'", LinearLayout.class);
        target.view_booking_comments_parent = Utils.findRequiredViewAsType(source, R.id.view_booking_comments_parent, "field 'view_booking_comments_parent'", LinearLayout.class);
        target.txtSummarySubtotal = Utils.findRequiredViewAsType(source, R.id.txt_summary_subtotal, "field 'txtSummarySubtotal'", TextView.class);
        target.txtSummaryTaxesAndFees = Utils.findRequiredViewAsType(source, R.id.txt_summary_taxes_and_fees, "field 'txtSummaryTaxesAndFees'", TextView.class);
        target.txtSummaryTotal = Utils.findRequiredViewAsType(source, R.id.txt_summary_total, "field 'txtSummaryTotal'", TextView.class);
        target.layoutAdditionalSummaryItems = Utils.findRequiredViewAsType(source, R.id.layout_additional_summary_items, "field 'layoutAdditionalSummaryItems'", LinearLayout.class);
        target.layoutPromoDiscountSummaryItems = Utils.findRequiredViewAsType(source, R.id.layout_promo_discount_summary_items, "field 'layoutPromoDiscountSummaryItems'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.txt_cancel_booking, "field 'txtCancelBooking' and method 'onCancelBookingClick'");
        target.txtCancelBooking = Utils.castView(view, R.id.txt_cancel_booking, "field 'txtCancelBooking'", TextView.class);
        txtCancelBookingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCancelBookingClick();
            }
        });
        target.txtAgentCode = Utils.findRequiredViewAsType(source, R.id.txt_agent_code, "field 'txtAgentCode'", TextView.class);
        view = Utils.findRequiredView(source, R.id.txt_refund, "field 'txtRefund' and method 'onRefundClick'");
        target.txtRefund = Utils.castView(view, R.id.txt_refund, "field 'txtRefund'", TextView.class);
        txtRefundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRefundClick();
            }
        });
        target.txtSummaryAmountPaid = Utils.findRequiredViewAsType(source, R.id.txt_summary_amount_paid, "field 'txtSummaryAmountPaid'", TextView.class);
        target.txtSummaryBalance = Utils.findRequiredViewAsType(source, R.id.txt_summary_balance, "field 'txtSummaryBalance'", TextView.class);
        // From here on, the ids are bound for clicks only: the description names just a method,
        // and no field on the activity receives the view. The activity therefore cannot reach
        // these containers directly; it only receives the callback.
        view = Utils.findRequiredView(source, R.id.layout_change_status, "method 'onChangeStatusClick'");
        changeStatusView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onChangeStatusClick();
            }
        });
        // Both layout_make_payment and fab_make_payment exist, each routed to its own handler,
        // onMakePaymentClick and onFabMakePaymentClick. Any shared behaviour has to live in the
        // activity.
        view = Utils.findRequiredView(source, R.id.layout_make_payment, "method 'onMakePaymentClick'");
        makePaymentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMakePaymentClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_customer_edit_detail, "method 'onCustomerEditDetailClick'");
        customerEditDetailView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCustomerEditDetailClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_add_new_booking_item, "method 'onAddNewBookingItemClick'");
        addNewBookingItemView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAddNewBookingItemClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_add_charge, "method 'onAddChargeClick'");
        addChargeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAddChargeClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_add_discount, "method 'onAddDiscountClick'");
        addDiscountView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAddDiscountClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_promo_code, "method 'onPromoCodeClick'");
        promoCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPromoCodeClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_payment_history, "method 'onPaymentHistoryClick'");
        paymentHistoryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPaymentHistoryClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_agent, "method 'onAgentClick'");
        agentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAgentClick();
            }
        });
    }

    @Override
    public void unbind() {
        // Copies the field into a local so the null check and the clearing below work on one
        // value. The check turns a second unbind into an IllegalStateException rather than a
        // NullPointerException on the listener views.
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Nulls every view field that the constructor assigned, so the activity stops holding the
        // layout's views after unbinding. Any activity code that reads these fields afterwards
        // will get null.
        target.layoutBookingInfo = null;
        target.fabMakePayment = null;
        target.loadingProgress = null;
        target.txtBookingDate = null;
        target.txtBookingName = null;
        target.txtStatus = null;
        target.txtPaymentBalance = null;
        target.txtCustomerPhoneNumber = null;
        target.txtCustomerEmail = null;
        target.txtCustomerComments = null;
        target.btnSaveComment = null;
        target.txtCustomerNotes = null;
        target.btnSaveNotes = null;
        target.txtBookingItemsCounter = null;
        target.layoutBookingItems = null;
        target.txtBookingAddonsCounter = null;
        target.layoutBookingAddons = null;
        target.view_booking_notes_parent = null;
        target.view_booking_comments_parent = null;
        target.txtSummarySubtotal = null;
        target.txtSummaryTaxesAndFees = null;
        target.txtSummaryTotal = null;
        target.layoutAdditionalSummaryItems = null;
        target.layoutPromoDiscountSummaryItems = null;
        target.txtCancelBooking = null;
        target.txtAgentCode = null;
        target.txtRefund = null;
        target.txtSummaryAmountPaid = null;
        target.txtSummaryBalance = null;

        // Each listener is removed before its reference is dropped, in pairs. The anonymous
        // listeners hold the activity, so a view that outlives the activity would otherwise keep
        // it reachable and could still deliver clicks to it.
        fabMakePaymentView.setOnClickListener(null);
        fabMakePaymentView = null;
        txtCustomerPhoneNumberView.setOnClickListener(null);
        txtCustomerPhoneNumberView = null;
        txtCustomerEmailView.setOnClickListener(null);
        txtCustomerEmailView = null;
        btnSaveCommentView.setOnClickListener(null);
        btnSaveCommentView = null;
        btnSaveNotesView.setOnClickListener(null);
        btnSaveNotesView = null;
        txtCancelBookingView.setOnClickListener(null);
        txtCancelBookingView = null;
        txtRefundView.setOnClickListener(null);
        txtRefundView = null;
        // The layout_* views are cleared the same way, even though the activity never had fields
        // for them. These handles are the only way to reach their listeners.
        changeStatusView.setOnClickListener(null);
        changeStatusView = null;
        makePaymentView.setOnClickListener(null);
        makePaymentView = null;
        customerEditDetailView.setOnClickListener(null);
        customerEditDetailView = null;
        addNewBookingItemView.setOnClickListener(null);
        addNewBookingItemView = null;
        addChargeView.setOnClickListener(null);
        addChargeView = null;
        addDiscountView.setOnClickListener(null);
        addDiscountView = null;
        promoCodeView.setOnClickListener(null);
        promoCodeView = null;
        paymentHistoryView.setOnClickListener(null);
        paymentHistoryView = null;
        agentView.setOnClickListener(null);
        agentView = null;

        // Cleared last, so the guard at the top of unbind only reports "already cleared" once all
        // the work above has finished.
        this.target = null;
    }
}
