/*
 * Screen for adding a new charge to a booking or editing an existing one. The static starters put
 * the booking and an optional charge into the intent, initFromBundle reads them back from a bundle
 * with the same keys, and onCreate hands them to the presenter after injection. Each keystroke in
 * the amount and description fields, and each tax-rate choice, is forwarded to the presenter,
 * which keeps the charge being built. The presenter calls back the show and hide methods here to
 * switch content, edit mode, errors and tax rates. onSubmit passes validation and saving to the
 * presenter.
 */
package com.belretor.advance.feature.view_booking.charge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belretor.advance.R;
import com.belretor.advance.application.BaseApplication;
import com.belretor.advance.business_model.TaxRate;
import com.belretor.advance.business_model.booking.Booking;
import com.belretor.advance.business_model.booking.PriceAdjustment;
import com.belretor.advance.utils.AnalyticsUtils;
import com.belretor.advance.view.EmptyTextWatcher;
import com.belretor.advance.view.RadioGroupView;
import com.belretor.advance.view.SubmitActivity;

import java.util.List;

public class AddChargeActivity extends SubmitActivity<AddChargePresenter> implements MVPAddChargeView {

    @BindView(R.id.content)
    View content;
    @BindView(R.id.taxRatesList)
    RadioGroupView<TaxRate> taxRatesList;
    @BindView(R.id.txtChargeAmount)
    EditText txtChargeAmount;
    @BindView(R.id.txtChargeDescription)
    EditText txtChargeDescription;
    @BindView(R.id.txtRemoveCharge)
    TextView txtRemoveCharge;

    /**
     * Null when adding a new charge and set when started through editCharge; the presenter uses
     * null to decide whether to build a fresh charge with a new id.
     */
    private PriceAdjustment chargeToEdit;
    private Booking booking;

    /**
     * Sends every change of the amount text to the presenter, which parses it into the charge
     * value; showCharge detaches this watcher while it fills the field.
     */
    private EmptyTextWatcher amountTextWatcher = new EmptyTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            presenter.setChargeAmount(s.toString());
        }
    };

    private EmptyTextWatcher descriptionTextWatcher = new EmptyTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            presenter.setChargeDescription(s.toString());
        }
    };

    /**
     * Starts the screen in add mode; only the booking is passed, so chargeToEdit reads back as
     * null.
     */
    public static void addCharge(Context context, Booking currentBooking) {
        Intent intent = new Intent(context, AddChargeActivity.class);
        intent.putExtra("extra-booking", currentBooking);
        context.startActivity(intent);
    }

    /**
     * Starts the screen in edit mode; initFromBundle reads the same two keys and
     * onSaveInstanceState writes them again.
     */
    public static void editCharge(Context context, Booking currentBooking, PriceAdjustment charge) {
        Intent intent = new Intent(context, AddChargeActivity.class);
        intent.putExtra("extra-booking", currentBooking);
        intent.putExtra("extra-charge-to-edit", charge);
        context.startActivity(intent);
    }

    // Lifecycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        toolbar.setTitle(R.string.add_charge);

        setInnerContentView(R.layout.activity_add_charge);
        initViews();

        // Injection has to run after initViews and before presenter.onCreate: the presenter field
        // is null until inject, and presenter.onCreate at once calls view methods such as
        // showCharge and hideContentView that use the bound views.
        DaggerAddChargeComponent
                .builder()
                .applicationComponent(BaseApplication.getApplicationComponent())
                .addChargeModule(new AddChargeModule(this))
                .build()
                .inject(this);
        presenter.onCreate(booking, chargeToEdit);


        AnalyticsUtils.sendScreen(tracker, AnalyticsUtils.ADD_CHARGE_SCREEN);
    }

    @Override
    protected void initFromBundle(Bundle inState) {
        // A missing charge key gives null, which the presenter treats as add mode.
        booking = inState.getParcelable("extra-booking");
        chargeToEdit = inState.getParcelable("extra-charge-to-edit");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Writing the same keys lets a recreated activity rebuild the same add or edit state.
        outState.putParcelable("extra-booking", booking);
        outState.putParcelable("extra-charge-to-edit", chargeToEdit);

        super.onSaveInstanceState(outState);
    }

    // Init

    private void initViews() {
        ButterKnife.bind(this);

        taxRatesList.setNoneStringResId(R.string.spinner_none_title);
        // Rows show only the rate label, with an empty sub-label.
        taxRatesList.onBindItem(new RadioGroupView.OnBindItem<TaxRate>() {
            @Override
            public String getLabel(TaxRate item) {
                return item.label;
            }

            @Override
            public String getSubLabel(TaxRate item) {
                return "";
            }
        });
        // A selection goes to the presenter, which stores it on the charge and redraws the list
        // through showTaxRates.
        taxRatesList.setOnSelectItemListener(new RadioGroupView.OnSelectItem<TaxRate>() {
            @Override
            public void invoke(TaxRate item) {
                presenter.onSelectTaxRate(item);
            }
        });

        txtChargeAmount.addTextChangedListener(amountTextWatcher);
        txtChargeDescription.addTextChangedListener(descriptionTextWatcher);
    }

    // View

    @Override
    public void showContentView() {
        // Fades the content in from fully transparent and only then shows the submit action; the
        // presenter calls this only after tax rates have loaded.
        content.setVisibility(View.VISIBLE);
        content.setAlpha(0f);
        content.animate().alpha(1f).start();

        toolbar.getMenu().findItem(R.id.action_submit).setVisible(true);
    }

    @Override
    public void showEditMode() {
        // Only edit mode shows the remove action; a tap asks the presenter to delete this charge.
        txtRemoveCharge.setVisibility(View.VISIBLE);
        txtRemoveCharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.removeThisCharge();
            }
        });
    }

    @Override
    public void hideContentView() {
        // Hiding the content also hides submit, so no submit can happen while tax rates are still
        // loading.
        content.setVisibility(View.INVISIBLE);

        toolbar.getMenu().findItem(R.id.action_submit).setVisible(false);
    }

    @Override
    public void showTaxRates(List<TaxRate> taxRates, TaxRate selected) {
        taxRatesList.setTitle(getString(R.string.tax_rates_list_title));
        taxRatesList.setDataItems(taxRates, selected, false);
    }

    @Override
    public void showErrorAmountNotValid() {
        showError(getString(R.string.error_add_charge_amount_not_valid));
    }

    @Override
    public void showErrorDescriptionNotValid() {
        showError(getString(R.string.error_add_charge_description_not_valid));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void showCharge(PriceAdjustment charge) {
        // The watchers are detached while the fields are filled, so setText does not feed the
        // shown text back into the presenter. They are attached again afterwards so that later
        // typing is tracked.
        txtChargeAmount.removeTextChangedListener(amountTextWatcher);
        txtChargeDescription.removeTextChangedListener(descriptionTextWatcher);
        txtChargeAmount.setText(charge.value.toString());
        txtChargeDescription.setText(charge.description);
        txtChargeAmount.addTextChangedListener(amountTextWatcher);
        txtChargeDescription.addTextChangedListener(descriptionTextWatcher);
    }

    @Override
    protected void onSubmit() {
        // The tap is logged before validation, so the event is sent even when validation fails.
        AnalyticsUtils.sendEvent(tracker, AnalyticsUtils.CATEGORY_ACTION, AnalyticsUtils.ACTION_CLICK, "Submit");
        presenter.submit();
    }
}
