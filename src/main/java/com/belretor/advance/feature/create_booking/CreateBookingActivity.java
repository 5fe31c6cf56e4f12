/*
 * Hosts a three-page booking wizard (booking items, customer details, summary) and serves as the
 * passive view behind CreateBookingPresenter. onCreate binds the views and wires the pager, then
 * builds the presenter through Dagger, and hands it the launching availability when one was passed
 * in. From then on every edit, click and Next action is forwarded to the presenter. The presenter
 * pushes state back through the show, display, set-hint and addError methods. Customer validation
 * errors collect in a list and appear in one dialog, while disable and enable lock the screen and
 * the back key together.
 */
package com.belretor.advance.feature.create_booking;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belretor.advance.R;
import com.belretor.advance.application.BaseApplication;
import com.belretor.advance.base.BaseActivity;
import com.belretor.advance.business_model.booking.Booking;
import com.belretor.advance.business_model.booking.BookingSummary;
import com.belretor.advance.business_model.booking.DiscountLines;
import com.belretor.advance.business_model.booking.PriceAdjustment;
import com.belretor.advance.business_model.booking.ZoziActivityInfo;
import com.belretor.advance.business_model.booking_item.Addon;
import com.belretor.advance.business_model.booking_item.BookingItem;
import com.belretor.advance.feature.create_booking_item.CreateBookingItemActivity;
import com.belretor.advance.feature.create_booking_item.CreateBookingItemContext;
import com.belretor.advance.feature.global_addon.GlobalAddonActivity;
import com.belretor.advance.feature.view_booking.ViewBookingActivity;
import com.belretor.advance.feature.view_booking.agent.ChangeAgentActivity;
import com.belretor.advance.feature.view_booking.charge.AddChargeActivity;
import com.belretor.advance.feature.view_booking.discount.AddDiscountActivity;
import com.belretor.advance.feature.view_booking.promo_code.AddPromoCodeActivity;
import com.belretor.advance.utils.AnalyticsUtils;
import com.belretor.advance.utils.CurrencyUtils;
import com.belretor.advance.utils.TextUtils;
import com.belretor.advance.utils.Utils;
import com.belretor.advance.view.FlexViewPager;
import com.belretor.advance.view.InsetPagerAdapter;
import com.belretor.advance.view.ViewGroupAsList;

import java.util.ArrayList;
import java.util.List;

public class CreateBookingActivity extends BaseActivity<CreateBookingPresenter> implements MvpCreateBookingView {

    /**
     * Key for the launch intent extra and also for the saved-state bundle, so the restore path
     * reads the availability back under the same name it was written with.
     */
    private static final String EXTRA_AVAILABILITY = "com.belretor.advance.feature.create_booking.EXTRA_AVAILABILITY";

    @BindView(R.id.create_booking_wizard)
    FlexViewPager createBookingWizard;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    @BindView(R.id.disable_layer)
    View disableLayer;

    //references to view for customer page
    @BindView(R.id.txt_booking_customer_company)
    EditText txt_booking_customer_company;

    @BindView(R.id.txt_booking_customer_first_name)
    EditText txt_booking_customer_first_name;

    @BindView(R.id.txt_booking_customer_last_name)
    EditText txt_booking_customer_last_name;

    @BindView(R.id.txt_booking_customer_email)
    EditText txt_booking_customer_email;

    @BindView(R.id.txt_booking_customer_phone)
    EditText txt_booking_customer_phone;

    @BindView(R.id.txt_booking_customer_address1)
    EditText txt_booking_customer_address1;

    @BindView(R.id.txt_booking_customer_address2)
    EditText txt_booking_customer_address2;

    @BindView(R.id.txt_booking_customer_city)
    EditText txt_booking_customer_city;

    @BindView(R.id.txt_booking_customer_postal_code)
    EditText txt_booking_customer_postal_code;

    @BindView(R.id.txtCustomerCountry)
    AutoCompleteTextView txtCustomerCountry;

    @BindView(R.id.comments_section)
    LinearLayout comments_section;

    @BindView(R.id.notes_section)
    LinearLayout notes_section;





    //references to view for booking page
    @BindView(R.id.layoutBookingItems)
    LinearLayout bookingItemsLayout;

    @BindView(R.id.layoutBookingAddons)
    LinearLayout layoutBookingAddons;

    @BindView(R.id.addons_title)
    TextView addons_title;

    @BindView(R.id.layoutPromoDiscountsSummaryItems)
    LinearLayout layoutPromoDiscountsSummaryItems;

    @BindView(R.id.layoutAdditionalSummaryItems)
    LinearLayout layoutAdditionalSummaryItems;


    @BindView(R.id.txtBookingSummarySubtotal)
    TextView txtBookingSummarySubtotal;

    @BindView(R.id.txtBookingSummaryTaxesAndFees)
    TextView txtBookingSummaryTaxesAndFeed;

    @BindView(R.id.txtBookingSummaryTotal)
    TextView txtBookingSummaryTotal;

    @BindView(R.id.view_booking_agent_code)
    TextView view_booking_agent_code;

    @BindView(R.id.addressGroup)
    LinearLayout addressGroup;


    /**
     * Read from the bundle in initFromBundle, the only place shown that assigns it; when it stays
     * null the wizard starts without a prefilled item.
     */
    private ZoziActivityInfo availability;

    /**
     * Set by disable and cleared by enable; while true, onBackPressed returns at once so the user
     * cannot leave the screen or change page with the back key.
     */
    private boolean disableBackButton = false;

    /**
     * Holds the validation messages for the current customer check; it is emptied only by
     * clearCustomerErrors, so messages from an earlier check remain until that is called.
     */
    private List<String> customerErrors = new ArrayList<>();
    /**
     * Starts at 0, so until showBookingItems runs, the first page's plural title is built for zero
     * items.
     */
    private int bookingItemCount = 0;

    /**
     * Launches the wizard with the availability packed as a Parcelable extra under
     * EXTRA_AVAILABILITY, which initFromBundle later reads.
     */
    public static void startBasedOnAvailability(Context ctx, ZoziActivityInfo availability) {
        Intent i = new Intent(ctx, CreateBookingActivity.class);
        i.putExtra(EXTRA_AVAILABILITY, availability);
        ctx.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_booking);

        initViews();

        // The presenter is injected only after ButterKnife has bound the views in initViews, and
        // createFromAvailability below has to wait for this step because it calls the presenter.
        DaggerCreateBookingComponent.builder()
                .applicationComponent(BaseApplication.getApplicationComponent())
                .createBookingModule(new CreateBookingModule(this))
                .build()
                .inject(this);

        if (availability != null) {
            presenter.createFromAvailability(availability);
        }

        AnalyticsUtils.sendScreen(tracker, AnalyticsUtils.CREATE_BOOKING_SCREEN);
    }

    @Override
    protected void initFromBundle(Bundle bundle) {
        // Reads the same key that startBasedOnAvailability and onSaveInstanceState write, so the
        // intent extra and the saved state restore the value the same way.
        availability = bundle.getParcelable(EXTRA_AVAILABILITY);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Writes the availability back so the prefilled booking source survives the activity being
        // recreated.
        outState.putParcelable(EXTRA_AVAILABILITY, availability);
        super.onSaveInstanceState(outState);
    }

    private void initViews() {
        ButterKnife.bind(this);

        // Page index order follows these ids: 0 is the booking item page, 1 the customer page and
        // 2 the summary page, and getTitlePerPage, setupToolbarAction and onBackPressed all rely
        // on these indices.
        InsetPagerAdapter pagerAdapter = new InsetPagerAdapter(R.id.create_booking_wizard_booking_item_page, R.id.create_booking_wizard_customer_page,
                R.id.create_booking_wizard_summary_page);

        createBookingWizard.setAdapter(pagerAdapter);
        // With three pages, a limit of 2 keeps both other pages alive around the current one, so
        // every bound view on all pages stays attached while the user moves through the wizard.
        createBookingWizard.setOffscreenPageLimit(2);

        createBookingWizard.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setupToolbarAction(position);
                int stringResId = getTitlePerPage(position);

                // On the first page the title is a plural built from bookingItemCount; for 3 items
                // it calls getQuantityString(res, 3, "3"), so the plural form and the shown number
                // both come from the same count.
                if (position == 0) {
                    toolbar.setNavigationIcon(R.drawable.create_booking_add_item);
                    final String bookingItemCountStr = String.valueOf(bookingItemCount);
                    final String title = getResources().getQuantityString(stringResId, bookingItemCount, bookingItemCountStr);
                    toolbar.setTitle(title);
                } else {
                    toolbar.setNavigationIcon(R.drawable.create_booking_back);
                    toolbar.setTitle(stringResId);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void showAdjustments(List<PriceAdjustment> items, final boolean editPermission) {
        // ViewGroupAsList inflates one totals row per adjustment into the summary container;
        // editPermission is final so the anonymous binder can capture it for every row.
        new ViewGroupAsList<>(layoutAdditionalSummaryItems, new ViewGroupAsList.OnCreateViewFunc<View>(){
            @Override
            public View onCreateView(Context context) {
                return getLayoutInflater().inflate(R.layout.view_booking_totals_item, layoutAdditionalSummaryItems, false);
            }
        }).bindItems(items, new ViewGroupAsList.OnBindItemViewFunc<View, PriceAdjustment>() {
            @Override
            public void onBindViewItem(View viewItem, final PriceAdjustment item) {
                renderAdjustmentView(viewItem, item, editPermission);
            }
        });
    }


    @Override
    public void showPromoDiscounts(List<DiscountLines> discounts) {
        // Binds each promo discount line into its own totals row in the promo section, using the
        // same row layout as the price adjustments.
        new ViewGroupAsList<>(layoutPromoDiscountsSummaryItems, new ViewGroupAsList.OnCreateViewFunc<View>(){
            @Override
            public View onCreateView(Context context) {
                return getLayoutInflater().inflate(R.layout.view_booking_totals_item, layoutPromoDiscountsSummaryItems, false);
            }
        }).bindItems(discounts, new ViewGroupAsList.OnBindItemViewFunc<View, DiscountLines>() {
            @Override
            public void onBindViewItem(View viewItem, final DiscountLines item) {
                renderPromoDiscountView(viewItem, item);
            }
        });
    }


    /**
     * Shows the discount label and its amount as currency; clicking the row reopens the promo code
     * flow through the presenter instead of editing the single line.
     */
    private void renderPromoDiscountView(View viewItem, final DiscountLines item) {
        TextView txtName = ButterKnife.findById(viewItem, R.id.txtTotalItemName);
        txtName.setText(item.label);

        TextView txtAmount = ButterKnife.findById(viewItem, R.id.txtTotalItemAmount);
        txtAmount.setText(CurrencyUtils.toCurrencyString(item.amount));

        viewItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onAddPromoCode();//edit promo code from summary page
            }
        });
    }

    /**
     * Fills a totals row with the adjustment's description and display amount, adds a percent
     * label only for percentage adjustments, and makes the row tappable only when the caller has
     * edit permission.
     */
    private void renderAdjustmentView(View viewItem, final PriceAdjustment item, boolean editPermission) {
        TextView txtName = ButterKnife.findById(viewItem, R.id.txtTotalItemName);
        txtName.setText(item.description);

        TextView txtAmount = ButterKnife.findById(viewItem, R.id.txtTotalItemAmount);
        txtAmount.setText(CurrencyUtils.toCurrencyString(item.displayAmount));

        TextView txtPercentage = ButterKnife.findById(viewItem, R.id.txtTotalItemPercentage);
        // For a PERCENT adjustment the raw value's toString is put into the percent format string;
        // any other value type hides the label, so flat amounts show only the currency column.
        if(item.valueType == PriceAdjustment.ValueType.PERCENT) {
            final String valueStr = item.value.toString();
            final String str = txtPercentage.getContext().getString(R.string.view_booking_total_percent_format, valueStr);
            txtPercentage.setText(str);
            txtPercentage.setVisibility(View.VISIBLE);
        } else {
            txtPercentage.setVisibility(View.GONE);
        }

        // When editPermission is false no click listener is set, so the row stays read-only.
        if (editPermission) {
            viewItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    presenter.onEditPriceAdjustment(item);//edit price adjustment from summary page
                }
            });
        }
    }

    @Override
    public void setAvailableCustomerCountries(List<String> countryNames) {
        // Feeds the country names into the autocomplete dropdown using the platform's single-line
        // dropdown item layout.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, countryNames);
        txtCustomerCountry.setAdapter(adapter);
        // Pushes the field's current text to the presenter right away, since a value already in
        // the field would otherwise reach the presenter only after the next text change.
        presenter.setCustomerCountry(txtCustomerCountry.getText().toString());
    }

    /**
     * Logs the click to analytics, then opens the booking item screen in add mode.
     */
    @OnClick(R.id.btnAddNewItem)
    public void createBookingItem() {
        AnalyticsUtils.sendEvent(tracker, AnalyticsUtils.CATEGORY_ACTION, AnalyticsUtils.ACTION_CLICK, "New Booking");
        addNewBookingItem();
    }

    @Override
    public void setCompanyHint(SpannableStringBuilder hint) {
        txt_booking_customer_company.setHint(hint);
    }

    @Override
    public void setFirstNameHint(SpannableStringBuilder hint) {
        txt_booking_customer_first_name.setHint(hint);
    }

    @Override
    public void setLastNameHint(SpannableStringBuilder hint) {
        txt_booking_customer_last_name.setHint(hint);
    }

    @Override
    public void setEmailHint(SpannableStringBuilder hint) {
        txt_booking_customer_email.setHint(hint);
    }

    @Override
    public void setPhoneHint(SpannableStringBuilder hint) {
        txt_booking_customer_phone.setHint(hint);
    }

    @Override
    public void setAddressOneHint(SpannableStringBuilder hint) {
        txt_booking_customer_address1.setHint(hint);
    }

    @Override
    public void setAddressTwoHint(SpannableStringBuilder hint) {
        txt_booking_customer_address2.setHint(hint);
    }

    @Override
    public void setCityHint(SpannableStringBuilder hint) {
        txt_booking_customer_city.setHint(hint);
    }

    @Override
    public void setPostalCodeHint(SpannableStringBuilder hint) {
        txt_booking_customer_postal_code.setHint(hint);
    }

    @Override
    public void setCountryHint(SpannableStringBuilder hint) {
        txtCustomerCountry.setHint(hint);
    }


    /**
     * Each customer text handler forwards the full current text on every change, so the presenter
     * always holds the latest field values; validation is left to the presenter.
     */
    @OnTextChanged(R.id.txt_booking_customer_company)
    public void setCustomerCompany(CharSequence text) {
        presenter.setCustomerCompany(text.toString());
    }

    @OnTextChanged(R.id.txt_booking_customer_first_name)
    public void setCustomerFirstName(CharSequence text) {
        presenter.setCustomerFirstName(text.toString());
    }

    @OnTextChanged(R.id.txt_booking_customer_last_name)
    public void setCustomerLastName(CharSequence text) {
        presenter.setCustomerLastName(text.toString());
    }

    @OnTextChanged(R.id.txt_booking_customer_email)
    public void setCustomerEmail(CharSequence text) {
        presenter.setCustomerEmail(text.toString());
    }

    @OnTextChanged(R.id.txt_booking_customer_phone)
    public void setCustomerPhone(CharSequence text) {
        presenter.setCustomerPhone(text.toString());
    }

    @OnTextChanged(R.id.txt_booking_customer_address1)
    public void setCustomerAddressOne(CharSequence text) {
        presenter.setCustomerAddressOne(text.toString());
    }

    @OnTextChanged(R.id.txt_booking_customer_address2)
    public void setCustomerAddressTwo(CharSequence text) {
        presenter.setCustomerAddressTwo(text.toString());
    }

    @OnTextChanged(R.id.txt_booking_customer_city)
    public void setCustomerCity(CharSequence text) {
        presenter.setCustomerCity(text.toString());
    }

    @OnTextChanged(R.id.txt_booking_customer_postal_code)
    public void setCustomerPostalCode(CharSequence text) {
        presenter.setCustomerPostalCode(text.toString());
    }

    @OnTextChanged(R.id.txtCustomerCountry)
    public void setCustomerCountry(CharSequence text) {
        presenter.setCustomerCountry(text.toString());
    }


    /**
     * Comments and notes are forwarded the same way as the customer fields, whether or not their
     * sections are currently visible.
     */
    @OnTextChanged(R.id.etx_comments)
    public void setBookingComments(CharSequence text) {
        presenter.setBookingComments(text.toString());
    }

    @OnTextChanged(R.id.etx_notes)
    public void setBookingNotes(CharSequence text) {
        presenter.setBookingNotes(text.toString());
    }


    @Override
    public void showPage(final int selectedPage) {
        createBookingWizard.setCurrentItem(selectedPage);
    }

    @Override
    public void displayCompanyName(boolean display) {
        // GONE rather than INVISIBLE, so hidden customer fields take no space and the form closes
        // up around them.
        txt_booking_customer_company.setVisibility(display ? View.VISIBLE : View.GONE);
    }

    @Override
    public void displayAddress(boolean display) {
        addressGroup.setVisibility(display ? View.VISIBLE : View.GONE);
    }

    @Override
    public void displayPhoneNumber(boolean display) {
        txt_booking_customer_phone.setVisibility(display ? View.VISIBLE : View.GONE);
    }

    @Override
    public void displayComments(boolean display) { comments_section.setVisibility(display ? View.VISIBLE : View.GONE); }

    @Override
    public void displayNotes(boolean display) { notes_section.setVisibility(display ? View.VISIBLE : View.GONE); }

    /**
     * Page 0 returns a plurals resource while the other pages return plain strings, so callers
     * must use getQuantityString for page 0 and setTitle for the rest; any index other than 0 or 1
     * falls through to the summary title.
     */
    private int getTitlePerPage(int position) {
        int stringResId;

        switch (position) {
            case 0:
                stringResId = R.plurals.create_booking_wizard_booking_item_page;
                break;
            case 1:
                stringResId = R.string.create_booking_wizard_customer_page;
                break;
            default:
                stringResId = R.string.create_booking_wizard_summary_page;//last page
        }

        return stringResId;
    }

    private void setupToolbarAction(final int position) {
        //first clear the items on menu
        if (toolbar.getMenu() != null) toolbar.getMenu().clear();
        switch (position) {
            case 0:
            case 1:
                // Pages 0 and 1 share the Next button; the listener captures the page position so
                // one callback can route to the right presenter step.
                toolbar.inflateMenu(R.menu.menu_next);//next button
                toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (R.id.action_save == item.getItemId()) {
                            AnalyticsUtils.sendEvent(tracker, AnalyticsUtils.CATEGORY_ACTION, AnalyticsUtils.ACTION_CLICK, "Next");
                            if (position == 0) {
                                presenter.finishAddingBookingItems();
                            } else if (position == 1) {
                                // The keyboard is hidden before the customer step finishes, since
                                // the customer page is where text input happens.
                                Utils.hideSoftKeyboard(createBookingWizard);
                                // Next passes false here, while the validation dialog's negative
                                // button passes true to the same call.
                                presenter.finishFillingCustomerInfo(false);
                            }
                        }
                        // Returns true for every menu item, so the toolbar click is always treated
                        // as handled.
                        return true;
                    }
                });
                break;
            // The summary page has no toolbar action; confirming is done with the create buttons
            // on the page itself.
            case 2:
                toolbar.getMenu().clear();
                break;
        }
    }

    @Override
    public void displayChargeRow(Boolean display) {
        // The row is looked up by id on each call instead of being a bound field; display true
        // shows it and false removes it from the layout.
        ButterKnife.findById(this, R.id.add_charge_row).setVisibility(display ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showAddChargeScreen(Booking currentBooking) {
        // Opens the charge screen in add mode for the booking the presenter passes in;
        // showEditChargeScreen opens the same screen in edit mode for an existing adjustment.
        AddChargeActivity.addCharge(this,currentBooking);
    }

    @Override
    public void showEditChargeScreen(Booking booking, PriceAdjustment charge) {
        AddChargeActivity.editCharge(this, booking, charge);
    }

    @Override
    public void displayDiscountRow(Boolean display) {
        ButterKnife.findById(this, R.id.add_discount_row).setVisibility(display ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showAddDiscountScreen(Booking currentBooking) {
        AddDiscountActivity.addDiscount(this,currentBooking);
    }

    @Override
    public void showPromoCodeScreen(Booking currentBooking) {
        AddPromoCodeActivity.addPromoCode(this,currentBooking);
    }

    @Override
    public void showChangeAgentScreen(Booking currentBooking) {
        ChangeAgentActivity.changeAgentCode(this, currentBooking);
    }

    @Override
    public void displayAgentRow(Boolean display) {
        ButterKnife.findById(this, R.id.change_agent_row).setVisibility(display ? View.VISIBLE : View.GONE);
    }

    @Override
    public void displayPromoCodeRow(Boolean display) {
        ButterKnife.findById(this, R.id.view_booking_promo_code_layout).setVisibility(display ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showEditDiscountScreen(Booking booking, PriceAdjustment discount) {
        AddDiscountActivity.editDiscount(this, booking, discount);
    }

    @OnClick(R.id.add_charge_row)
    public void onAddChargeClick() {
        AnalyticsUtils.sendEvent(tracker, AnalyticsUtils.CATEGORY_ACTION, AnalyticsUtils.ACTION_CLICK, "Add Charge");
        presenter.onAddCharge();
    }

    @OnClick(R.id.add_discount_row)
    public void onAddDiscountClick() {
        AnalyticsUtils.sendEvent(tracker, AnalyticsUtils.CATEGORY_ACTION, AnalyticsUtils.ACTION_CLICK, "Add Discount");
        presenter.onAddDiscount();
    }

    @OnClick(R.id.view_booking_promo_code_layout)
    public void onPromoCodeClick() {
        AnalyticsUtils.sendEvent(tracker, AnalyticsUtils.CATEGORY_ACTION, AnalyticsUtils.ACTION_CLICK, "Promo Code");
        presenter.onAddPromoCode();
    }

    @OnClick(R.id.change_agent_row)
    public void onAgentClick() {
        AnalyticsUtils.sendEvent(tracker, AnalyticsUtils.CATEGORY_ACTION, AnalyticsUtils.ACTION_CLICK, "Agent");
        presenter.onChangeAgent();
    }

    @OnClick(R.id.btnCreateBooking)
    public void onConfirmClick(){
        AnalyticsUtils.sendEvent(tracker, AnalyticsUtils.CATEGORY_ACTION, AnalyticsUtils.ACTION_CLICK, "Confirm Booking");
        presenter.createConfirmedBooking();
    }

    @OnClick(R.id.btnCreatePending)
    public void onPendingClick(){
        AnalyticsUtils.sendEvent(tracker, AnalyticsUtils.CATEGORY_ACTION, AnalyticsUtils.ACTION_CLICK, "Create Pending");
        presenter.createPendingBooking();
    }

    @Override
    public void showAgent(String code) {
        // A null or whitespace-only agent code is shown as an empty string, so the row never
        // displays stray blanks.
        view_booking_agent_code.setText(TextUtils.isTrimEmpty(code) ? "" : code);
    }

    @Override
    public void showBookingItems(List<BookingItem> bookingItems) {
        // Refreshing the items always resets the toolbar to the first page's Next action and
        // plural title.
        setupToolbarAction(0);
        // Stores the count so onPageSelected can rebuild the same title later; with 1 item the
        // plural resource picks its singular form and formats "1".
        bookingItemCount = bookingItems.size();
        final String bookingItemCountStr = String.valueOf(bookingItemCount);
        final String title = getResources().getQuantityString(getTitlePerPage(0), bookingItemCount, bookingItemCountStr);
        toolbar.setTitle(title);

        //bind list of booking items to view
        new ViewGroupAsList<>(bookingItemsLayout, new ViewGroupAsList.OnCreateViewFunc<View>(){
            @Override
            public View onCreateView(Context context) {
                return getLayoutInflater().inflate(R.layout.view_create_booking_item, bookingItemsLayout, false);
            }
        }).bindItems(bookingItems, new ViewGroupAsList.OnBindItemViewFunc<View, BookingItem>() {
            @Override
            public void onBindViewItem(View view, final BookingItem bookingItem) {
                bindBookingItemView(view, bookingItem);
            }
        });
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void addNewBookingItem() {
        CreateBookingItemActivity.addNewBookingItem(this);
    }

    @Override
    public void editBookingItem(Booking booking, BookingItem bookingItem) {
        // Both edit paths open the same screen and differ only in the CreateBookingItemContext
        // they pass, which tells the item screen whether the booking started from an availability.
        CreateBookingItemActivity.editBookingItem(this,
                booking, bookingItem,
                CreateBookingItemContext.UPDATING_BOOKING_ITEM_FOR_NEW_BOOKING,
                true);
    }

    @Override
    public void editBookingItemFromAvailability(Booking booking, BookingItem bookingItem) {
        CreateBookingItemActivity.editBookingItem(this, booking, bookingItem,
                CreateBookingItemContext.UPDATING_BOOKING_ITEM_FOR_NEW_BOOKING_FROM_AVAILABILITY,
                true);
    }

    @Override
    public void exit() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // While disabled the back key is swallowed entirely, even on the first page.
        if (disableBackButton) return;

        if (createBookingWizard.getCurrentItem() == 0) {
            // On the first page the presenter decides what back means, which can lead to
            // showDiscardBookingConfirmation rather than closing at once.
            presenter.handleOnBackKeyPressedOnFirstPage();
        } else {
            //pressing the back key on 2nd and 3rd page
            boolean shouldHandledOnBasePage = createBookingWizard.handleOnBackKeyPressed();

            if (!shouldHandledOnBasePage) {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void showDiscardBookingConfirmation() {
        // LENGTH_INDEFINITE keeps the prompt on screen until the user acts on it or it is
        // dismissed; only the Yes action discards the booking.
        Snackbar.make(createBookingWizard, R.string.create_booking_discard_booking_confirmation, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.yes, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.discardBookingChanges();
                    }
                }).show();
    }

    @Override
    public void showError(String errorMessage) {
        Snackbar.make(createBookingWizard, errorMessage, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void showCustomerErrors() {
        // Joins the collected messages with newlines, so two errors show as two lines in the
        // dialog body.
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title(R.string.error_messages_title)
                .content(android.text.TextUtils.join("\n", customerErrors))
                .negativeText(R.string.cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // The negative button continues with finishFillingCustomerInfo(true),
                        // while the positive button just closes the dialog so the user can correct
                        // the fields.
                        presenter.finishFillingCustomerInfo(true);
                    }
                })
                .positiveText(R.string.create_booking_resolve_errors)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .build();
        dialog.show();
    }

    @Override
    public void clearCustomerErrors() {
        // Must run before a new round of addError calls, since the list is never emptied anywhere
        // else and old messages would otherwise show again.
        customerErrors.clear();
    }

    @Override
    public void addErrorCompanyNameIsRequired() {
        customerErrors.add(getString(R.string.create_booking_summary_company_validation_error));
    }

    @Override
    public void addErrorAddressIsRequired() {
        customerErrors.add(getString(R.string.create_booking_summary_address_validation_error));
    }

    @Override
    public void addErrorCityIsRequired() {
        customerErrors.add(getString(R.string.create_booking_summary_city_validation_error));
    }

    @Override
    public void addErrorPostalCodeIsRequired() {
        customerErrors.add(getString(R.string.create_booking_summary_postal_code_validation_error));
    }

    @Override
    public void addErrorFirstNameIsRequired() {
        customerErrors.add(getString(R.string.create_booking_summary_first_name_validation_error));
    }

    @Override
    public void addErrorLastNameIsRequired() {
        customerErrors.add(getString(R.string.create_booking_summary_last_name_validation_error));
    }

    @Override
    public void addErrorEmailIsRequired() {
        customerErrors.add(getString(R.string.create_booking_summary_email_validation_error));

        //focus on the email field if this is the first error to be encountered.
        if (customerErrors.size() == 1) {
            final EditText txtCustomerEmail = ButterKnife.findById(this, R.id.txt_booking_customer_email);
            txtCustomerEmail.requestFocus();
        }
    }

    @Override
    public void addErrorEmailIsInvalid() {
        customerErrors.add(getString(R.string.create_booking_summary_email_invalid_validation_error));
    }

    @Override
    public void addErrorCountryIsRequired() {
        customerErrors.add(getString(R.string.create_booking_summary_country_validation_error));
    }

    @Override
    public void addErrorPhoneNumberIsRequired() {
        customerErrors.add(getString(R.string.create_booking_summary_phone_number_validation_error));
    }

    @Override
    public void showBookingSummary(BookingSummary summary) {
        // Each total goes through the shared currency formatter so the summary matches how the
        // item rows format amounts.
        txtBookingSummarySubtotal.setText(CurrencyUtils.toCurrencyString(summary.subTotal));
        txtBookingSummaryTaxesAndFeed.setText(CurrencyUtils.toCurrencyString(summary.taxesAndFees));
        txtBookingSummaryTotal.setText(CurrencyUtils.toCurrencyString(summary.total));
    }

    @Override
    public void showGlobalAddonOptions(Addon globalAddon) {
        GlobalAddonActivity.showOptions(this, globalAddon);
    }

    @Override
    public void showBooking(Long bookingId) {
        ViewBookingActivity.displayBooking(this, bookingId, null);
    }

    @Override
    public void disable() {
        // The overlay is shown and the back key is blocked together; enable undoes both, so the
        // two calls are meant to be paired.
        disableLayer.setVisibility(View.VISIBLE);
        disableBackButton = true;
    }

    @Override
    public void enable() {
        disableLayer.setVisibility(View.GONE);
        disableBackButton = false;
    }


    @Override
    public void showGlobalAddons(List<Addon> addons) {

        // The add-ons heading is hidden when the list is empty, so no empty section appears.
        addons_title.setVisibility(addons.isEmpty() ? View.GONE : View.VISIBLE);

        //bind list of global addons to view
        new ViewGroupAsList<>(layoutBookingAddons, new ViewGroupAsList.OnCreateViewFunc<View>(){
            @Override
            public View onCreateView(Context context) {
                return getLayoutInflater().inflate(R.layout.view_create_booking_addon_item, layoutBookingAddons, false);
            }
        }).bindItems(addons, new ViewGroupAsList.OnBindItemViewFunc<View, Addon>() {
            @Override
            public void onBindViewItem(View view, final Addon globalAddon) {
                bindGlobalAddonItemView(view, globalAddon);
            }
        });
    }

    @Override
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    private void bindBookingItemView(View view, final BookingItem bookingItem) {
        // The row shows the product name, the item's generated description and the price subtotal
        // formatted as currency.
        final String productName = bookingItem.product.name;
        final String bookingItemDescription = bookingItem.generateDescription();
        final String price = CurrencyUtils.toCurrencyString(bookingItem.price.subTotal);

        TextView txtProductName = ButterKnife.findById(view, R.id.txtProductName);
        txtProductName.setText(productName);

        TextView txtBookingItemAmount = ButterKnife.findById(view, R.id.txtBookingItemAmount);
        txtBookingItemAmount.setText(price);

        TextView txtDescription = ButterKnife.findById(view, R.id.txtDescription);
        txtDescription.setText(bookingItemDescription);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping an item hands it to the presenter, which chooses between editBookingItem
                // and editBookingItemFromAvailability.
                presenter.onEditBookingItem(bookingItem);
            }
        });
    }

    /**
     * Reuses the booking item row's ids: the add-on name goes in the product slot, the option
     * price in the amount slot and the selected option label in the description slot.
     */
    private void bindGlobalAddonItemView(View view,  final Addon globalAddon) {
        String selectedOptionLabel;
        String optionPrice = "";

        // Without a selected option, the row shows the not-set label and an empty price; with an
        // option whose showPrice is false, the price stays empty as well.
        if (globalAddon.selectedOption != null) {
            selectedOptionLabel = globalAddon.selectedOption.label;

            if (globalAddon.selectedOption.showPrice) {
                optionPrice = CurrencyUtils.toCurrencyString(globalAddon.selectedOption.price);
            }
        } else {
            selectedOptionLabel = getString(R.string.addon_not_set);
        }


        final String addonName = globalAddon.name;

        TextView txtAddonName = ButterKnife.findById(view, R.id.txtProductName);
        txtAddonName.setText(addonName);

        TextView txtAddonOptionPrice = ButterKnife.findById(view, R.id.txtBookingItemAmount);
        txtAddonOptionPrice.setText(optionPrice);

        TextView txtSelectedAddonOption = ButterKnife.findById(view, R.id.txtDescription);
        txtSelectedAddonOption.setText(selectedOptionLabel);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selecting an add-on hands it to the presenter, which can open its options
                // through showGlobalAddonOptions.
                presenter.onSelectGlobalAddon(globalAddon);
            }
        });
    }


}
