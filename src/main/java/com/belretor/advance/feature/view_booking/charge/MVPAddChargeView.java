/*
 * Lists what the add-charge presenter can ask its screen to do: flag an invalid description or
 * amount, list tax rates with one selected, switch to edit mode, display an existing charge, and
 * show or hide the content.
 */
package com.belretor.advance.feature.view_booking.charge;

import com.belretor.advance.business_model.TaxRate;
import com.belretor.advance.business_model.booking.PriceAdjustment;
import com.belretor.advance.view.MvpSubmitView;

import java.util.List;

public interface MVPAddChargeView extends MvpSubmitView {

    void showErrorDescriptionNotValid();

    void showErrorAmountNotValid();

    void showTaxRates(List<TaxRate> list, TaxRate selectedTa);

    void showEditMode();

    void showCharge(PriceAdjustment priceAdjustment);

    void showContentView();

    void hideContentView();

}
