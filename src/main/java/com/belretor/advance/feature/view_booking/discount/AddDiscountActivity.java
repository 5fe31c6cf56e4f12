/*
 * Runs the screen where a user adds a discount to a booking or edits one of its existing
 * discounts, acting as the view for AddDiscountPresenter. The static launchers put the booking,
 * and optionally the discount, into the intent. onCreate binds the views, injects the presenter,
 * restores those values and hands them to presenter.onCreate. Text typed in the two fields, the
 * type buttons and submit are all forwarded to the presenter. The presenter calls back through the
 * MVPAddDiscountView methods to redraw the type, fill the fields, reveal the remove link or show
 * validation errors.
 */
package com.belretor.advance.feature.view_booking.discount;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belretor.advance.R;
import com.belretor.advance.application.BaseApplication;
import com.belretor.advance.business_model.booking.Booking;
import com.belretor.advance.business_model.booking.PriceAdjustment;
import com.belretor.advance.utils.AnalyticsUtils;
import com.belretor.advance.view.EmptyTextWatcher;
import com.belretor.advance.view.SubmitActivity;

public class AddDiscountActivity extends SubmitActivity<AddDiscountPresenter> implements MVPAddDiscountView {

  /**
   * Each key serves both as an intent extra and as a saved-state key, so initFromBundle reads
   * either bundle the same way.
   */
  private static final String EXTRA_BOOKING = "extra-booking";
  private static final String EXTRA_DISCOUNT_TO_EDIT = "extra-discount-to-edit";

  // region Views
  @BindView(R.id.add_discount_txt_amount) EditText txtAmount;
  @BindView(R.id.add_discount_txt_description) EditText txtDescription;
  @BindView(R.id.add_discount_btn_amount) ImageView btnSwitchToAmount;
  @BindView(R.id.add_discount_btn_percent) ImageView btnSwitchToPercent;
  @BindView(R.id.add_discount_txt_remove_discount) TextView txtRemoveThisDiscount;
  // endregion

  Booking booking;
  /**
   * Null means add mode and non-null means edit mode; presenter.onCreate branches on it. In edit
   * mode the presenter mutates this same object as the user types.
   */
  PriceAdjustment discountToEdit;

  /**
   * Puts no discount extra, so initFromBundle reads discountToEdit as null and the presenter
   * starts in add mode.
   */
  public static void addDiscount(Context ctx, Booking booking) {
    Intent intent = new Intent(ctx, AddDiscountActivity.class);
    intent.putExtra(EXTRA_BOOKING, booking);
    ctx.startActivity(intent);
  }

  public static void editDiscount(Context ctx, Booking booking, PriceAdjustment discount) {
    Intent intent = new Intent(ctx, AddDiscountActivity.class);
    intent.putExtra(EXTRA_BOOKING, booking);
    intent.putExtra(EXTRA_DISCOUNT_TO_EDIT, discount);
    ctx.startActivity(intent);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Views are bound before presenter.onCreate runs, because in edit mode onCreate immediately
    // calls showDiscount and showEditMode, which write to these views.
    initViews();
    DaggerAddDiscountComponent.builder()
        .applicationComponent(BaseApplication.getApplicationComponent())
        .addDiscountModule(new AddDiscountModule(this))
        .build()
        .inject(this);
    // After recreation, the saved state takes precedence over the original intent extras.
    initFromBundle(savedInstanceState != null ? savedInstanceState : getIntent().getExtras());
    presenter.onCreate(booking, discountToEdit);

    AnalyticsUtils.sendScreen(tracker, AnalyticsUtils.ADD_DISCOUNT_SCREEN);
  }

  @Override protected void initFromBundle(Bundle savedInstanceState) {
    booking = savedInstanceState.getParcelable(EXTRA_BOOKING);
    discountToEdit = savedInstanceState.getParcelable(EXTRA_DISCOUNT_TO_EDIT);
  }

  @Override protected void onSaveInstanceState(Bundle outState) {
    outState.putParcelable(EXTRA_BOOKING, booking);
    outState.putParcelable(EXTRA_DISCOUNT_TO_EDIT, discountToEdit);
    super.onSaveInstanceState(outState);
  }

  private void initViews() {
    toolbar.setTitle(R.string.booking_content_add_discount);
    setInnerContentView(R.layout.activity_add_discount);

    ButterKnife.bind(this);
    // The watcher fields are set by their initializers when the object is constructed, so they
    // already exist here. They only reach the presenter once text changes, which happens after
    // injection.
    txtAmount.addTextChangedListener(amountTextWatcher);
    txtDescription.addTextChangedListener(descriptionTextWatcher);
  }

  @OnClick(R.id.add_discount_btn_amount) public void switchToAmount() {
    AnalyticsUtils.sendEvent(tracker, AnalyticsUtils.CATEGORY_ACTION, AnalyticsUtils.ACTION_CLICK, "Discount Amount");
    presenter.switchTypeToAmount();
  }

  @OnClick(R.id.add_discount_btn_percent) public void switchToPercent() {
    AnalyticsUtils.sendEvent(tracker, AnalyticsUtils.CATEGORY_ACTION, AnalyticsUtils.ACTION_CLICK, "Discount Percent");
    presenter.switchTypeToPercent();
  }

  /**
   * Sets the field hint and picks which button shows the selected icon. Any value other than
   * PERCENT is drawn as the amount type.
   */
  @Override public void showType(PriceAdjustment.ValueType type) {
    int hint;
    int amountIcon;
    int percentIcon;
    if (type == PriceAdjustment.ValueType.PERCENT) {
      hint = R.string.hint_discount_percent;
      amountIcon = R.drawable.ic_add_discount_amount;
      percentIcon = R.drawable.ic_add_discount_percent_selected;
    } else { // type == PriceAdjustment.ValueType.AMOUNT
      hint = R.string.hint_discount_amount;
      amountIcon = R.drawable.ic_add_discount_amount_selected;
      percentIcon = R.drawable.ic_add_discount_percent;
    }
    txtAmount.setHint(hint);
    btnSwitchToAmount.setImageResource(amountIcon);
    btnSwitchToPercent.setImageResource(percentIcon);
  }

  @SuppressLint("SetTextI18n")
  @Override public void showDiscount(PriceAdjustment discount) {
    // The watchers are detached while the fields are filled in. Otherwise each setText would fire
    // onTextChanged and push the same values back into the presenter.
    txtAmount.removeTextChangedListener(amountTextWatcher);
    txtDescription.removeTextChangedListener(descriptionTextWatcher);
    txtAmount.setText(discount.value.toString());
    txtDescription.setText(discount.description);
    showType(discount.valueType);
    txtAmount.addTextChangedListener(amountTextWatcher);
    txtDescription.addTextChangedListener(descriptionTextWatcher);
  }

  /**
   * Only edit mode shows the remove link; it stays hidden when adding a discount.
   */
  @Override public void showEditMode() {
    txtRemoveThisDiscount.setVisibility(View.VISIBLE);
    txtRemoveThisDiscount.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        presenter.removeThisDiscount();
      }
    });
  }

  @Override public void showErrorAmountNotValid() {
    showError(getString(R.string.add_discount_hint_validate_amount));
  }

  @Override public void showErrorDescriptionNotValid() {
    showError(getString(R.string.add_discount_hint_validate_description));
  }

  @Override protected void onSubmit() {
    AnalyticsUtils.sendEvent(tracker, AnalyticsUtils.CATEGORY_ACTION, AnalyticsUtils.ACTION_CLICK, "Submit");
    presenter.submit();
  }

  /**
   * Sends the raw text on every change, so "12." arrives as is and the presenter decides whether
   * it parses.
   */
  TextWatcher amountTextWatcher = new EmptyTextWatcher() {
    @Override public void onTextChanged(CharSequence amount, int start, int before, int count) {
      presenter.onChangeAmount(amount.toString());
    }
  };

  TextWatcher descriptionTextWatcher = new EmptyTextWatcher() {
    @Override public void onTextChanged(CharSequence description, int start, int before, int count) {
      presenter.onChangeDescription(description.toString());
    }
  };

}
