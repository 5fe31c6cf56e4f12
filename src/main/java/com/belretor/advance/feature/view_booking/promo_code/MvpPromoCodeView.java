/*
 * Submit-view contract plus one call that puts the current promo codes into the field.
 */
package com.belretor.advance.feature.view_booking.promo_code;

import com.belretor.advance.view.MvpSubmitView;

public interface MvpPromoCodeView extends MvpSubmitView {
    void showPromoCodes(String currPromoCodes);
}
