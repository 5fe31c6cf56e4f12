/*
 * Holds the view given at construction, which the activity passes as itself, and returns it as the
 * promo code view for injection.
 */
package com.belretor.advance.feature.view_booking.promo_code;

public class AddPromoCodeModule {

    private MvpPromoCodeView addPromoCodeView;

    public AddPromoCodeModule(MvpPromoCodeView addPromoCodeView) {
        this.addPromoCodeView = addPromoCodeView;
    }

    MvpPromoCodeView provideView() {
        return addPromoCodeView;
    }
}
