/*
 * Screen for editing the promo codes of one booking, which arrives as a parcelable extra. onCreate
 * binds the text field, wires in the presenter and hands it the booking. Each text change goes to
 * the presenter, which writes it into that same booking object. The submit action asks the
 * presenter to save.
 */
package com.belretor.advance.feature.view_booking.promo_code;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;

import com.belretor.advance.R;
import com.belretor.advance.application.BaseApplication;
import com.belretor.advance.business_model.booking.Booking;
import com.belretor.advance.utils.AnalyticsUtils;
import com.belretor.advance.view.SubmitActivity;

public class AddPromoCodeActivity extends SubmitActivity<AddPromoCodePresenter> implements MvpPromoCodeView {

    @BindView(R.id.txtPromoCodes) EditText txtPromoCodes;

    Booking booking;

    /**
     * Starts this screen for the given booking. The extra key must match the one read in
     * initFromBundle and written in onSaveInstanceState.
     */
    public static void addPromoCode(Context ctx, Booking booking) {
        Intent intent = new Intent(ctx, AddPromoCodeActivity.class);
        intent.putExtra("extra-booking", booking);

        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        toolbar.setTitle(2131296892);

        // The content view must be set before ButterKnife.bind, or the promo code field could not
        // be found.
        setInnerContentView(2130968669);
        ButterKnife.bind(this);

        // Injection has to finish before the next line, because it sets the presenter used there.
        DaggerAddPromoCodeComponent.builder().applicationComponent(BaseApplication.getApplicationComponent())
                .addPromoCodeModule(new AddPromoCodeModule(this))
                .build()
                .inject(this);

        // The booking must already be set from the extra at this point. The presenter keeps this
        // same object and edits it in place, so the activity's booking always shows the typed
        // changes.
        presenter.onCreate(booking);

        AnalyticsUtils.sendScreen(tracker, AnalyticsUtils.ADD_PROMOCODE_SCREEN);
    }

    @Override
    protected void initFromBundle(Bundle bundle) {
        booking = bundle.getParcelable("extra-booking");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The presenter mutates this booking, so the saved state holds the promo codes typed so
        // far.
        outState.putParcelable("extra-booking", booking);
        super.onSaveInstanceState(outState);
    }

    @Override public void showPromoCodes(String currPromoCodes) {
        txtPromoCodes.setText(currPromoCodes == null ? "" : currPromoCodes);
    }

    @OnTextChanged(R.id.txtPromoCodes)
    public void onPromoCodesChange(CharSequence promoCodes) {
        presenter.onChangePromoCodes(promoCodes.toString());
    }

    @Override public void showError(CharSequence message) {
        //parse the html
        super.showError(Html.fromHtml(message.toString()));
    }

    /**
     * The analytics event is sent before saving, so it is recorded even if the save later fails.
     */
    @Override protected void onSubmit() {
        AnalyticsUtils.sendEvent(tracker, AnalyticsUtils.CATEGORY_ACTION, AnalyticsUtils.ACTION_CLICK, "Add Promo Code");
        presenter.submit();
    }
}
