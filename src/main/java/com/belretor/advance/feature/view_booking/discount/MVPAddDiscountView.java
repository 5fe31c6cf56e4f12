/*
 * View contract for the add-discount screen, adding edit mode, amount and description validation
 * errors, and display of a price adjustment and its value type to MvpSubmitView.
 */
package com.belretor.advance.feature.view_booking.discount;

import com.belretor.advance.business_model.booking.PriceAdjustment;
import com.belretor.advance.view.MvpSubmitView;

public interface MVPAddDiscountView extends MvpSubmitView {

    void showEditMode();

    void showErrorAmountNotValid();

    void showErrorDescriptionNotValid();

    void showType(PriceAdjustment.ValueType valueType);

    void showDiscount(PriceAdjustment priceAdjustment);

}
