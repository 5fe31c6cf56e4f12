/*
 * Contract for filling the promo code activity's dependencies in one call.
 */
package com.belretor.advance.feature.view_booking.promo_code;

public interface AddPromoCodeComponent {
    void inject(AddPromoCodeActivity addPromoCodeActivity);
}
