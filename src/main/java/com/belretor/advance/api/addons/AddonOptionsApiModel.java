/*
 * One add-on option as public fields; price is a BigDecimal, so decimal amounts keep exact scale.
 */
package com.belretor.advance.api.addons;

import java.math.BigDecimal;

public class AddonOptionsApiModel {
    public long optionID;
    public long addonID;
    public String label;
    public String category;
    public BigDecimal price;
    public String sku;
    public long displayOrder;
    public String status;
}
