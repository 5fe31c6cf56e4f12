/*
 * Immutable record of one product's utilization figure on a single date; all three values are
 * fixed by the constructor.
 */
package com.belretor.advance.business_model.product;

import org.threeten.bp.LocalDate;

public class RentalAvailability {
    public final long productId;
    public final LocalDate date;
    public final int utilization;

    public RentalAvailability(long productId, LocalDate date, int utilization) {
        this.productId = productId;
        this.date = date;
        this.utilization = utilization;
    }
}
