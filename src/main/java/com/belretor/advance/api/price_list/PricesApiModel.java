/*
 * A price per person category index; the Integer index may be null.
 */
package com.belretor.advance.api.price_list;

import java.math.BigDecimal;

public class PricesApiModel {
    public Integer personCategoryIndex;
    public BigDecimal price;
}
