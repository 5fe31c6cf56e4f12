/*
 * Wires CreateBookingActivity's booking form to its layout. The constructor looks up each view by
 * resource id, stores most of them in the activity's fields, and attaches listeners that forward
 * edits and clicks to the activity's methods. Each text field gets a TextWatcher whose
 * onTextChanged passes the whole current text to a setter, so the activity sees every change,
 * including text set from code. Buttons and two summary layouts get debounced click listeners. The
 * binding keeps its own reference to each view that has a listener, and to each watcher. unbind
 * uses these to detach every listener and clear the activity's fields, and it can run only once.
 */
package com.belretor.advance.feature.create_booking;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belretor.advance.R;
import com.belretor.advance.view.FlexViewPager;

/**
 * Generic over T, so one binding can serve a subclass of CreateBookingActivity. Every field it
 * writes must be visible to this package.
 */
public class CreateBookingActivity_ViewBinding<T extends CreateBookingActivity> implements Unbinder {
    /**
     * Non-null from construction until unbind finishes; null afterwards marks the binding as
     * cleared.
     */
    protected T target;

    /**
     * Each text field is held as a view plus the exact watcher attached to it, because
     * removeTextChangedListener detaches only the same watcher instance that was added.
     */
    private View firstNameView;
    private TextWatcher firstNameWatcher;

    private View lastNameView;
    private TextWatcher lastNameWatcher;

    private View emailView;
    private TextWatcher emailWatcher;

    private View address1View;
    private TextWatcher address1Watcher;

    private View address2View;
    private TextWatcher address2Watcher;

    private View countryView;
    private TextWatcher countryWatcher;

    private View companyView;
    private TextWatcher companyWatcher;

    private View phoneView;
    private TextWatcher phoneWatcher;

    private View cityView;
    private TextWatcher cityWatcher;

    private View postalCodeView;
    private TextWatcher postalCodeWatcher;

    /**
     * Views that carry click listeners. They are kept only so unbind can clear those listeners,
     * since the constructor stores none of them on the activity.
     */
    private View createBookingItemView;
    private View addChargeView;
    private View addDiscountView;
    private View promoCodeView;
    private View agentView;
    private View confirmView;
    private View pendingView;

    /**
     * Comments and notes are bound only to setter methods; unlike the customer fields, these views
     * are never stored on the activity.
     */
    private View bookingCommentsView;
    private TextWatcher bookingCommentsWatcher;

    private View bookingNotesView;
    private TextWatcher bookingNotesWatcher;

    /**
     * Every lookup is required: findRequiredView throws if source has no view with that id, and
     * castView throws if the view is not of the expected class. The layout must therefore contain
     * all of these ids.
     */
    public CreateBookingActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // Reused for each lookup that also gets a listener, so it must be saved into the matching
        // field before the next lookup overwrites it.
        View view;

        // The description string only feeds the exception message, naming the field and method
        // that needed this id.
        view = Utils.findRequiredView(source, R.id.txt_booking_customer_first_name, "field 'txt_booking_customer_first_name' and method 'setCustomerFirstName'");
        // castView checks the found view against EditText before the field is assigned.
        target.txt_booking_customer_first_name = Utils.castView(view, R.id.txt_booking_customer_first_name, "field 'txt_booking_customer_first_name'", EditText.class);
        // Saved so unbind can still reach this view after the activity's field has been nulled.
        firstNameView = view;
        // onTextChanged runs after the text has changed, so s is the full new text, not just the
        // edited span. Typing Ann one letter at a time calls setCustomerFirstName three times,
        // with A, An and Ann.
        firstNameWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // target is the final constructor parameter captured by this anonymous class, not
                // this.target. The callback therefore still reaches the activity after unbind
                // nulls the field; removing the watcher in unbind is what stops it.
                target.setCustomerFirstName(s);
            }
            // The other two TextWatcher callbacks are required by the interface and do nothing.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view).addTextChangedListener(firstNameWatcher);

        // Same pattern as the first name: a required EditText whose watcher forwards each change
        // to setCustomerLastName.
        view = Utils.findRequiredView(source, R.id.txt_booking_customer_last_name, "field 'txt_booking_customer_last_name' and method 'setCustomerLastName'");
        target.txt_booking_customer_last_name = Utils.castView(view, R.id.txt_booking_customer_last_name, "field 'txt_booking_customer_last_name'", EditText.class);
        lastNameView = view;
        lastNameWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.setCustomerLastName(s);
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view).addTextChangedListener(lastNameWatcher);

        // Each email edit reaches setCustomerEmail with the full current text.
        view = Utils.findRequiredView(source, R.id.txt_booking_customer_email, "field 'txt_booking_customer_email' and method 'setCustomerEmail'");
        target.txt_booking_customer_email = Utils.castView(view, R.id.txt_booking_customer_email, "field 'txt_booking_customer_email'", EditText.class);
        emailView = view;
        emailWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.setCustomerEmail(s);
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view).addTextChangedListener(emailWatcher);

        // findRequiredViewAsType does the lookup and cast in one step. No listener is attached, so
        // the binding keeps no copy of this view for unbind.
        target.bookingItemsLayout = Utils.findRequiredViewAsType(source, R.id.linear_layout_booking_items, "field 'bookingItemsLayout'", LinearLayout.class);

        // Both address lines follow the watcher pattern, feeding setCustomerAddressOne and
        // setCustomerAddressTwo respectively.
        view = Utils.findRequiredView(source, R.id.txt_booking_customer_address1, "field 'txt_booking_customer_address1' and method 'setCustomerAddressOne'");
        target.txt_booking_customer_address1 = Utils.castView(view, R.id.txt_booking_customer_address1, "field 'txt_booking_customer_address1'", EditText.class);
        address1View = view;
        address1Watcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.setCustomerAddressOne(s);
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view).addTextChangedListener(address1Watcher);

        view = Utils.findRequiredView(source, R.id.txt_booking_customer_address2, "field 'txt_booking_customer_address2' and method 'setCustomerAddressTwo'");
        target.txt_booking_customer_address2 = Utils.castView(view, R.id.txt_booking_customer_address2, "field 'txt_booking_customer_address2'", EditText.class);
        address2View = view;
        address2Watcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.setCustomerAddressTwo(s);
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view).addTextChangedListener(address2Watcher);

        // These are plain lookups; FlexViewPager is the project's own view class and is only cast
        // here.
        target.layoutBookingAddons = Utils.findRequiredViewAsType(source, R.id.linear_layout_booking_addons, "field 'layoutBookingAddons'", LinearLayout.class);
        target.createBookingWizard = Utils.findRequiredViewAsType(source, R.id.create_booking_wizard, "field 'createBookingWizard'", FlexViewPager.class);

        // The description names the field txtCustomerCountry rather than the id; the string
        // affects only error messages.
        view = Utils.findRequiredView(source, R.id.txt_booking_customer_country, "field 'txtCustomerCountry' and method 'setCustomerCountry'");
        // The field is cast to AutoCompleteTextView, yet the listener below is attached through a
        // TextView cast. This works because AutoCompleteTextView is a TextView subclass.
        target.txtCustomerCountry = Utils.castView(view, R.id.txt_booking_customer_country, "field 'txtCustomerCountry'", AutoCompleteTextView.class);
        countryView = view;
        countryWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.setCustomerCountry(s);
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view).addTextChangedListener(countryWatcher);

        // The summary text views have no listeners here; only the activity writes to them.
        target.txtBookingSummaryTotal = Utils.findRequiredViewAsType(source, R.id.txt_booking_summary_total, "field 'txtBookingSummaryTotal'", TextView.class);
        target.txtBookingSummarySubtotal = Utils.findRequiredViewAsType(source, R.id.txt_booking_summary_subtotal, "field 'txtBookingSummarySubtotal'", TextView.class);
        target.txtBookingSummaryTaxesAndFeed = Utils.findRequiredViewAsType(source, R.id.txt_booking_summary_taxes_and_fees, "field 'txtBookingSummaryTaxesAndFeed'", TextView.class);
        // disableLayer is found without a cast, so a view of any type satisfies it.
        target.disableLayer = Utils.findRequiredView(source, R.id.disable_layer, "field 'disableLayer'");
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.booking_progress_bar, "field 'progressBar'", ProgressBar.class);
        target.addressGroup = Utils.findRequiredViewAsType(source, R.id.customer_address_group, "field 'addressGroup'", LinearLayout.class);

        // Company, phone, city and postal code repeat the text-field pattern, each feeding its own
        // setter.
        view = Utils.findRequiredView(source, R.id.txt_booking_customer_company, "field 'txt_booking_customer_company' and method 'setCustomerCompany'");
        target.txt_booking_customer_company = Utils.castView(view, R.id.txt_booking_customer_company, "field 'txt_booking_customer_company'", EditText.class);
        companyView = view;
        companyWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.setCustomerCompany(s);
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view).addTextChangedListener(companyWatcher);

        view = Utils.findRequiredView(source, R.id.txt_booking_customer_phone, "field 'txt_booking_customer_phone' and method 'setCustomerPhone'");
        target.txt_booking_customer_phone = Utils.castView(view, R.id.txt_booking_customer_phone, "field 'txt_booking_customer_phone'", EditText.class);
        phoneView = view;
        phoneWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.setCustomerPhone(s);
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view).addTextChangedListener(phoneWatcher);

        view = Utils.findRequiredView(source, R.id.txt_booking_customer_city, "field 'txt_booking_customer_city' and method 'setCustomerCity'");
        target.txt_booking_customer_city = Utils.castView(view, R.id.txt_booking_customer_city, "field 'txt_booking_customer_city'", EditText.class);
        cityView = view;
        cityWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.setCustomerCity(s);
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view).addTextChangedListener(cityWatcher);

        view = Utils.findRequiredView(source, R.id.txt_booking_customer_postal_code, "field 'txt_booking_customer_postal_code' and method 'setCustomerPostalCode'");
        target.txt_booking_customer_postal_code = Utils.castView(view, R.id.txt_booking_customer_postal_code, "field 'txt_booking_customer_postal_code'", EditText.class);
        postalCodeView = view;
        postalCodeWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.setCustomerPostalCode(s);
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view).addTextChangedListener(postalCodeWatcher);

        // Section containers and summary lists are only looked up; their contents are not touched
        // here.
        target.comments_section = Utils.findRequiredViewAsType(source, R.id.comments, "field 'comments_section'", LinearLayout.class);
        target.notes_section = Utils.findRequiredViewAsType(source, R.id.notes, "field 'notes_section'", LinearLayout.class);
        target.addons_title = Utils.findRequiredViewAsType(source, R.id.addons_title, "field 'addons_title'", TextView.class);
        target.layoutAdditionalSummaryItems = Utils.findRequiredViewAsType(source, R.id.linear_layout_booking_summary_addons, "field 'layoutAdditionalSummaryItems'", LinearLayout.class);
        target.layoutPromoDiscountsSummaryItems = Utils.findRequiredViewAsType(source, R.id.linear_layout_booking_summary_promotions, "field 'layoutPromoDiscountsSummaryItems'", LinearLayout.class);
        // Only the agent code's TextView is stored; the button that selects an agent is wired
        // separately below.
        target.view_booking_agent_code = Utils.findRequiredViewAsType(source, R.id.view_create_booking_agent_code, "field 'view_booking_agent_code'", TextView.class);

        // The description starts with "method" and names no field, because this button is only
        // wired to createBookingItem.
        view = Utils.findRequiredView(source, R.id.button_create_booking_item, "method 'createBookingItem'");
        createBookingItemView = view;
        // DebouncingOnClickListener drops repeat clicks that arrive in quick succession, so a fast
        // double tap calls createBookingItem once rather than twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.createBookingItem();
            }
        });

        // A summary layout, not a button, serves as the tap target for onAddChargeClick.
        view = Utils.findRequiredView(source, R.id.linear_layout_booking_summary_additional_items, "method 'onAddChargeClick'");
        addChargeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onAddChargeClick();
            }
        });

        // The discount summary layout is likewise a tap target, here for onAddDiscountClick.
        view = Utils.findRequiredView(source, R.id.linear_layout_booking_summary_discount_items, "method 'onAddDiscountClick'");
        addDiscountView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onAddDiscountClick();
            }
        });

        // The promo code and agent buttons each forward to a single activity method, with the same
        // debouncing.
        view = Utils.findRequiredView(source, R.id.button_promo_code, "method 'onPromoCodeClick'");
        promoCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onPromoCodeClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.button_select_create_booking_agent, "method 'onAgentClick'");
        agentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onAgentClick();
            }
        });

        // onConfirmClick and onPendingClick are separate entry points with identical wiring.
        view = Utils.findRequiredView(source, R.id.button_confirm, "method 'onConfirmClick'");
        confirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onConfirmClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.button_pending, "method 'onPendingClick'");
        pendingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onPendingClick();
            }
        });

        // Found with findRequiredView alone, so no type check is made here. The TextView cast
        // below throws ClassCastException if txt_booking_comments is not a TextView.
        view = Utils.findRequiredView(source, R.id.txt_booking_comments, "method 'setBookingComments'");
        bookingCommentsView = view;
        bookingCommentsWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.setBookingComments(s);
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view).addTextChangedListener(bookingCommentsWatcher);

        // Notes are wired the same way as comments, with the same unchecked TextView cast.
        view = Utils.findRequiredView(source, R.id.txt_booking_notes, "method 'setBookingNotes'");
        bookingNotesView = view;
        bookingNotesWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.setBookingNotes(s);
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view).addTextChangedListener(bookingNotesWatcher);
    }

    /**
     * Reverses the constructor. A second call throws, because the first call nulls target at its
     * end.
     */
    @Override
    public void unbind() {
        // A local copy lets the activity's fields be cleared while this.target stays set until the
        // last step.
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Every field the constructor assigned is cleared, so the activity drops its references to
        // these views. Activity code that reads them afterwards sees null.
        target.txt_booking_customer_first_name = null;
        target.txt_booking_customer_last_name = null;
        target.txt_booking_customer_email = null;
        target.bookingItemsLayout = null;
        target.txt_booking_customer_address1 = null;
        target.txt_booking_customer_address2 = null;
        target.layoutBookingAddons = null;
        target.createBookingWizard = null;
        target.txtCustomerCountry = null;
        target.txtBookingSummaryTotal = null;
        target.txtBookingSummarySubtotal = null;
        target.txtBookingSummaryTaxesAndFeed = null;
        target.disableLayer = null;
        target.progressBar = null;
        target.addressGroup = null;
        target.txt_booking_customer_company = null;
        target.txt_booking_customer_phone = null;
        target.txt_booking_customer_city = null;
        target.txt_booking_customer_postal_code = null;
        target.comments_section = null;
        target.notes_section = null;
        target.addons_title = null;
        target.layoutAdditionalSummaryItems = null;
        target.layoutPromoDiscountsSummaryItems = null;
        target.view_booking_agent_code = null;

        ((TextView) firstNameView).removeTextChangedListener(firstNameWatcher);
        // With the watcher detached, both references are dropped. The removal above had to use
        // firstNameView, because the activity's own field was already nulled.
        firstNameWatcher = null;
        firstNameView = null;

        ((TextView) lastNameView).removeTextChangedListener(lastNameWatcher);
        lastNameWatcher = null;
        lastNameView = null;

        ((TextView) emailView).removeTextChangedListener(emailWatcher);
        emailWatcher = null;
        emailView = null;

        ((TextView) address1View).removeTextChangedListener(address1Watcher);
        address1Watcher = null;
        address1View = null;

        ((TextView) address2View).removeTextChangedListener(address2Watcher);
        address2Watcher = null;
        address2View = null;

        ((TextView) countryView).removeTextChangedListener(countryWatcher);
        // The country watcher was attached through a TextView cast, so it is detached the same
        // way.
        countryWatcher = null;
        countryView = null;

        ((TextView) companyView).removeTextChangedListener(companyWatcher);
        companyWatcher = null;
        companyView = null;

        ((TextView) phoneView).removeTextChangedListener(phoneWatcher);
        phoneWatcher = null;
        phoneView = null;

        ((TextView) cityView).removeTextChangedListener(cityWatcher);
        cityWatcher = null;
        cityView = null;

        ((TextView) postalCodeView).removeTextChangedListener(postalCodeWatcher);
        postalCodeWatcher = null;
        postalCodeView = null;


        // Passing null removes the debounced listener, so a later click on this view no longer
        // reaches the activity.
        createBookingItemView.setOnClickListener(null);
        createBookingItemView = null;

        addChargeView.setOnClickListener(null);
        addChargeView = null;

        addDiscountView.setOnClickListener(null);
        addDiscountView = null;

        promoCodeView.setOnClickListener(null);
        promoCodeView = null;

        agentView.setOnClickListener(null);
        agentView = null;

        confirmView.setOnClickListener(null);
        confirmView = null;

        pendingView.setOnClickListener(null);
        pendingView = null;


        ((TextView) bookingCommentsView).removeTextChangedListener(bookingCommentsWatcher);
        // The comments and notes watchers are detached last, in the reverse of no particular
        // dependency; order among these removals does not matter.
        bookingCommentsWatcher = null;
        bookingCommentsView = null;

        ((TextView) bookingNotesView).removeTextChangedListener(bookingNotesWatcher);
        bookingNotesWatcher = null;
        bookingNotesView = null;

        // This is the last step, so the check at the top treats the binding as cleared only after
        // all listeners are gone; any later unbind throws IllegalStateException.
        this.target = null;
    }
}
