/*
 * Public-field record for an add-on association; required is boxed and may be null, unlike the
 * primitive ids.
 */
package com.belretor.advance.api.addons;

public class AssociationsApiModel {
    public long associationID;
    public long addonID;
    public String name;
    public String associationLevel;
    public Boolean required;
    public long displayOrder;
    public String status;
}
