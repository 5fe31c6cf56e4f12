/*
 * One priced line of a booking or booking item; price, tax and unitPrice are BigDecimal, while
 * taxRate and addonID are strings.
 */
package com.belretor.advance.api.booking;

import java.math.BigDecimal;

public class LineTotalApiModel {
    public String taxRate;
    public String label;
    public BigDecimal price;
    public BigDecimal tax;
    public Long type;
    public Long length;
    public Long quantity;
    public String addonID;
    public String priceTime;
    public BigDecimal unitPrice;
}
