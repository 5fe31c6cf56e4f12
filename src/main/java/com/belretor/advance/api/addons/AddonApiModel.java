/*
 * Carries one add-on as public fields with no behaviour; its options list holds
 * AddonOptionsApiModel records, and AddonsResponse and the booking models embed it.
 */
package com.belretor.advance.api.addons;

import java.util.List;

public class AddonApiModel {
    public long addonID;
    public String name;
    public List<AddonOptionsApiModel> options;
    public List<Long> merchantID;
    public String scope;
    public String description;
    public String priceCalcBasis;
    public String pricingVisibility;
    public String visibility;
    public long productType;
    public String status;
    public String taxrateID;
    /**
     * Boxed, so it stays null when unset, whereas the primitive long fields above read 0.
     */
    public Boolean includeInEmails;
}
